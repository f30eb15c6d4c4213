/*
 * Drives a QR-code payment screen: it shows the order passed in its arguments, lets the user pick
 * a paying account and a coupon, and submits the payment. onCreateView builds the views, then
 * loadData applies the first stored account before showOrderInfo reads the order, because a
 * fixed-amount order queries coupons at once with that account's acctType and acctId. The coupon
 * fields, the chosen account and txnAmount, the amount in hundredths, are fields shared by every
 * step and are sent by submitPayment. Server replies come back through doSucess and
 * httpCallBackPreFilter, and child screens report back through onFragmentResult under request
 * codes 601, 101 and 602.
 */
package com.tellanix.m.biz.qrcode.scanconsume;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BasePageController;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.qrcode.AccountTypes;
import com.tellanix.m.biz.qrcode.ScanPayDialogs;
import com.tellanix.m.biz.qrcode.ScanQrController;
import com.tellanix.m.biz.qrcode.ScanQueryResultFragment;
import com.tellanix.m.biz.qrcode.acctmanage.AcctInfoInputFragment;
import com.tellanix.m.biz.qrcode.view.PasswordView;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DoubleUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.MTextSpanUtile;
import com.google.zxing.qrscan.Fragment.QrScanFragment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 二维码消费 > 交易明细(商户提交信息清单)
 *
 */
public class ScanConsumeDetailFragment extends BizFragment {

    private String smallAmount;                     //小额免密免签支付限额
    private String offsetAmount;                    //优惠劵金额
    private String spnsrId;                         //优惠劵发起方ID
    private String couponType;                      //优惠劵类型
    private String couponDesc;                      //银联优惠劵描述
    private String couponId;                        //银联优惠劵id
    private String smallAmountFlag;                 //小额免密免签支付标识
    private String txnNo;                           //订单号
    private String seqNo;                           //流水号
    private String txnAmount;                       //订单总额
    /**
     * Last four characters of the chosen account number, or the whole number when it has four or
     * fewer. It is shown in the payment line and passed to the account picker.
     */
    private String cardTail;
    private String couponAddnInfo;
    /**
     * Order amount in yuan: txnAmount divided by 100 for a fixed order, or the typed value on the
     * input path. It is compared with the small-amount limit, and with 0 before coupons are
     * queried again.
     */
    private Double amount;
    private String acctType;
    private String acctId;
    private Map<String, String> unionPayData;
    /**
     * Starts as the stored account list; filterAccounts replaces it with a filtered copy, and
     * picker positions index into whichever list it holds.
     */
    private List<Map<String, String>> accounts;
    private List<Map<String, String>> couponList;

    /**
     * Holds the couponDesc of each couponList entry at the same index, so a position chosen in the
     * list screen maps straight back to couponList.
     */
    private List<String> couponDescs;

    private String vcNumber;

    /**
     * Index into couponList, or -1 when no coupon applies; it preselects the row in the coupon
     * list.
     */
    private int selectedCoupon = 0;

    private View amountLayout;
    private View hasAmountLayout;

    private TextView orderTitleView1;
    private TextView orderTitleView2;
    private TextView amountText;
    private MCombinEditText amountEdit;

    private TextView couponText;
    private TextView paywayText;

    private Button submitButton;

    private ScanQrController consumeRequest;

    private String orderType;
    /**
     * Set by queryCoupons. onCouponsLoaded opens the coupon list only when it is false, which is
     * the case for a tap on the coupon row.
     */
    private boolean showCouponOnLoad = true;

