/*
 * Runs the confirmation step of a loan drawdown. Contract details come from LoanSession in
 * onCreateView, and the amount and purpose come from arguments; fillData shows both. The SMS
 * button sends a verification code whose type depends on saleProgram. Confirm validates password
 * and code, then submits through LoanPageController.submitDrawWithPassword, and a ts160901
 * response is handed back to a new controller with the purpose name. Failed responses clear the
 * inputs, and a RESULT_OK under request code 100 closes this fragment.
 */
package com.tellanix.m.biz.loan.draw2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.loan.LoanConstants;
import com.tellanix.m.biz.loan.LoanPageController;
import com.tellanix.m.biz.loan.LoanSession;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.utils.TimerTaskUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.MTextSpanUtile;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;

import java.util.ArrayList;
import java.util.Map;

public class LoanDraw2ConfirmFragment extends BizFragment {

    private TextView acctNoView, drawAmtView, rateView, repayWayView, repayDatesView, dopatBpView, mobileView;

    private Button smsButton, confirmButton;
    private SafeKeyBoardEditText pwdEdit;
    private MCombinEditText smsCodeEdit;
    /**
     * Mostly filled from contractInfo in fillData; drawAmt, useName and useCode come from
     * arguments; pwd and smsCode are captured in validateInput just before submission.
     */
    private String pwd, smsCode, saleProgram, drawAmt, contractNo, mobile, prdCode, prdName, clearanceAcctNo,
            maturity, prodFlag, useCode, useName;
    /**
     * Assigned in onCreateView before fillData, which dereferences it without a null check.
     */
    private Map<String, String> contractInfo;

    /**
     * Also registers both button listeners, so it must run before any click can reach onClick.
     */
    private void initViews() {
        acctNoView = (TextView) findViewById(R.id.tv_draw_acctno);
        drawAmtView = (TextView) findViewById(R.id.tv_draw_amt);
        rateView = (TextView) findViewById(R.id.tv_loan_rate);
        repayWayView = (TextView) findViewById(R.id.tv_repay_way);
        repayDatesView = (TextView) findViewById(R.id.tv_repay_dates);
        dopatBpView = (TextView) findViewById(R.id.tv_isdopatbp);
        mobileView = (TextView) findViewById(R.id.tv_mobile);
        smsButton = (Button) findViewById(R.id.btn_sms_code);
        confirmButton = (Button) findViewById(R.id.btn_draw_confirm);
        smsButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        pwdEdit = (SafeKeyBoardEditText) findViewById(R.id.edt_pwd);
        pwdEdit.setHint(getString(R.string.draw2_confirm_pwd));
        pwdEdit.setPwdLen(6);
        smsCodeEdit = (MCombinEditText) findViewById(R.id.edt_code);
        smsCodeEdit.setMyInputType(MCombinEditText.MInputType.SMS);
        smsCodeEdit.setHint(getString(R.string.draw2_confirm_smscode));
    }

    private void requestSmsCode(boolean isVoiceCode) {
        getSmsCode(isVoiceCode, "");
    }

