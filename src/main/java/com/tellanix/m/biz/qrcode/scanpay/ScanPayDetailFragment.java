/*
 * Confirms and submits a payment for an order read from a scanned QR code. initData takes the
 * free-password flag, the free limit and the account list from the SellingBankInfo singleton and
 * parses the KEY_DATA argument for the order fields. If the order amount is zero, the payer types
 * one in. On submit, validateAmount recomputes amount and txnAmt from the typed text, and doPay
 * either pays with no password or opens the password dialog. submitPay sends everything through
 * ScanQrController with this page as callback. httpCallBackPreFilter catches status MBS240515 to
 * offer another account. doSucess on ts240503 opens the result page as request 1000, and
 * onFragmentResult closes this page when that page returns 1.
 */
package com.tellanix.m.biz.qrcode.scanpay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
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

public class ScanPayDetailFragment extends BizFragment {

    private ScanQrController payHelper;

    private String extra1; // 扩展域
    private String extra2; // 扩展域
    private String extra3; // 扩展域
    private String extra4; // 扩展域
    private String extra5; // 扩展域
    private String extra6; // 扩展域

    private View inputAmtLayout;
    private View hasAmtLayout;
    private View inputNoteLayout;
    private View hasNoteLayout;

    private MCombinEditText amtInput;
    private TextView amtView;
    private MCombinEditText noteInput;
    private TextView noteView;
    private Button submitButton;
    private TextView payWayText;
    private TextView receiveNameView;

    /**
     * acctId and acctType are set by showAcct and sent with the payment. After showAcct, acctNo
     * holds at most the last four characters and is also passed to the account dialog as the
     * current choice.
     */
    private String acctId;
    private String acctType;
    private String acctNo;
    /**
     * acctList starts as the shared list from SellingBankInfo and is replaced by a filtered copy
     * in reloadAcctList. Item positions from the dialog index into whichever list was last shown.
     */
    private List<Map<String, String>> acctList; // 用于选择支付方式

    /**
     * The amount in yuan: txnAmt / 100 in initData, or the typed text in validateAmount. doPay
     * compares it with smallAmt.
     */
    private Double amount;

    private String freePwdFlag;
    private String smallAmt;

    private Map<String, String> unionPayInfo;

