/*
 * Shows one wealth-management product's details and lets the user praise it, share it, open its
 * documents, view its fee tiers and start a purchase. The product fields come from the map in
 * InfoPriCache: onCreateView fills the views from it, then requests the fee detail by product
 * code. Server replies come back through httpCallBackPreFilter, doSucess and doFailure, and each
 * one is picked by its interface name. The detailLoaded flag and the visibility of the open button
 * and detail panel are kept in step by those callbacks and by the open/close clicks. A purchase
 * may detour through login, then fetches a token and opens PurchaseFinancingFragment, whose OK
 * result closes this screen too.
 */
package com.tellanix.m.biz.financing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.biz.financing.FinancingController;
import com.tellanix.m.biz.financing.FinancingTypeUtil;
import com.tellanix.m.biz.infopri.BaseContentFragment;
import com.tellanix.m.biz.infopri.InfoPriCache;
import com.tellanix.m.biz.login.LoginFragment;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 理财产品内容界面
 */
public class PdtContentFragment extends BaseContentFragment {

    public static final String TAG = "PdtContentFragment";

    /**
     * 预约码，进入购买页面时原样传入
     */
    private String reservationCode;

    private TextView praiseCountView;

    private ImageView praiseIconView;

    private TextView codeView;

    /**
     * 是否已经点赞
     */
    private boolean praised = false;

    /**
     * 点赞数
     */
    private int praiseCount = 0;

    /**
     * 理财业务数据
     */
    private Map<String, String> productInfo;

    /**
     * 手续费详情部分
     */
    private View detailView, detailOpenView, detailCloseView;

    /**
     * 手续费详情是否已加载
     */
    private boolean detailLoaded = false;

    /**
     * 手续费详情内容
     */
    private TextView detailContentView;

    /**
     * 手续费详情尾部
     */
    private TextView detailFootView;

    /**
     * 理财编号
     */
    private String prdCode;
    /**
     * 首次请求标记
     */
    private String requestTag = "FIRST_REQUEST";
    /**
     * Filled from productInfo in bindProductInfo. bindPriceDetail later matches it against two
     * fixed category names to choose the fee footer text.
     */
    private String typeName;

    /**
     * Passed to PurchaseFinancingFragment under PRD_NAME_KEY when the token request succeeds.
     */
    private String prdName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout must be added before initViews and bindProductInfo look up their views with
        // findViewById.
        addContentView(R.layout.info_invt_pdt_content_fragment);

        // initViews must run before bindProductInfo, which writes to praiseIconView,
        // praiseCountView and codeView.
        initViews();
        bindProductInfo();// 绑定数据
        bindClickListeners();// 绑定点击事件

        // This must follow bindProductInfo, because prdCode is only set there. The request carries
        // requestTag, unlike the retry sent from the open button.
        new FinancingController(this).requestProductDetail(prdCode, this, requestTag);