    /**
     * Without arguments drawAmt, useName and useCode stay null but are still displayed and
     * submitted.
     */
    private void fillData() {
        mobile = "" + SellingBankInfo.getInstance().getResponseData().get("mobile");
        Bundle bundle = getArguments();
        if (bundle != null) {
            drawAmt = bundle.getString("KEY_DRAWAMT");
            useName = bundle.getString("KEY_USENAME");
            useCode = bundle.getString("KEY_USECODE");
        }
        contractNo = contractInfo.get("contractNo");
        maturity = contractInfo.get("maturity");
        saleProgram = contractInfo.get("saleProgram");
        prdName = contractInfo.get("prdName");
        prdCode = contractInfo.get("prdCode");
        clearanceAcctNo = contractInfo.get("clearanceAcctNo");
        prodFlag = contractInfo.get("prodFlag");
        acctNoView.setText(StringUtil.forSpaceforSpecial(clearanceAcctNo));
        drawAmtView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(drawAmt));
        mobileView.setText(StringUtil.getThreeForForString(mobile));
        rateView.setText(contractInfo.get("loanDateRate"));
        repayWayView.setText(contractInfo.get("paymentMethod"));
        repayDatesView.setText(getString(R.string.draw2_confirm_dates_string, contractInfo.get("defaultPayDate")));
        dopatBpView.setText(LoanConstants.statusNames.get(contractInfo.get("isDopatBp")));
        // 根据 isPurposeDetail 决定是否显示贷款用途
        String isPurposeDetail = contractInfo.get("isPurposeDetail");
        View useLayoutView = findViewById(R.id.view_use_layout);
        TextView useNameView = (TextView) findViewById(R.id.tv_repay_use);
        // The purpose row appears only when isPurposeDetail equals "0hide" exactly; any other
        // value, including null, hides it.
        if ("0hide".equals(isPurposeDetail)) {
            useLayoutView.setVisibility(View.VISIBLE);
            useNameView.setText(useName);
        } else {
            useLayoutView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads both fields on each call, so the submit that follows uses the values checked here. The
     * code rule goes into the list first even though the password rule is built first.
     */
    private boolean validateInput() {
        pwd = pwdEdit.getText().toString().trim();
        smsCode = smsCodeEdit.getText().toString().trim();
        ArrayList<InputRule> rules1 = new ArrayList<>();
        InputRule pwdInputRule = new InputRule(getString(R.string.draw2_confirm_pwd), pwd,
                "cashpass", getString(R.string.input_error));

        InputRule codeInputRule = new InputRule(getString(R.string.draw2_confirm_smscode), smsCode,
                "sms", getString(R.string.input_error));
        rules1.add(codeInputRule);
        rules1.add(pwdInputRule);
        if (!RegexValidator.validateAll(mActivity, rules1)) {
            return false;
        }
        return true;
    }

    /**
     * Closes the progress dialog first. ts000309 registers SMS reading into the code field, and
     * ts160901 is forwarded to LoanPageController.doSucess along with the purpose name.
     */
    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        ProgressDialogHelper.getInstance().dismiss();
        if ("ts000309".equals(requestBankInterface)) {
            registerSmsRead(response, smsCodeEdit);
        } else if ("ts160901".equals(requestBankInterface)) {
            LoanPageController controller = new LoanPageController(this);
            controller.doSucess(response, requestBankInterface, useName);
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    /**
     * The SMS type is "59" when saleProgram has text and "54" when it is null or empty. For
     * example, saleProgram "A1" sends 59 and an empty string sends 54. Only text requests start
     * the button countdown.
     */
    @Override
    protected void getSmsCode(boolean isVoice, String captchaCode) {
        ProgressDialogHelper.getInstance().showDefault(mActivity);
        if (!isVoice) {
            TimerTaskUtil.getInstance().startGet(getActivity(), smsButton, iTimerTask);
        }
        final String SMS_SUB;
        if (!StringUtil.isNullOrEmpty(saleProgram))
            SMS_SUB = "59";
        else
            SMS_SUB = "54";
        sendLoanMsgVerify(mobile, drawAmt, saleProgram, prdName, SMS_SUB, isVoice, captchaCode);
    }

    /**
     * Besides clearing both secrets on any non-"0000" status, it disables the SMS button when
     * isSmsDisable reports the response calls for it.
     */
    @Override
    public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface, String... extendInfos) {
        if (!response.getStatus().equals("0000")) {
            smsCodeEdit.setText("");
            pwdEdit.setText("");
        }

        if (isSmsDisable(response, requestBankInterface)) {
            setSmsDisable(smsButton);
        }

        return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
    }


    /**
     * Here the base onClick runs after the local handling, not before.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_sms_code:
                requestSmsCode(false);
                break;
            case R.id.btn_draw_confirm:
                if (validateInput()) {
                    LoanPageController controller = new LoanPageController(this);
                    controller.submitDrawWithPassword(contractNo, drawAmt, maturity, prdName, prdCode, smsCode,
                            clearanceAcctNo, pwd, prodFlag, useCode, this);
                }
                break;
        }
        super.onClick(v);
    }

    /**
     * initTimeKey runs before super.onCreate, so the key is in place before base creation logic.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        initTimeKey();
        super.onCreate(savedInstanceState);
    }

    /**
     * contractInfo must be loaded before fillData, and initViews must run before fillData uses the
     * views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle(R.string.loan_title_draw);
        addContentView(R.layout.loan_draw2_confirm_fragment);
        contractInfo = LoanSession.getInstance().getUserInfo();
        initViews();
        fillData();
        initVoiceCode();
        return mMainView;
    }

    /**
     * Closes this screen with RESULT_OK when the fragment opened under request code 100 reports
     * success.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        if (100 == requestCode && RESULT_OK == resultCode) {
            setResult(RESULT_OK);
            removeSelf();
        }
        super.onFragmentResult(requestCode, resultCode, data);
    }

    /**
     * Voice requests go through requestSmsCode(true), which skips the countdown.
     */
    @Override
    protected void onGetVoiceCode() {
        super.onGetVoiceCode();
        requestSmsCode(true);
    }

    /**
     * The password is cleared on every stop; the null check covers a stop before the view was
     * assigned.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (pwdEdit != null) {
            pwdEdit.setText("");
        }
    }
}