    public ScanConsumeDetailFragment() {
    }
    private void initViews() {
        amountLayout = findViewById(R.id.ll_view_inputamt);
        orderTitleView1 = (TextView) findViewById(R.id.tv_order_title1);
        amountEdit = (MCombinEditText) findViewById(R.id.et_money);
        amountEdit.setHint("请输入支付金额");
        amountEdit.setMyInputType(MCombinEditText.MInputType.RMBAMOUNT);
        // Each edit of the amount triggers rmbEditCallBack, which clears the applied coupon.
        amountEdit.setOnTextChangeListener(rmbEditCallBack,true);

        hasAmountLayout = findViewById(R.id.ll_view_hasamt);
        amountText = (TextView) findViewById(R.id.tv_amt);
        orderTitleView2 = (TextView) findViewById(R.id.tv_order_title2);

        View couponView = findViewById(R.id.view_coupon);
        couponView.setOnClickListener(this);
        couponText = (TextView) findViewById(R.id.tv_coupon_text);

        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        paywayText = (TextView) findViewById(R.id.tv_payway_text);

        View payWayMenu = findViewById(R.id.tv_payway_change);
        payWayMenu.setOnClickListener(this);
    }

    private void applyCoupon(int position) {
        selectedCoupon = position;
        // -1 clears every coupon field to "", so submitPayment then sends empty coupon values. Any
        // other index must lie within couponList.
        if(selectedCoupon == -1) {
            couponType = "";
            spnsrId = "";
            offsetAmount = "";
            couponId = "";
            couponDesc = "";
            couponAddnInfo = "";
        } else {
            Map<String, String> coupon = couponList.get(position);
            couponType = coupon.get("type");
            spnsrId = coupon.get("spnsrid");
            offsetAmount = coupon.get("offstAmt");
            couponId = coupon.get("couponId");
            couponDesc = coupon.get("couponDesc");
            couponAddnInfo = coupon.get("couponaddnInfo");
        }
        // With -1 this sets empty text, and onCouponsLoaded overwrites it with its own message
        // when no coupons exist.
        couponText.setText(couponDesc);
    }

    private void applyAccount(int position, List<Map<String, String>> list) {
        // Coupons are cleared first because they were fetched for the previous account.
        resetCoupons();
        Map<String, String> account = list.get(position);
        acctType = account.get("acctType");
        acctId = account.get("acctId");
        String bankName = account.get("bankName");
        String acctNo = account.get("acctNo");
        cardTail = acctNo;
        // acctNo "12345678" gives cardTail "5678".
        if(acctNo != null  && acctNo.length() > 4) {
            cardTail = acctNo.substring(acctNo.length()-4);
        }
        // The line joins the bank name, the type name looked up in AccountTypes.accountTypeNames,
        // and the tail in brackets.
        paywayText.setText(bankName + AccountTypes.accountTypeNames.get(acctType)+"("+cardTail+")，");
    }

