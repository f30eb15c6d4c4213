/*
 * Runs the second registration step, which collects a login name, the password twice, a mobile
 * number and an SMS code, then submits the registration. onCreateView adds the layout and binds
 * the widgets. It also reads the identity fields and trade ciphertext that the previous screen
 * passed in arguments, and prepares voice-code support. The SMS button and the voice-code callback
 * both lead to getSmsCode, which validates the mobile number and sends the code request. A
 * ts000310 reply stores the ciphertext that submitRegister later sends with ts000102. A successful
 * ts000102 reply opens the success screen, and when that screen returns RESULT_OK, this screen
 * passes RESULT_OK up and removes itself.
 */
package com.tellanix.m.biz.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.tellanix.m.R;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.TimerTaskUtil;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RegisterConfirmFragment extends RegisterBaseFragment {

    private MCombinEditText loginNameEdit, mobileEdit, smsCodeEdit;
    private SafeKeyBoardEditText pwdEdit, confirmPwdEdit;
    private Button smsButton, nextButton;
    /**
     * Set to 1 or 2 by gotoSuccess and handed to the success screen under the "part" key.
     */
    private int resultPart;
    /**
     * Copied from arguments by readArguments. Each one is null when its key is missing, and all
     * stay unset when there is no arguments bundle.
     */
    private String certNo, certType, custName, email;
    /**
     * validateInput fills these from the trimmed field text, and getSmsCode also refreshes mobile.
     * submitRegister sends them as they stand.
     */
    private String loginName, pwd, confirmPwd, mobile, smsCode;

    /**
     * cipherText stays empty until a ts000310 reply arrives. tradeCipherText comes from the
     * "TRADECIPHERTEXT" argument.
     */
    private String cipherText = "", tradeCipherText = "";

    /**
     * Sends part 1 when the reply's isTransFlag is "1" and part 2 otherwise. The success screen's
     * setResult(RESULT_OK) comes back through onFragmentResult.
     */
    private void gotoSuccess(MBSResponse response) {
        RegisterSuccessFragment successFragment = new RegisterSuccessFragment();
        Bundle arguments = new Bundle();
        if (isTransFlagSet(response)) {
            resultPart = 1;
        } else {
            resultPart = 2;
        }
        arguments.putInt("part", resultPart);
        successFragment.setArguments(arguments);
        // Request code 1. onFragmentResult does not look at requestCode, so only resultCode
        // decides what happens.
        addFragmentForResult(successFragment, 1);
    }

    private void initViews() {
        loginNameEdit = (MCombinEditText) findViewById(R.id.edt_login_name);
        loginNameEdit.setMyInputType(MCombinEditText.MInputType.REG_NAME);
        loginNameEdit.setHint(getString(R.string.e_login_user_name));
        pwdEdit = (SafeKeyBoardEditText) findViewById(R.id.edt_pwd);
        // Both password fields get setPwdLen(16), so the pair is configured alike before
        // validateInput compares them.
        pwdEdit.setPwdLen(16);
        pwdEdit.setHint(R.string.e_login_pass);

        confirmPwdEdit = (SafeKeyBoardEditText) findViewById(R.id.edt_confirm_pwd);
        confirmPwdEdit.setPwdLen(16);
        confirmPwdEdit.setHint(R.string.e_confirm_pass);
        mobileEdit = (MCombinEditText) findViewById(R.id.edt_mobile);
        mobileEdit.setMyInputType(MCombinEditText.MInputType.PHONE);
        mobileEdit.setHint(getString(R.string.e_login_user_phone));
        smsButton = (Button) findViewById(R.id.btn_sms_code);
        smsCodeEdit = (MCombinEditText) findViewById(R.id.edt_sms_code);
        smsCodeEdit.setHint(getString(R.string.sms_code_hint));
        smsCodeEdit.setMyInputType(MCombinEditText.MInputType.SMS);
        nextButton = (Button) findViewById(R.id.btn_confirm_next);
        // Both buttons route to this fragment's onClick, which tells them apart by view id.
        smsButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // Labels step one empty and steps two and three "2" and "3", each with its own background
        // resource.
        setupSteps(mMainView, R.drawable.duigou, R.drawable.yuanquan, R.drawable.huisetu, "", "2", "3");
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            certNo = arguments.getString("certNo");
            certType = arguments.getString("certType");
            email = arguments.getString("email");
            custName = arguments.getString("custName");
            tradeCipherText = arguments.getString("TRADECIPHERTEXT");
        }
    }

    /**
     * Returns true only when the value equals the String "1". For example, "1" gives true and part
     * 1, while "0", a missing key, or a non-String value gives false and part 2.
     */
    private boolean isTransFlagSet(MBSResponse response) {
        Map<?, ?> data = response.getData();
        if (data.get("isTransFlag") != null && data.get("isTransFlag").equals("1")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Passes an empty captcha. The SMS button calls this with false, and onGetVoiceCode calls it
     * with true.
     */
    private void requestSms(boolean isVoice) {
        getSmsCode(isVoice, "");
    }

    private void submitRegister() {

        // doSucess dismisses this dialog when the reply arrives.
        ProgressDialogHelper.getInstance().show(mActivity);
        Map<String, String> param = new HashMap<String, String>();
        param.put("mobile", mobile);
        param.put("certType", certType);
        param.put("certNo", certNo);
        param.put("loginName", loginName);
        param.put("pwd", pwd);
        param.put("confirmPwd", confirmPwd);
        param.put("smsCode", smsCode);
        param.put("email", email);
        param.put("custName", custName);
        // Sends an empty string if no ts000310 reply has set cipherText yet.
        param.put("ciphertext", cipherText);
        param.put("tradeCiphertext", tradeCipherText);
        HttpManager.requestMBSServer(param, "ts000102", this);
    }

    /**
     * Returns true only when all five regex rules pass and both passwords match. The rules are
     * checked in list order, and the equality check runs only after every rule has passed.
     */
    private boolean validateInput() {

        //返回true验证通过，返回false验证失败
        loginName = loginNameEdit.getText().toString().trim();
        // Trimming drops leading and trailing spaces, so " abc " is validated and sent as "abc".
        pwd = pwdEdit.getText().toString().trim();
        confirmPwd = confirmPwdEdit.getText().toString().trim();
        mobile = mobileEdit.getText().toString().trim();
        smsCode = smsCodeEdit.getText().toString().trim();
        InputRule nameRule = new InputRule(getString(R.string.e_login_user_name), loginName, "userName", getString(R.string.input_error));
        InputRule pwdRule = new InputRule(getString(R.string.e_login_pass), pwd, "loginpass1", getString(R.string.input_error));
        InputRule confirmPwdRule = new InputRule(getString(R.string.e_confirm_pass), confirmPwd, "loginpass1", getString(R.string.input_error));
        InputRule mobileRule = new InputRule(getString(R.string.e_login_user_phone), mobile, "mobile", getString(R.string.input_error));
        InputRule smsRule = new InputRule(getString(R.string.sms_code_hint), smsCode, "sms", getString(R.string.input_error));

        ArrayList<InputRule> ruleList = new ArrayList<>();
        ruleList.add(nameRule);
        ruleList.add(pwdRule);
        ruleList.add(confirmPwdRule);
        ruleList.add(mobileRule);
        ruleList.add(smsRule);

        if (!RegexValidator.validateAll(mActivity, ruleList)) {
            return false;
        }
        // Two passwords that each pass "loginpass1" can still differ, and in that case the
        // regexp_two_no_same message is shown and nothing is sent.
        if (!pwd.equals(confirmPwd)) {
            DialogManager.getInstance().showMessage(getActivity(), getString(R.string.input_error), getString(R.string.regexp_two_no_same));
            return false;
        }
        return true;
    }

    @Override
    public boolean doSucess(MBSResponse response, final String requestBankInterface, String... extendInfos) {
        ProgressDialogHelper.getInstance().dismiss();
        if ("ts000102".equals(requestBankInterface)) {
            gotoSuccess(response);
        } else if ("ts000310".equals(requestBankInterface)) {
            Map<?, ?> data = response.getData();
            // Keeps the previous ciphertext when the data is null or empty. If the map lacks
            // "ciphertext", string concatenation stores the text "null".
            if (data != null && data.size() > 0) {
                cipherText = data.get("ciphertext") + "";
            }
            registerSmsRead(response, smsCodeEdit);
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    protected void getSmsCode(boolean isVoice, String captchaCode) {
        mobile = mobileEdit.getText().toString().trim();
        ArrayList<InputRule> ruleList = new ArrayList<>();
        InputRule mobileRule = new InputRule(getString(R.string.reg_confirm_phonenum), mobile, "mobile", getString(R.string.input_error));
        ruleList.add(mobileRule);
        if (RegexValidator.validateAll(getActivity(), ruleList)) {
            ProgressDialogHelper.getInstance().showDefault(mActivity);
            if (!isVoice) {
                TimerTaskUtil.getInstance().startGet(getActivity(), smsButton, iTimerTask);
            }
            sendSmsRegister(mobile, isVoice, captchaCode);
        }
    }

    @Override
    public boolean httpCallBackPreFilter(final MBSResponse response, final String requestBankInterface, String... extendInfos) {
        //设置获取短信按钮倒计时状态
        if (isSmsDisable(response, requestBankInterface)) {
            setSmsDisable(smsButton);
        }
        return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_confirm_next) {
            if (validateInput()) {
                submitRegister();
            }
        } else if (viewId == R.id.btn_sms_code) {
            requestSms(false);
        }
        // Runs the parent's click handling after the local branch, for every view.
        super.onClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once per instance in onCreate, before the view is built and before any SMS request
        // can start.
        initTimeKey();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        // The parent's returned view is discarded, and mMainView, which addContentView fills, is
        // returned instead.
        super.onCreateView(inflater, container, savedInstanceState);

        addContentView(R.layout.register_confirm_fragment);
        setHeadTitle(R.string.e_login_register_title);

        initViews();
        readArguments();
        initVoiceCode();

        return mMainView;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        // Only RESULT_OK closes this screen, and any other result leaves it open for another try.
        // The parent handler still runs in both cases.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            removeSelf();
        }
        super.onFragmentResult(requestCode, resultCode, data);
    }

    @Override
    protected void onGetVoiceCode() {
        super.onGetVoiceCode();
        requestSms(true);
    }

    @Override
    public void onStop() {
        // Clears both passwords whenever the screen stops, so they are empty when it returns to
        // view. The null check covers a stop before initViews has bound the fields.
        super.onStop();
        if (pwdEdit != null && confirmPwdEdit != null) {
            pwdEdit.setText("");
            confirmPwdEdit.setText("");
        }
    }

}
