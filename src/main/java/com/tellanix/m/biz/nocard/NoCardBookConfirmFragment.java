/*
 * Shows a booking for confirmation, sends an SMS or voice verification code, and submits the
 * booking once the code is entered. The caller picks one of two modes through the "part" argument.
 * With 21 it is a new booking, with the available balance shown. With 23 it is a rebooking from
 * the record list, with the booking date shown. The mode decides the business code sent with the
 * SMS request and the controller call made on submit. A successful child result is passed back to
 * the caller and this screen closes.
 */
package com.tellanix.m.biz.nocard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.utils.TimerTaskUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.ArrayList;

/**
 * 预约确认Fragment
 */
public class NoCardBookConfirmFragment extends BizFragment {


    private TextView accountNameView;//户名
    private TextView accountView;//账号
    private TextView balanceView;//账户余额
    private TextView preAmountView;//预约金额
    private TextView preAmountBigView;//预约金额(大写)
    private TextView mobileView;//手机号码
    private TextView dateView;//预约日期
    private Button submitBtn;//提交按钮
    private Button smsBtn;//短信按钮
    private MCombinEditText smsCodeEdit;//短信输入

    private String bookingAmt;
    /**
     * Screen mode from the arguments. 21 comes from the booking input screen and 23 from the
     * record list. Any other value leaves businessCode null and makes the submit button do
     * nothing.
     */
    private int part;
    private String acctNo;
    private String availableBalance;
    private String bookingDate;
    private String mobile;

    private String smsCode;
    /**
     * Sent with every SMS request. It is "30" in mode 21 and "31" in mode 23, and it is set only
     * in initData.
     */
    private String businessCode;

    /**
     * 绑定控件
     */
    private void bindViews() {
        this.accountNameView = (TextView) findViewById(R.id.tv_account_name);
        this.accountView = (TextView) findViewById(R.id.tv_account);
        this.balanceView = (TextView) findViewById(R.id.tv_balance);
        this.preAmountView = (TextView) findViewById(R.id.tv_pre_amount);
        this.preAmountBigView = (TextView) findViewById(R.id.tv_pre_amount_dx);
        this.mobileView = (TextView) findViewById(R.id.tv_mobile);
        this.dateView = (TextView) findViewById(R.id.tv_date);
        this.submitBtn = (Button) findViewById(R.id.btn_submit);
        this.smsBtn = (Button) findViewById(R.id.btn_msg);
        this.smsCodeEdit = (MCombinEditText) findViewById(R.id.edt_msg);
        // Hint and SMS input type are set here, so they apply before initData or any click can
        // reach the field.
        this.smsCodeEdit.setHint(getString(R.string.nocard_confirm_msg_edt_hint));
        this.smsCodeEdit.setMyInputType(MCombinEditText.MInputType.SMS);
    }


    private void sendSms(boolean isVoice) {
        // The text-message path sends an empty captcha code. The voice path comes here through
        // onGetVoiceCode with isVoice true.
        getSmsCode(isVoice, "");
    }