    private void showOrderInfo(String jsonData) {
        if(jsonData != null) {
            MBSResponse data = getMBSResponse(jsonData);
            Map<String, Object> map = data.getData();
            // The order details sit in the "unionPay" map of the reply data. The fields read here
            // are reused later by the coupon query and by submitPayment.
            unionPayData = (Map<String, String>) map.get("unionPay");
            String merchant = unionPayData.get("merName");
            orderType = unionPayData.get("orderType");
            txnNo = unionPayData.get("txnno");
            seqNo = unionPayData.get("seqNo");
            txnAmount = unionPayData.get("txnAmt");

            try {
                // txnAmt is in hundredths: "1250" gives amount 12.5. A parse exception is only
                // printed.
                amount = DoubleUtil.valueOf(txnAmount) / 100;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // An amount of 0 shows the input layout, and submit stays off until onCouponsLoaded
            // enables it for a typed amount. Otherwise the fixed amount is shown and coupons are
            // queried at once, with the list kept closed.
            if(amount  == 0) {
                amountLayout.setVisibility(View.VISIBLE);
                hasAmountLayout.setVisibility(View.GONE);
                submitButton.setEnabled(false);
            } else {
                amountLayout.setVisibility(View.GONE);
                hasAmountLayout.setVisibility(View.VISIBLE);
                amountText.setText(MTextSpanUtile.getSpannableStringWithRmb(amount+""));
                submitButton.setEnabled(true);
                queryCoupons(true);
            }
            // Both title views get the merchant name, so it appears in whichever layout is
            // visible.
            orderTitleView1.setText(merchant);
            orderTitleView2.setText(merchant);
        }
    }

    private void onCouponsLoaded(String method, MBSResponse rlt) {
        submitButton.setEnabled(true);
        // Submit is enabled before the list is checked, so a reply without coupons still allows
        // paying without one.
        couponList = (List<Map<String, String>>) rlt.getData().get("list");
        String text;
        if(couponList != null && couponList.size() > 0) {
            couponDescs = new ArrayList<String>();
            for(int i=0;i<couponList.size();i++) {
                text = couponList.get(i).get("couponDesc");
                couponDescs.add(text);
            }
            // The first coupon is applied by default. The list screen opens only when the query
            // came from a tap on the coupon row.
            applyCoupon(0);
            if(!showCouponOnLoad) {
                showCouponList();
            }
        } else {
            applyCoupon(-1);
            couponText.setText("暂无优惠信息");
        }
    }

    private void queryCoupons(boolean showAfterLoaded) {
        showCouponOnLoad = showAfterLoaded;
        // On the input path, validateAmount also converts the typed amount into txnAmount, so the
        // query carries the current amount. An invalid amount sends nothing.
        if(validateAmount()) {
            consumeRequest.submitQrTxn(txnNo, txnAmount, acctType, acctId, orderType, this);
        }
    }

    private void resetCoupons() {
        // Called whenever the account or the typed amount changes, so a coupon fetched for old
        // values cannot be submitted.
        submitButton.setEnabled(false);
        applyCoupon(-1);
        if(couponList != null) {
            couponList.clear();
        }
        if(couponDescs != null) {
            couponDescs.clear();
        }
    }

    private void submitPayment(String passwd) {
        String passwordFlag = "";
        // passwordFlag is "1" only when a password was entered. The small-amount path passes "",
        // which leaves it empty.
        if(!StringUtil.isNullOrEmpty(passwd)) {
            passwordFlag = "1";
        }
        // The progress dialog is shown before the request goes out. Its click listener closes this
        // screen and opens a new QrScanFragment. doSucess and httpCallBackPreFilter dismiss it.
        ProgressDialogHelper.getInstance().showWithListener(mActivity, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeSelf();
                QrScanFragment next = new QrScanFragment();
                addFragment(next);
            }
        });
        // Sends the order, the chosen account and the applied coupon fields; with no coupon
        // applied those fields are the empty strings set by applyCoupon(-1).
        consumeRequest.submitCouponPayment(
            orderType,          //订单类型
            txnNo,              //订单编号
            seqNo,              //流水号
            txnAmount,
            passwordFlag,
            passwd,
            couponType,         //优惠券类型
            spnsrId,            //优惠券发起方ID
            offsetAmount,       //抵扣金额
            couponId,
            couponDesc,
            couponAddnInfo,
            acctId,
            acctType,
            "",
            this
        );
    }

    private void loadData() {
        // The small-amount flag and limit come from the shared SellingBankInfo state and are
        // compared in checkSmallAmount.
        smallAmountFlag = SellingBankInfo.getInstance().getFreeFlag();
        Map responseData = SellingBankInfo.getInstance().getResponseData();
        // String concatenation turns a missing "smallAmt" into the text "null", which
        // checkSmallAmount then tries to parse.
        if(responseData != null) {
            //小额免密免签限额
            smallAmount = "" + responseData.get("smallAmt") ;
        }
        accounts = SellingBankInfo.getInstance().getUnionPayAcctList();
        if(accounts != null && accounts.size() > 0) {
            // The first stored account is applied before the order is read, so the coupon query in
            // showOrderInfo already has acctType and acctId.
            applyAccount(0, accounts);
        }
        Bundle data = getArguments();
        if(data != null) {
            String method = (String) data.get("KEY_METHOD");
            String result = (String) data.get("KEY_DATA");
            // KEY_DATA holds the order reply as JSON. Without it, no order is shown.
            showOrderInfo(result);
        }
    }

    private MCombinEditText.RMBEditCallBack rmbEditCallBack = new MCombinEditText.RMBEditCallBack(){

        @Override
        public void callBack(String amount) {
            // Every change to the typed amount clears coupons and disables submit. Tapping the
            // coupon row then queries coupons for the new amount and enables submit again.
            resetCoupons();
        }
    };

    private void showCouponList() {
        // Its pick comes back to onFragmentResult under request code 601, with the current index
        // preselected.
        BasePageController.addListFragment(
            this,
            "优惠信息",
            couponDescs,
            selectedCoupon,
            601
        );
    }

    private boolean validateAmount() {
        // Only the input path reads the edit field; a fixed order amount passes unchecked.
        if(amountLayout.getVisibility() == View.VISIBLE) {
            txnAmount = amountEdit.getText();
            // The typed yuan value is converted before the rule is checked, so txnAmount changes
            // even when the check fails. "12.5" gives "1250" and "12" gives "1200", since
            // toPlainString prints the stripped value without an exponent.
            try {
                amount = DoubleUtil.valueOf(txnAmount);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 元转分，避免浮点误差
            txnAmount = BigDecimal.valueOf(amount).movePointRight(2).stripTrailingZeros().toPlainString();
            InputRule amtRule = new InputRule(
                "金额",
                amountEdit.getText(),
                "price",
                getString(R.string.input_error)
            );
            ArrayList<InputRule> rules = new ArrayList<InputRule>();
            rules.add(amtRule);
            // The rule checks the raw input text as a "price"; on failure this returns false and
            // no request is sent.
            if(!RegexValidator.validateAll(mActivity, rules)) {
                return false;
            }
        }
        return true;
    }

    private void checkSmallAmount() {
        // If the limit cannot be parsed, the exception is printed and the limit stays 0.
        double sa = 0;
        try {
            sa = DoubleUtil.valueOf(smallAmount) ;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With flag "1" and the amount within the limit, the payment goes out without a password;
        // for example, limit "300" and amount 120.0. Otherwise the password dialog opens, and
        // passwordInputListener submits once input completes.
        if("1".equals(smallAmountFlag) && amount <= sa) {
            submitPayment("");
        } else {
            ScanPayDialogs.showScanInputPayDialog(mActivity, passwordInputListener);
        }
    }

    private void filterAccounts() {
        // Removing entries from this copy leaves the list held by SellingBankInfo unchanged.
        accounts = new ArrayList<Map<String, String>>(SellingBankInfo.getInstance().getUnionPayAcctList());
        // For order type "11", accounts of type "2" are removed from this page's copy. The index
        // steps back after each removal so the next entry is not skipped.
        if ("11".equals(orderType)) {
            for (int i = 0; i < accounts.size(); i++) {
                String acctType = accounts.get(i).get("acctType");
                if ("2".equals(acctType)) {
                    accounts.remove(i);
                    i--;
                }
            }
        }
        showAccountPicker();
    }

    private void showAccountPicker() {
        ScanPayDialogs.showPayAcctListDialog(
            mActivity,
            accounts,
            cardTail,
            new ScanPayDialogs.PayAcctItemListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes this page's accounts, which may be the filtered copy, so
                    // the same list is passed to applyAccount. Coupons are queried again only for
                    // a positive amount.
                    applyAccount(position, accounts);
                    if(amount > 0) {
                        queryCoupons(true);
                    }
                }
            },
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 绑定新账户
                    AcctInfoInputFragment next = new AcctInfoInputFragment();
                    // Request code 101 returns to onFragmentResult, which applies the last stored
                    // account.
                    addFragmentForResult(next, 101);
                }
            },
            false
        );
    }

    @Override
    public boolean doSucess(MBSResponse response,String requestBankInterface,String... extendInfos){
        // Every successful reply first closes the progress dialog, is then routed by its interface
        // name, and is finally passed to the base class.
        ProgressDialogHelper.getInstance().dismiss();
        if("ts240502".equals(requestBankInterface)) {
            onCouponsLoaded(requestBankInterface, response);
        } else if("ts240503".equals(requestBankInterface)) {
            Map<String, Object> map = response.getData();
            // The payment reply carries vcNum. It is handed with seqNo to ScanQueryResultFragment,
            // whose RESULT_OK under code 602 closes this screen too.
            vcNumber = (String) map.get("vcNum");
            ScanQueryResultFragment next = new ScanQueryResultFragment();
            Bundle args = new Bundle();
            args.putString("seqNo", seqNo);
            args.putString("vcNum", vcNumber);
            args.putString("title", getString(R.string.title_scan_consume_detail));
            args.putBoolean("isConsume",true);
            next.setArguments(args);
            addFragmentForResult(next, 602);
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }
    @Override
    public boolean httpCallBackPreFilter(MBSResponse response,String requestBankInterface,String... extendInfos){
        // A reply with status "MBS240515" is handled here. The dialog says the account balance is
        // insufficient and offers another payment method, which reopens the account picker.
        // Returning true skips the base filter; other statuses go to super.
        if("MBS240515".equals(response.getStatus())) {
            ProgressDialogHelper.getInstance().dismiss();
            DialogManager.getInstance().showTwoButtonErrorDialog(
                mActivity,
                getString(R.string.input_error),
                null,
                "该账户余额不足，请更换其他付款方式",
                "其他付款方式",
                "取消",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showAccountPicker();
                    }
                },
                null
            );
            return true;
        }
        return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
    }
    @Override
    public void onClick(View view){
        super.onClick(view);
        switch(view.getId()){
            case R.id.view_coupon:
                // With no coupon descriptions loaded, the row starts a query with false so the
                // list opens once the query completes; otherwise the list opens directly.
                if(couponDescs == null || couponDescs.size() < 1) {
                        queryCoupons(false);
                } else {
                    showCouponList();
                }
                break;
            case R.id.btn_submit:
                // Validation also refreshes txnAmount from the input field before the small-amount
                // or password path.
                if(validateAmount()) {
                    checkSmallAmount();
                }
                break;
            case R.id.tv_payway_change:
                filterAccounts();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
        super.onCreateView(inflater,container,savedInstanceState);
        setHeadTitle(R.string.title_scan_consume_detail);
        addContentView(R.layout.scan_consume_detail_fragment);
        // The controller must exist before loadData, because showOrderInfo may query coupons at
        // once. initViews runs first because loadData writes into its views.
        consumeRequest = new ScanQrController(this);
        initViews();
        loadData();
        return mMainView;
    }

    @Override
    public void onFragmentResult(int requestCode,int resultCode,Object data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK) {
            switch(requestCode) {
                case 601:
                    // BKEY_CHECKED is the chosen row; a missing extra gives -1, which clears the
                    // coupon.
                    int idx = ((Intent)data).getIntExtra("BKEY_CHECKED", -1);
                    applyCoupon(idx);
                    break;
                case 101:
                    // The last entry of SellingBankInfo's list is applied, not the filtered copy.
                    List<Map<String, String>> atls = SellingBankInfo.getInstance().getUnionPayAcctList();
                    applyAccount(atls.size()-1, atls);
                    if(amount > 0) {
                        queryCoupons(true);
                    }
                    break;
                case 602:
                    // The result screen finished, so this screen reports RESULT_OK and closes as
                    // well.
                    setResult(RESULT_OK);
                    removeSelf();
                    break;
            }
        }
    }

    /**
     * Only onPasswordComplete acts, passing the entered text to submitPayment.
     */
    private PasswordView.PasswordInputListener passwordInputListener = new PasswordView.PasswordInputListener() {
        @Override
        public void onPasswordChanged(String text) {
        }

        @Override
        public void onPasswordChecked(String text, boolean isLegal) {

        }

        @Override
        public void onPasswordComplete(String text) {
            submitPayment(text);
        }
    };

}
