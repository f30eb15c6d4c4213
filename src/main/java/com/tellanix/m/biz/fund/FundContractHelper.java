/*
 * Fills two text views on a fund fragment: one with a sentence whose three agreement names open
 * bundled HTML pages in the fragment's web view, and one with a fee-rate link that requests the
 * fee for a fund company code and fund code. setupContract builds the name list and hands it to
 * buildClickableText, which assembles the sentence and attaches one clickable span per name. Both
 * methods look up their view by id, so the fragment's layout must contain it.
 */
package com.tellanix.m.biz.fund;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.fund.market.FundMarketController;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 协议工具类
 */
public class FundContractHelper {
    /**
     * 基金三个合同协议的展示
     *
     * @param context  上下文
     * @param prdCode 未使用
     * @return 可点击的合同协议文字
     */
    private static SpannableStringBuilder buildClickableText(final BizFragment context,
                                                             String prefix, List<String> contracts, String suffix, final String prdCode) {
        // Builds prefix, names joined by "、" with "，" after the last, then suffix: prefix P, names
        // A, B, C and suffix S give PA、B、C，S. An empty list gives P directly followed by S.
        StringBuffer sb = new StringBuffer(prefix);
        int length = contracts.size();
        for (int i = 0; i < length; i++) {
            sb.append(contracts.get(i));
            sb.append(i == length - 1 ? "，" : "、");
        }
        sb.append(suffix);
        SpannableStringBuilder ssb = new SpannableStringBuilder(sb);
        for (int i = 0; i < length; i++) {
            // Copied into a final local so each span's click handler keeps its own index.
            final int position = i;
            final String name = contracts.get(i);
            // The span covers the first place the name occurs in the whole text, prefix included,
            // and is exclusive at both ends so text inserted beside it does not become clickable.
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    LogUtils.info("ABC", "widget==" + widget + ", widget.getId==" + widget.getId() + ", name==" + name + ", index==" + position);
                    String url = null;
                    // The page is chosen by list index, not by name, so the list order in
                    // setupContract decides which page each name opens; an index past 2 has no
                    // page and the click does nothing.
                    switch (position) {
                        case 0:
                            url = "file:///android_asset/page/fund_agree.htm";
                            break;
                        case 1:
                            url = "file:///android_asset/page/fund_client_protocol.htm";
                            break;
                        case 2:
                            url = "file:///android_asset/page/fund_buy_risk.htm";
                            break;
                    }
                    if (url == null) {
                        return;
                    }
                    context.startWebViewFragment(name, url);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Draws each name in the red button color without an underline instead of the
                    // default link look.
                    ds.setColor(context.getResources().getColor(R.color.btn_red_color)); // 可点击属性字作特殊处理
                    ds.setUnderlineText(false);
                }
            }, sb.indexOf(name), sb.indexOf(name) + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    /**
     * 设置协议
     *
     * @param context    上下文
     * @param prdCode 未使用
     */
    public static void setupContract(final BizFragment context, final String prdCode) {
        TextView refContractView = (TextView) context.findViewById(R.id.tv_contract);
        // LinkMovementMethod routes touches to the ClickableSpans; without it the names do not
        // react to taps.
        refContractView.setMovementMethod(LinkMovementMethod.getInstance());
        String prefix = context.getString(R.string.fund_input_prefix);
        String suffix = context.getString(R.string.fund_input_suffix);
        List<String> contracts = new ArrayList<String>();
        // Order matters: indexes 0, 1 and 2 select the three asset pages in the order of the
        // switch in buildClickableText.
        contracts.add(context.getString(R.string.fund_input_protocol));
        contracts.add(context.getString(R.string.fund_input_instruction));
        contracts.add(context.getString(R.string.fund_input_risk));
        // prdCode is passed through to buildClickableText, which does not use it.
        refContractView.setText(buildClickableText(context, prefix, contracts, suffix, prdCode),
                TextView.BufferType.SPANNABLE);
    }

    /**
     * 基金费率设置和查询，需要传入两个参数
     *
     * @param context  上下文
     * @param taCode 基金公司(TA)代码
     * @param prdCode 基金代码
     */
    public static void setupFundRate(final BizFragment context, final String taCode, final String prdCode) {
        TextView fundRateView = (TextView) context.findViewById(R.id.tv_fund_rate);
        // The string resource is parsed as HTML, so markup in it is rendered as styling rather
        // than shown as text.
        fundRateView.setText(Html.fromHtml(context.getString(R.string.fund_rate)));
        fundRateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored unless both taCode and prdCode are non-empty.
                if (!StringUtil.isNullOrEmpty(taCode) && !StringUtil.isNullOrEmpty(prdCode)) {
                    // Each click builds a new controller and sends a fresh fee request.
                    new FundMarketController(context).requestFundFee(taCode, prdCode);
                }
            }
        });
    }
}