    /**
     * 初始化数据
     */
    private void initData() {
        final Bundle mBundle = getArguments();
        if (mBundle != null) {
            part = mBundle.getInt("part");
            acctNo = mBundle.getString("acctNo");
            bookingAmt = mBundle.getString("bookingAmt");
            // Mobile number and customer name come from the login session data, not from the
            // arguments. Both modes therefore show the signed-in customer, and the SMS goes to
            // that number.
            mobile = (String) SellingBankInfo.getInstance().getResponseData().get("mobile");
            String accountName = (String) SellingBankInfo.getInstance().getResponseData().get("custName");
            accountNameView.setText(accountName);
            mobileView.setText(StringUtil.getThreeForForString(mobile));
            accountView.setText(StringUtil.forSpacefor(acctNo));
            preAmountView.setText(MTextSpanUtile.getSpannableStringWithRmb(bookingAmt));
            // The amount is shown both with a currency marker and as an uppercase RMB string
            // derived from the same bookingAmt text.
            preAmountBigView.setText(StringUtil.rmb2Big(bookingAmt));
            // Mode 21 hides the date row and shows the balance passed as "availableBalanceStr".
            // Mode 23 hides the balance and account-name rows, shows the bookingDate argument and
            // relabels the submit button.
            switch (part) {
                case 21: //录入预约
                    findViewById(R.id.ll_book_date).setVisibility(View.GONE);
                    findViewById(R.id.ll_balance).setVisibility(View.VISIBLE);
                    availableBalance = mBundle.getString("availableBalanceStr");
                    balanceView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(availableBalance));
                    businessCode = "30";
                    break;
                case 23: //预约记录
                    businessCode = "31";
                    bookingDate = mBundle.getString("bookingDate");
                    findViewById(R.id.ll_book_date).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_balance).setVisibility(View.GONE);
                    findViewById(R.id.ll_account_name).setVisibility(View.GONE);
                    submitBtn.setText(getString(R.string.nocard_confirm_btn));
                    dateView.setText(bookingDate);
                    break;
            }
        }
        // Listeners are attached outside the null check, so the buttons still respond when no
        // arguments were given.
        this.smsBtn.setOnClickListener(this);
        this.submitBtn.setOnClickListener(this);

    }

    /**
     * 检查输入
     */
    private boolean checkInput() {
        // The code is trimmed before validation, so spaces typed around it never reach the submit
        // request. It counts as valid only when validateAll accepts the "sms" rule.
        this.smsCode = smsCodeEdit.getText().toString().trim();
        ArrayList<InputRule> inputRules = new ArrayList<InputRule>();
        InputRule smsRule = new InputRule(getString(R.string.sms_code_hint), this.smsCode, "sms", getString(R.string.input_error));
        inputRules.add(smsRule);
        if (RegexValidator.validateAll(this.mActivity, inputRules)) {
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setmHelpId(261);
        setHeadTitle(R.string.nocard_confirm_title);
        addContentView(R.layout.no_card_book_confirm_fragment);
        // bindViews must run before initData, because initData writes into the bound views and
        // relies on the hint and input type already being set.
        bindViews();
        initData();
        initVoiceCode();
        return mMainView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initTimeKey runs in onCreate, which comes before onCreateView and so before any SMS
        // request can start the countdown.
        initTimeKey();
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        // The progress dialog shown by getSmsCode is dismissed on every successful reply,
        // whichever interface it belongs to.
        ProgressDialogHelper.getInstance().dismiss();
        // Only the reply to the SMS-send interface hooks automatic reading of the incoming code
        // into smsCodeEdit.
        if ("ts000309".equals(requestBankInterface)) {
            registerSmsRead(response, this.smsCodeEdit);
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    protected void getSmsCode(boolean isVoice, String captchaCode) {
        ProgressDialogHelper.getInstance().showDefault(mActivity);
        // The resend countdown on smsBtn starts only for text messages. A voice request leaves the
        // button as it is.
        if (!isVoice) {
            TimerTaskUtil.getInstance().startGet(getActivity(),
                    smsBtn, iTimerTask);
        }
        sendSmsNoCard(mobile, bookingAmt, acctNo, businessCode, isVoice, captchaCode);
    }

    @Override
    public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface,
                                         String... extendInfos) {

        // The button is disabled before the base filter runs, so it is disabled whatever that
        // filter decides about the callback.
        if (isSmsDisable(response, requestBankInterface)) {
            setSmsDisable(smsBtn);
        }
        boolean isNeedHttpCallBack = super.httpCallBackPreFilter(
                response, requestBankInterface, extendInfos);
        return isNeedHttpCallBack;
    }

    @Override
    protected void onGetVoiceCode() {
        super.onGetVoiceCode();
        sendSms(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_msg:
                sendSms(false);
                break;
            case R.id.btn_submit: //确认按钮
                // Submit goes ahead only with a valid code. Mode 21 creates the booking, and mode
                // 23 calls bookSecond with the same account, amount and code.
                if (checkInput()) {
                    switch (part) {
                        case 21: //录入预约
                            new NoCardController(mActivity).submitBooking(true, acctNo, bookingAmt, smsCode);
                            break;
                        case 23: //预约记录
                            new NoCardController(mActivity).bookSecond(true, acctNo, bookingAmt, smsCode);
                            break;
                    }
                }
                break;
        }
        // Every click also reaches the base class, including clicks on the two buttons handled
        // above.
        super.onClick(view);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        // When a child screen reports RESULT_OK, this screen reports RESULT_OK to its own caller
        // and removes itself. The input or record screen below then receives the success.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            removeSelf();
        }
        super.onFragmentResult(requestCode, resultCode, data);
    }
}
