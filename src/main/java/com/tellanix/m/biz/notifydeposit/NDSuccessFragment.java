/*
 * Shows the result screen after one of three notice-deposit operations, chosen by the method code
 * in the arguments. Values from the arguments fill the account, product, amount and arrival-date
 * rows first. The response string in KEY_ND_DATA is then parsed, and the branch for the method
 * code sets the title, hides rows, writes the status text or overwrites account and amount, and
 * picks the ad code passed to showAd. initViews must run before initData because initData writes
 * into the views it looks up. Each of the three buttons sets result 1, removes this fragment and
 * opens another notice-deposit screen for the stored cardNum.
 */
package com.tellanix.m.biz.notifydeposit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.SuccessFragment;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.Map;

/**
 * 提现成功通知存款，预约成功,取消预约返回的信息界面
 */
public class NDSuccessFragment extends SuccessFragment {

    //成功提示结果
    private TextView hintResultText;
    //下面注释文字
    private View hintMsgView;
    //存入金额与到账日
    private TextView accBalTitleText;
    //存款账号
    private View accNumLayout;
    /**
     * Row holding the arrival date; it is hidden only in the ts180401 branch.
     */
    private View reachDateLayout;
    //要存入的账户
    private TextView accountNumText;
    //产品名称
    private TextView productNameText;
    //存入金额
    private TextView moneyText;
    //到账日
    private TextView reachDayText;


    /**
     * 通知存款方式
     */
    private String ndMethod;

    /**
     *保存通知存款界面的响应数据。无论提现成功通知存款，通知存款通知预约，通知存款取消预约都是响应数据。
     */
    private String ndData;
    /**
     * 卡号
     */
    private String cardNum;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // This is only the default title; initData replaces it for ts180401 and ts180202.
        setHeadTitle(R.string.title_notify_withdraw_fragment);
        addContentView(R.layout.nd_success_fragment);

        // initData writes into the views found here, so this order is required.
        this.initViews();
        this.initData();

        return mMainView;
    }

    private void initViews() {
        hintResultText = (TextView) findViewById(R.id.tv_hint_result);
        hintMsgView =findViewById(R.id.tv_hint_msg);
        accBalTitleText = (TextView) findViewById(R.id.tv_acc_bal_title);
        accNumLayout = findViewById(R.id.ll_acc_num);
        reachDateLayout = findViewById(R.id.ll_reachdate);
        accountNumText = (TextView) findViewById(R.id.tv_succ_acctnum);
        productNameText = (TextView) findViewById(R.id.tv_succ_prodname);
        moneyText = (TextView) findViewById(R.id.tv_succ_money);
        reachDayText = (TextView) findViewById(R.id.tv_succ_reachday);

        // The fragment itself is the listener, so these three ids arrive in onClick below.
        findViewById(R.id.btn_ok_success).setOnClickListener(this);
        findViewById(R.id.btn_nd_auto).setOnClickListener(this);
        findViewById(R.id.btn_nd_turn).setOnClickListener(this);
    }

    private void initData() {
        Bundle bundle = this.getArguments();
        // Without arguments no row is filled and no ad is shown, and cardNum stays null for the
        // button handlers.
        if (bundle != null) {
            ndMethod = bundle.getString("KEY_ND_METHOD");
            ndData = bundle.getString("KEY_ND_DATA");
            // getMBSResponse turns the saved response string into a response object, and its data
            // map is read by every branch below.
            Map data = getMBSResponse(ndData).getData();
            cardNum = bundle.getString("KEY_CARD_NUM");
            String prodName = bundle.getString("KEY_PROD_NAME");
            String money = bundle.getString("KEY_MONEY");
            String reachDay = bundle.getString("KEY_REACH_DAY");
            // These bundle values are written for every method code; the branches may overwrite or
            // hide them afterwards.
            accountNumText.setText(StringUtil.forSpacefor(cardNum));
            productNameText.setText(prodName);
            moneyText.setText(MTextSpanUtile.getParseStringSpaneWithRMB(money));
            reachDayText.setText(reachDay);
            String adCode;
            if ( "ts180201".equals(ndMethod)){
                setHeadTitle(R.string.title_notify_withdraw_fragment);
                hintMsgView.setVisibility(View.VISIBLE);
                // The cast needs drawStatus to be a CharSequence or null; any other type throws
                // ClassCastException.
                hintResultText.setText((CharSequence)data.get("drawStatus"));
                adCode = "021001E";
            }else if ( "ts180401".equals(ndMethod)){
                // Account and amount come from the response here. cardNum still holds the bundle
                // value, so the buttons navigate with that value and not with acctNo.
                setHeadTitle(R.string.title_advance_withdraw_fragment);
                hintMsgView.setVisibility(View.GONE);
                reachDateLayout.setVisibility(View.GONE);
                String acctNo = (String) data.get("acctNo");
                String productName = (String) data.get("productName");
                String transAmt = (String) data.get("transAmt");
                accountNumText.setText(StringUtil.forSpacefor(acctNo));
                moneyText.setText(MTextSpanUtile.getParseStringSpaneWithRMB(transAmt));
                adCode = "021002E";
            }else if ("ts180202".equals(ndMethod)){
                // The account row is hidden and the amount heading is relabelled; the status comes
                // from cancelStatus.
                setHeadTitle(R.string.title_cancel_withdraw_fragment);
                hintMsgView.setVisibility(View.GONE);
                accNumLayout.setVisibility(View.GONE);
                accBalTitleText.setText(R.string.succ_money_notify);
                hintResultText.setText((CharSequence)data.get("cancelStatus"));
                adCode = "021003E";
            }else {
                /*其他方式不显示广告*/
                return;
            }
            // Reached only from the three recognised method codes, each of which assigned adCode.
            showAd(adCode);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_nd_auto:{
                // In every button case the result is set before removeSelf, and the next screen is
                // opened last with cardNum.
                this.setResult(1);
                removeSelf();
                /*我的通知存款（自动）*/
                NDRequestController.showAutoFragment(NDSuccessFragment.this, cardNum);
            }
                break;
            case R.id.btn_nd_turn:{
                this.setResult(1);
                removeSelf();
                /*我的通知存款（转存）*/
                NDRequestController.showTurnInputFragment(NDSuccessFragment.this, cardNum);

        }
                break;
            case R.id.btn_ok_success:{
                this.setResult(1);
                removeSelf();
                NDRequestController.showMyFragment(NDSuccessFragment.this, cardNum);
            }
                break;
            default:
                // Any other id, such as one from the base success layout, is handled by the parent
                // class.
                super.onClick(v);
                break;
        }
    }
}