    private String orderType;
    /**
     * The amount in fen as sent to the server: taken from the order, or rebuilt from typed yuan in
     * validateAmount.
     */
    private String txnAmt;
    private String txnNo;
    private String seqNo;
    private String vcNum;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        setHeadTitle(R.string.title_scan_pay_detail);
        addContentView(R.layout.scan_pay_detail_fragment);
        payHelper = new ScanQrController(ScanPayDetailFragment.this);
        initViews();
        initData();
        return mMainView;
    }

    private void initViews() {
        // 收款方
        receiveNameView = (TextView) findViewById(R.id.tv_receive_name);
        // 支付金额
        inputAmtLayout = findViewById(R.id.ll_view_inputamt);
        amtInput = (MCombinEditText) findViewById(R.id.et_money);
        amtInput.setHint("请输入支付金额");
        amtInput.setMyInputType(MCombinEditText.MInputType.RMBAMOUNT);
        hasAmtLayout = findViewById(R.id.ll_view_hasamt);
        amtView = (TextView) findViewById(R.id.tv_amt);
        // 备注
        inputNoteLayout = findViewById(R.id.ll_view_inputnote);
        noteInput = (MCombinEditText) findViewById(R.id.et_note);
        noteInput.setHint("选填（不超过10个字）");
        noteInput.setMaxLength(10);
        hasNoteLayout = findViewById(R.id.ll_view_hasnote);
        noteView = (TextView) findViewById(R.id.tv_note);
        // 提交按钮
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        // 支付方式
        payWayText = (TextView) findViewById(R.id.tv_payway_text);
        // 切换支付方式
        findViewById(R.id.tv_payway_change).setOnClickListener(this);
    }

    private void initData() {
        // 获取免密状态
        freePwdFlag = SellingBankInfo.getInstance().getFreeFlag();
        // 获取免密内容
        Map queryData = SellingBankInfo.getInstance().getResponseData();
        if (null != queryData) {
            // Concatenation turns a missing entry into the text "null". If DoubleUtil then throws
            // in doPay, the limit stays at 0.0.
            smallAmt = queryData.get("smallAmt") + "";
        }
        // 初始化支付方式
        acctList = SellingBankInfo.getInstance().getUnionPayAcctList();
        if (null != acctList && acctList.size() > 0) {
            // The first account is the default payment method until the user picks another.
            showAcct(0, acctList);
        }

        // 获取传入参数
        Bundle arguments = getArguments();
        if (arguments != null) {
            String unionPayData = (String) arguments.get("KEY_DATA"); // 对方信息
            if (unionPayData != null) {
                MBSResponse response = getMBSResponse(unionPayData);
                // All order fields come from the "unionPay" map inside the parsed response.
                unionPayInfo = (Map<String, String>) response.getData().get("unionPay");
                String payeeName = unionPayInfo.get("merName");
                orderType = unionPayInfo.get("orderType");
                txnNo = unionPayInfo.get("txnno");
                seqNo = unionPayInfo.get("seqNo");
                txnAmt = unionPayInfo.get("txnAmt");
                String note = unionPayInfo.get("payeeComm");

                receiveNameView.setText(unionPayInfo.get("merName"));
                // 判断是否显示支付金额
                try {
                    // txnAmt is in fen, so "1250" becomes 12.5 yuan. On a parse failure the
                    // exception is only printed and amount keeps its earlier value.
                    amount = DoubleUtil.valueOf(txnAmt) / 100;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A zero amount shows the editable amount field; any other amount is shown
                // read-only and is not checked again on submit.
                if (amount.doubleValue() == 0) {
                    inputAmtLayout.setVisibility(View.VISIBLE);
                    hasAmtLayout.setVisibility(View.GONE);
                } else {
                    inputAmtLayout.setVisibility(View.GONE);
                    hasAmtLayout.setVisibility(View.VISIBLE);
                    amtView.setText(MTextSpanUtile.getSpannableStringWithRmb("" + amount));
                }

                noteView.setText(note);
            }
        }
    }

    /**
     * 显示银行账户
     */
    private void showAcct(int index, List<Map<String, String>> acctList) {
        // index must be valid for the given list. The account fields used by submitPay are
        // overwritten here.
        Map<String, String> bankAcct = acctList.get(index);
        acctType = bankAcct.get("acctType");
        acctId = bankAcct.get("acctId");
        String bankName = bankAcct.get("bankName");
        acctNo = bankAcct.get("acctNo");
        // For example "6222001234567890" becomes "7890"; a number of four characters or fewer is
        // kept whole.
        if (null != acctNo && acctNo.length() > 4) {
            acctNo = acctNo.substring(acctNo.length() - 4);
        }
        // The label combines bank name, the type name looked up in AccountTypes by acctType, and
        // the last digits.
        payWayText.setText(bankName + AccountTypes.accountTypeNames.get(acctType) + "(" + acctNo
                + ")，");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_submit: // 确定
                // Payment starts only if the amount check passes.
                if (validateAmount())
                    doPay();
                break;
            case R.id.tv_payway_change: // 选择付款方式
                reloadAcctList();
                break;
            default:
                break;
        }
    }

    /**
     * 验证金额
     */
    private boolean validateAmount() {
        // 验证
        if (inputAmtLayout.getVisibility() == View.VISIBLE) {
            // Only an order without a fixed amount is checked; a fixed amount keeps the fen value
            // from initData.
            txnAmt = amtInput.getText();
            // The typed yuan text becomes amount, then txnAmt in fen through BigDecimal to avoid
            // float error. For example "12.5" becomes 1250 → "1250", and "10" becomes 1000, where
            // stripTrailingZeros gives 1E+3 but toPlainString prints "1000". txnAmt is rewritten
            // even when the check below fails.
            try {
                amount = DoubleUtil.valueOf(txnAmt);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 元转为分，避免浮点误差
            txnAmt = BigDecimal.valueOf(amount).multiply(BigDecimal.valueOf(100))
                    .stripTrailingZeros().toPlainString();
            // The "price" rule checks the yuan text that was typed.
            InputRule amtRule = new InputRule("金额", amtInput.getText(), "price",
                    getString(R.string.input_error));
            ArrayList<InputRule> inputRules = new ArrayList<InputRule>();
            inputRules.add(amtRule);
            // A false result from validateAll stops submission before doPay.
            if (!RegexValidator.validateAll(mActivity, inputRules)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 支付金额
     */
    private void doPay() {
        // freeLimit stays 0.0 when smallAmt cannot be parsed.
        double freeLimit = 0.0;
        try {
            freeLimit = DoubleUtil.valueOf(smallAmt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For example, with flag "1" and smallAmt "500", an amount of 200.0 is paid with an empty
        // password, while 600.0 opens the password dialog.
        if ("1".equals(freePwdFlag) && amount <= freeLimit) { // 小额免密
            submitPay("");
        } else {
            ScanPayDialogs.showScanInputPayDialog(mActivity, passwordListener);
        }
    }

    /**
     * 查询支付结果
     */
    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        // Only ts240503 is handled here; every other interface goes straight to the base class.
        if ("ts240503".equals(requestBankInterface)) { // 查询支付结果
            ProgressDialogHelper.getInstance().dismiss();
            vcNum = (String) response.getData().get("vcNum");
            ScanQueryResultFragment fragment = new ScanQueryResultFragment();
            Bundle bundle = new Bundle();
            bundle.putString("seqNo", seqNo); // 流水号
            bundle.putString("vcNum", vcNum);
            bundle.putString("title", getString(R.string.title_scan_pay_detail));
            bundle.putBoolean("isConsume", false);
            fragment.setArguments(bundle);
            // Request code 1000 is matched in onFragmentResult, which closes this page when the
            // result page returns 1.
            addFragmentForResult(fragment, 1000);
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    /**
     * 提交
     * @param password
     *            支付密码
     */
    private void submitPay(final String password) {
        // "1" marks a payment with a password; "" marks the password-free path taken from doPay.
        String passwordFlag = StringUtil.isNullOrEmpty(password) ? "" : "1";

        // A click on the progress dialog's control closes this page and opens a new QrScanFragment
        // in its place.
        ProgressDialogHelper.getInstance().showWithListener(mActivity, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                removeSelf();
                QrScanFragment fragment = new QrScanFragment();
                addFragment(fragment);
            }
        });
        // The note is trimmed before sending; its length is capped at 10 in initViews.
        String payeeComm = noteInput.getText().trim();
        payHelper.submitCouponPayment(orderType, txnNo, seqNo, txnAmt, passwordFlag, password,
                extra1, extra2, extra3, extra4, extra5, extra6, acctId, acctType, payeeComm, this);
    }

    /**
     * 再次查询账户列表
     */
    private void reloadAcctList() {
        // A copy is made, so the removals below leave the shared SellingBankInfo list unchanged.
        acctList = new ArrayList<Map<String, String>>(SellingBankInfo.getInstance().getUnionPayAcctList());
        // 去除定期账户
        for (int i = 0; i < acctList.size(); i++) {
            String acctType = acctList.get(i).get("acctType");
            // Type "2" accounts are dropped from the choices. The i-- step keeps the next item,
            // now shifted into slot i, from being skipped: types [1,2,2,1] become [1,1].
            if ("2".equals(acctType)) {
                acctList.remove(i);
                i--;
            }
        }
        showAcctSelect();
    }

    /**
     * 显示账户列表
     */
    private void showAcctSelect() {
        // The current acctNo (last four digits) is passed so the dialog can mark the selected
        // account.
        ScanPayDialogs.showPayAcctListDialog(mActivity, acctList, acctNo, acctItemListener, addAcctListener, false);
    }

    /**
     * 支付项点击事件
     */
    private ScanPayDialogs.PayAcctItemListener acctItemListener = new ScanPayDialogs.PayAcctItemListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 点击需要切换的付款方式item
            showAcct(position, acctList);
        }
    };

    /**
     * 添加银行账户点击事件
     */
    View.OnClickListener addAcctListener = new View.OnClickListener() {

        // 添加银行账户
        @Override
        public void onClick(View v) {
            AcctInfoInputFragment fragment = new AcctInfoInputFragment();
            // Request code 101: when the page returns 1, the last account of the refreshed list is
            // selected.
            addFragmentForResult(fragment, 101);
        }
    };

    private PasswordView.PasswordInputListener passwordListener = new PasswordView.PasswordInputListener() {

        @Override
        public void onPasswordComplete(String text) {
            submitPay(text);
        }

        @Override
        public void onPasswordChanged(String text) {
        }

        @Override
        public void onPasswordChecked(String text, boolean isLegal) {
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        super.onFragmentResult(requestCode, resultCode, data);

        // Any result code other than 1 is ignored for both requests.
        if (resultCode != 1) {
            return;
        }
        if (requestCode == 1000) { // 查询结果
            setResult(RESULT_OK);
            removeSelf();
        } else if (requestCode == 101) { // 添加银行账户
            List<Map<String, String>> bankAcctList = SellingBankInfo.getInstance()
                    .getUnionPayAcctList();
            // The newly added account is taken to be the last entry in the refreshed list.
            int newIndex = bankAcctList.size() - 1;
            showAcct(newIndex, bankAcctList);
        }
    }

    @Override
    public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface,
            String... extendInfos) {
        final String respCode = response.getStatus();
        // MBS240515 is handled here and returns true, so the base filter is skipped. The user can
        // open the filtered account list to pay from another account.
        if ("MBS240515".equals(respCode)) {
            // 1. 界面状态确认
            ProgressDialogHelper.getInstance().dismiss();
            // 2. 提示
            DialogManager.getInstance().showTwoButtonErrorDialog(mActivity,
                    getString(R.string.input_error), null, "该账户余额不足，请更换其他付款方式", "其他付款方式",
                    "取消", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            reloadAcctList();
                        }
                    }, null);
            return true;
        } else {
            // Every other status goes through the base class filter.
            return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
        }
    }
}