        return mMainView;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        // The only child opened for a result is PurchaseFinancingFragment, with request code 1.
        // Any OK result is passed up and this screen removes itself, so the user goes back past
        // the product page. Other result codes leave the screen open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            removeSelf();
        }
    }

    /**
     * 绑定视图
     */
    private void initViews() {
        // Sets the help id inherited from the base fragment.
        setmHelpId(161);

        praiseCountView = (TextView) findViewById(R.id.tv_parise_pdt_content);
        praiseIconView = (ImageView) findViewById(R.id.iv_parise_pdt_content);
        codeView = (TextView) findViewById(R.id.tv_code);
        // These clickable views, and the two detail toggles below, are handled by this fragment's
        // onClick switch.
        findViewById(R.id.ll_parise_pdt_content).setOnClickListener(this);
        findViewById(R.id.ll_share_pdt_content).setOnClickListener(this);
        findViewById(R.id.btn_purchase).setOnClickListener(this);
        detailView = findViewById(R.id.view_detail);
        detailOpenView = findViewById(R.id.tv_detail_open);
        detailOpenView.setOnClickListener(this);
        detailCloseView = findViewById(R.id.tv_detail_close);
        detailCloseView.setOnClickListener(this);
        detailContentView = (TextView) findViewById(R.id.tv_detail_content);
        detailFootView = (TextView) findViewById(R.id.tv_detail_foot);
    }

    private void bindProductInfo() {

        // Without arguments reservationCode stays null, and that null is later passed on to the
        // purchase screen.
        Bundle bundle = getArguments();
        if (bundle != null) {
            reservationCode = bundle.getString(PurchaseFinancingFragment.RESERVATION_CODE_KEY);
        }

        // The same map is written to later by the praise toggle in onClick and handed to
        // PurchaseFinancingFragment on purchase.
        productInfo = InfoPriCache.getInstance().getParams();
        TextView tv = (TextView) findViewById(R.id.tv_risk_level);
        tv.setText(productInfo.get("riskName") + "");

        TextView profitRateView = (TextView) findViewById(R.id.tv_profit_rate);
        String modelComment = productInfo.get("modelComment");
        profitRateView.setText(StringUtil.isNullOrEmpty(modelComment) ? "--" : modelComment);

        tv = (TextView) findViewById(R.id.tv_dead_line);
        TextView tv2 = (TextView) findViewById(R.id.tv_dead_line_day);
        String prdTemplate = productInfo.get("prdTemplate");
        // A missing value stays null, so the empty check below shows "--".
        String deadLine = productInfo.get("interestDays");
        // For open-type products, or when interestDays is empty, the term shows "--" and the
        // day-unit label is hidden. Closed products show the raw interestDays value.
        if (StringUtil.isNullOrEmpty(deadLine) || FinancingTypeUtil.isOpenType(prdTemplate)) {// 开放式
            tv.setText("--");
            tv2.setVisibility(View.GONE);
        } else {// 封闭式
            tv.setText(deadLine);
        }

        tv = (TextView) findViewById(R.id.tv_profit_type);
        // Kept in a field because bindPriceDetail uses it later to choose the fee footer.
        typeName = productInfo.get("typeName") + "";
        tv.setText(typeName);

        String start = productInfo.get("ipoStartDate");
        String end = productInfo.get("ipoEndDate");
        tv = (TextView) findViewById(R.id.tv_sell_day);
        tv.setText(DataUtil.getYYYY_MM_DD(start) + "到" + DataUtil.getYYYY_MM_DD(end));

        tv = (TextView) findViewById(R.id.tv_start_day);
        tv.setText(DataUtil.getYYYY_MM_DD(productInfo.get("incomeDate")));

        tv = (TextView) findViewById(R.id.tv_end_day);
        tv.setText(DataUtil.getYYYY_MM_DD(productInfo.get("endDate")));

        tv = (TextView) findViewById(R.id.tv_min_sum);
        tv.setText(MTextSpanUtile.getSpannableStringWithRmb(productInfo.get("pFirstAmt") + ""));

        tv = (TextView) findViewById(R.id.tv_increase_sum);
        tv.setText(MTextSpanUtile.getSpannableStringWithRmb(productInfo.get("pAppAmt") + ""));

        // Sets the inherited shareTitle field from the product title, ahead of any share tap.
        shareTitle = productInfo.get("title") + "";
        setHeadTitle(R.string.financing_pro_detail1);

        // 是否点过赞
        if ("1".equals(productInfo.get("isParise") + "")) { // 以前点过赞
            praised = true;
            praiseIconView.setBackgroundResource(R.drawable.ip_praise_red_big);
            praiseCountView.setTextColor(getResources().getColorStateList(R.color.btn_red_color));
        } else { // 以前没点过赞
            praised = false;
            praiseIconView.setBackgroundResource(R.drawable.ip_praise_gray_big);
            praiseCountView.setTextColor(getResources().getColorStateList(R.color.black));
        }
        // praiseCount is taken from productInfo and stays 0 when the value is missing or not a number.
        try {
            praiseCount = Integer.parseInt(productInfo.get("parise"));
        } catch (NumberFormatException e) {
            praiseCount = 0;
        }
        praiseCountView.setText("" + praiseCount);

        // 产品代码
        prdCode = productInfo.get("prdCode");
        codeView.setText(prdCode);

        prdName = productInfo.get("prdName");
        ((TextView) findViewById(R.id.tv_name)).setText(prdName);

        // 是否是净值产品
        if (FinancingTypeUtil.isNetValueType(productInfo.get("prdTemplate"))) {
            findViewById(R.id.ll_pro_nav).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_pro_issdate).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_nav)).setText(productInfo.get("nav"));
            ((TextView) findViewById(R.id.tv_issdate)).setText(DataUtil.getYYYY_MM_DD(productInfo.get("issDate")));
            profitRateView.setText("--");
        }
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        // 对私客户须知
        findViewById(R.id.tv_client_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = getString(R.string.financing_customer_profit1);
                openWebPage(title, "file:///android_asset/page/client_know.htm", 0);
            }
        });
        // 风险提示
        findViewById(R.id.tv_risk_hint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // prdCode is read from productInfo again at click time rather than from the field.
                String prdCode = productInfo.get("prdCode");
                String title = getString(R.string.financing_risk_hint1);
                // Opens the risk notice page for this product's code with type=1. The product
                // instruction link below uses type=0.
                openWebPage(title, "https://www.bank.example/loadLicai.jspx?prdCode=" + prdCode + "&type=1", 0);

            }
        });
        // 产品说明书
        findViewById(R.id.tv_pro_instruction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String prdCode = productInfo.get("prdCode");
                String title = getString(R.string.financing_pro_instruction1);
                openWebPage(title, "https://www.bank.example/loadLicai.jspx?prdCode=" + prdCode + "&type=0", 0);
            }
        });
        // 对私客户服务协议
        findViewById(R.id.tv_pro_protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = getString(R.string.financing_pro_protocol1);
                openWebPage(title, "file:///android_asset/page/pro_protocol.html", 0);
            }
        });
    }

    @Override
    public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface, String... extendInfos) {
        // Dismisses the progress dialog before anything else, so it closes on both the handled
        // path and the delegated path.
        ProgressDialogHelper.getInstance().dismiss();
        String status = response.getStatus();
        // Either of these two statuses on the fee-detail request means no fee detail is shown. The
        // section is marked loaded and the open button and panel are hidden, so a tap cannot
        // retry. Returning true skips the superclass handling.
        if (FinancingTypeUtil.detailRequestCode.equals(requestBankInterface)
                && ("E020101001905".equals(status) || "E020102300001".equals(status))) {
            detailLoaded = true;
            detailOpenView.setVisibility(View.GONE);
            detailView.setVisibility(View.GONE);
            return true;
        }
        return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        ProgressDialogHelper.getInstance().dismiss();
        // Picks the action by interface name. Every branch falls through to the superclass call at
        // the end.
        if ("ts101101".equals(requestBankInterface)) {// 产品说明书
            String title = getString(R.string.financing_pro_instruction1);
            openWebPage(title, response.getData().get("protocolContent") + "", 0);
        } else if ("ts101102".equals(requestBankInterface)) { // 风险提示
            String title = getString(R.string.financing_risk_hint1);
            openWebPage(title, response.getData().get("hazardContent") + "", 0);
        } else if ("getToken".equals(requestBankInterface)) {
            // 进入提交界面
            PurchaseFinancingFragment fragment = new PurchaseFinancingFragment();
            Bundle bundle = new Bundle();
            bundle.putString(PurchaseFinancingFragment.RESERVATION_CODE_KEY, reservationCode);
            bundle.putString(PurchaseFinancingFragment.PRD_NAME_KEY, prdName);
            fragment.setArguments(bundle);
            this.addFragmentForResult(fragment, 1);

        } else if (FinancingTypeUtil.detailRequestCode.equals(requestBankInterface)) { // 手续费详情
            bindPriceDetail(response);
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    private void bindPriceDetail(MBSResponse msg) {
        // Marks the section loaded first. Even the early return for modes "0" and "3" leaves it
        // loaded, so later open taps do not request again.
        detailLoaded = true;
        detailOpenView.setVisibility(View.GONE);
        detailView.setVisibility(View.VISIBLE);

        Map<String, Object> object = msg.getData();
        String mode = object.get("priceMode") + "";
        if ("0".equals(mode) || "3".equals(mode)) {// 隐藏手续费部分
            detailView.setVisibility(View.GONE);
            return;
        }
        // Each element is one tier whose bounds are read as strings. In mode "1" the bounds are
        // hold amounts and in mode "2" they are hold days.
        List<Map<String, Object>> lists = (List<Map<String, Object>>) object.get("priceList");
        if (lists != null && lists.size() > 0) {
            Map<String, Object> map;
            int len = lists.size();
            StringBuilder builder = new StringBuilder();
            // Three tiers, for example, give three lines. The first has only the upper bound, the
            // middle one has min to max, and the last has only the lower bound. Every line but the
            // last ends with a newline. A single tier takes only the first-tier form, so it keeps
            // its trailing newline.
            if ("1".equals(mode)) {// 持有金额阶梯型
                for (int i = 0; i < len; i++) {
                    map = lists.get(i);
                    String maxHold = (String) map.get("maxHoldAmt");
                    String minHold = (String) map.get("minHoldAmt");
                    String clientRatio = (String) map.get("clientRatio") + "%";
                    if (i == 0) {
                        builder.append(getString(R.string.yield_point) + getString(R.string.yield_m1_1) + maxHold
                                + getString(R.string.yield_m1_2) + clientRatio + "\n");
                    } else if (i == len - 1) {
                        builder.append(getString(R.string.yield_point) + minHold + getString(R.string.yield_m1_3)
                                + clientRatio);
                    } else {
                        builder.append(getString(R.string.yield_point) + minHold + getString(R.string.yield_m1_4)
                                + maxHold + getString(R.string.yield_m1_5) + clientRatio + "\n");
                    }
                }
            } else if ("2".equals(mode)) {// 持有天数阶梯型
                for (int i = 0; i < len; i++) {
                    map = lists.get(i);
                    String maxHold = (String) map.get("maxHoldDays");
                    String minHold = (String) map.get("minHoldDays");
                    String clientRatio = (String) map.get("clientRatio") + "%";
                    if (i == 0) {
                        builder.append(getString(R.string.yield_point) + getString(R.string.yield_m2_1) + maxHold
                                + getString(R.string.yield_m2_2) + clientRatio + "\n");
                    } else if (i == len - 1) {
                        builder.append(getString(R.string.yield_point) + minHold + getString(R.string.yield_m2_3)
                                + clientRatio);
                    } else {
                        builder.append(getString(R.string.yield_point) + minHold + getString(R.string.yield_m2_4)
                                + maxHold + getString(R.string.yield_m2_5) + clientRatio + "\n");
                    }
                }
            }
            // Any other mode leaves the builder empty, so the content is set to an empty string. A
            // null or empty list leaves the previous content in place.
            detailContentView.setText(builder.toString());
        }
        // Runs whenever the section is shown, even if no tier text was set. Any typeName other
        // than the two named categories gets the third footer.
        if ("保本浮动收益类".equals(typeName)) {
            detailFootView.setText(R.string.yield_foot1);
        } else if ("非保本浮动收益类".equals(typeName)) {
            detailFootView.setText(R.string.yield_foot2);
        } else {
            detailFootView.setText(R.string.yield_foot3);
        }
    }

    @Override
    public boolean doFailure(int errCode, String requestBankInterface, String... extendInfos) {
        ProgressDialogHelper.getInstance().dismiss();

        // Only a failed fee-detail request is reset here. The open button shows again and
        // detailLoaded is false, so the next tap on it sends the request again.
        if (FinancingTypeUtil.detailRequestCode.equals(requestBankInterface)) {
            detailLoaded = false;
            detailOpenView.setVisibility(View.VISIBLE);
            detailView.setVisibility(View.GONE);
        }
        return super.doFailure(errCode, requestBankInterface, extendInfos);
    }

    @Override
    public void loginSuccess(Map<String, Object> map) {
        super.loginSuccess(map);
        // Login is started only from the purchase button, so a successful login continues straight
        // to the token request.
        getToken();
    }

    @Override
    public void onClick(View v) {
        // The superclass handles its own ids first. The params map is built on every click, but
        // only the praise case sends it.
        super.onClick(v);
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", productInfo.get("id") + "");// 理财产品ID

        switch (v.getId()) {
        // 点赞
        case R.id.ll_parise_pdt_content:
            String method;
            // Updates the icon, colour and count at once, before the server replies. The new state
            // is written back into productInfo so the map matches the screen. For example, praised
            // with a count of 5 becomes count 4, isParise "0", sent with ts060801. Unpraised with
            // 5 becomes 6, isParise "1", sent with ts060701.
            if (praised) {// 以前已点赞
                praiseIconView.setBackgroundResource(R.drawable.ip_praise_gray_big);
                praiseCountView.setTextColor(getResources().getColorStateList(R.color.black));
                praiseCount--;
                praiseCountView.setText("" + praiseCount);
                praised = false;
                productInfo.put("isParise", "0");
                productInfo.put("parise", "" + praiseCount);
                method = "ts060801";
            } else {// 以前没点赞
                praiseIconView.setBackgroundResource(R.drawable.ip_praise_red_big);
                praiseCountView.setTextColor(getResources().getColorStateList(R.color.btn_red_color));
                praiseCount++;
                praiseCountView.setText("" + praiseCount);
                praised = true;
                productInfo.put("isParise", "1");
                productInfo.put("parise", "" + praiseCount);
                method = "ts060701";
            }
            HttpManager.requestMBSServer(params, method, this);
            break;
        // 分享
        case R.id.ll_share_pdt_content:
            showShareDialog();
            break;
        // 购买
        case R.id.btn_purchase:
            // 跳转到支付界面
            PurchaseFinancingFragment.productInfo = productInfo;
            if (!BaseApplication.isLogin) {
                // Returns without a token request. loginSuccess calls getToken once the login
                // completes.
                LoginFragment.startLogin(this, -1);
                return;
            }
            getToken();
            break;
        // 手续费详情开关
        case R.id.tv_detail_open:
            // After a load, success or the no-detail status, this only toggles visibility.
            // Otherwise it sends the fee request again without requestTag. The reply goes to
            // doSucess, httpCallBackPreFilter or doFailure.
            if (detailLoaded) {
                detailOpenView.setVisibility(View.GONE);
                detailView.setVisibility(View.VISIBLE);
            } else {
                new FinancingController(this).requestProductDetail(prdCode, this);
            }
            break;
        case R.id.tv_detail_close:
            // Hides the panel but keeps detailLoaded and the built text, so reopening does not
            // request again.
            detailOpenView.setVisibility(View.VISIBLE);
            detailView.setVisibility(View.GONE);
            break;
        }
    }
}
