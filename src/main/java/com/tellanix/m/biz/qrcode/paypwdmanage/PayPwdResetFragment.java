/*
 * First step of resetting a forgotten payment password. The user proves identity with certificate
 * type and number, name, bound account, a password and an SMS code sent to the mobile held in
 * SellingBankInfo. Next validates the fields and calls getToken; when the token reply succeeds,
 * doSucess submits the stored values through PayPwdManageController.setPayPwdByCert. A successful
 * "ts240203" reply opens PayPwdConfirmFragment with the reply's result. When that fragment returns
 * RESULT_OK under request code 101, this one passes RESULT_OK on and removes itself.
 */
package com.tellanix.m.biz.qrcode.paypwdmanage;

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
import com.tellanix.m.constant.DictionaryData;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.utils.TimerTaskUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;
import com.tellanix.m.widget.rightspinner.MTextViewUtil;

import java.util.ArrayList;

/**
 * 重置现金支付密码 .
 *
 */
public class PayPwdResetFragment extends BizFragment {

    private View certTypeView;
    private TextView certTypeText;
    private MCombinEditText certInput;
    private MCombinEditText nameInput;
    private MCombinEditText acctInput;
    private MCombinEditText smsCodeInput;
    private SafeKeyBoardEditText passwordInput;
    private TextView mobileText;
    private Button nextButton;
    private Button smsButton;

    private String certType;
    private String certNo;
    private String name;
    private String acctNo;
    private String smsCode;
    private String password;
    private String mobile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTimeKey();
    }

    private void initViews() {
        // 证件类型
        certTypeView = findViewById(R.id.view_certificate_type);
        certTypeText = (TextView) findViewById(R.id.tv_certificate_type);
        // 证件号码
        certInput = (MCombinEditText) findViewById(R.id.edt_certificate);
        certInput.setHint(getString(R.string.paypwd_reset_certificate));
        // 姓名
		nameInput = (MCombinEditText) findViewById(R.id.edt_name);
		nameInput.setHint(getString(R.string.paypwd_reset_name));
        // 绑定户账号
        acctInput = (MCombinEditText) findViewById(R.id.edt_acct);
        acctInput.setMyInputType(MCombinEditText.MInputType.ACCNUM);
        acctInput.setHint(getString(R.string.paypwd_reset_acct));
        // 短信验证码
        smsCodeInput = (MCombinEditText) findViewById(R.id.edt_sms_code);
        smsCodeInput.setMyInputType(MCombinEditText.MInputType.SMS);
        smsCodeInput.setHint(getString(R.string.paypwd_reset_sms_veirify));
        // 现金支付密码
        passwordInput = (SafeKeyBoardEditText) findViewById(R.id.edt_password);
        passwordInput.setPwdLen(6);
        passwordInput.setHint(getString(R.string.paypwd_reset_cash_pwd));
        // 手机号
        mobileText = (TextView) findViewById(R.id.tv_mobile);
        nextButton = (Button) findViewById(R.id.btn_next);
        smsButton = (Button) findViewById(R.id.btn_sms);
        // The mobile is read once here and reused by getSmsCode for every code request; the label
        // shows it through StringUtil.getThreeForForString rather than as read.
        mobile = (String) (SellingBankInfo.getInstance()).getResponseData().get("mobile");
        mobileText.setText(StringUtil.getThreeForForString(mobile));
    }

    /**
     * get sms code
     *
     * @param isVoice voice
     */
    private void sendSmsCode(boolean isVoice) {
        getSmsCode(isVoice, "");
    }

    /**
     * 证件类型
     */
    private void setupCertTypeSelector() {
        // The button listeners are attached here rather than in initViews, so this must run after
        // initViews has found the buttons, as onCreateView arranges.
        smsButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // The first certificate type is preselected; MTextViewUtil then lets the user pick another
        // into certTypeText, which checkInputs reads back.
        certType = DictionaryData.certificateTypes.get(0);
        certTypeText.setText(certType);
        MTextViewUtil textViewUtil = new MTextViewUtil(getActivity(), DictionaryData.certificateTypes, certTypeText,
                certTypeView, getString(R.string.e_select_certificate_type));
        textViewUtil.setRightListenner();
    }

    private boolean checkInputs() {
        // certType is taken from the label, not from a field set by the picker, so whatever the
        // label shows at submit time is what later gets converted to a code.
        certType = certTypeText.getText().toString().trim();
        certNo = certInput.getText().toString().trim();
        name = nameInput.getText().toString().trim();
        acctNo = acctInput.getText().toString().trim();
        smsCode = smsCodeInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();
		// The certificate type has no rule of its own; the other five inputs are checked against
		// their named rules.
		InputRule certNoRule = new InputRule(getString(R.string.paypwd_reset_certificate), certNo, "identitycode",
				getString(R.string.input_error));
		InputRule acctRule = new InputRule(getString(R.string.paypwd_reset_acct), acctNo, "accnum",
				getString(R.string.input_error));
        InputRule nameRule = new InputRule(getString(R.string.paypwd_reset_name), name, "accountName",
                getString(R.string.input_error));
        InputRule passWordRule = new InputRule(getString(R.string.paypwd_reset_cash_pwd), password, "cashpass",
                getString(R.string.input_error));
        InputRule smsCodeRule = new InputRule(getString(R.string.paypwd_reset_sms_veirify), smsCode, "sms",
                getString(R.string.input_error));
        ArrayList<InputRule> list = new ArrayList<InputRule>();
        list.add(certNoRule);
        list.add(nameRule);
		list.add(acctRule);
        list.add(passWordRule);
        list.add(smsCodeRule);
        // There is no two-field match test here, unlike PayPwdAlterFragment; passing every rule is
        // enough.
        if (!RegexValidator.validateAll(mActivity, list))
            return false;
        return true;
    }

    @Override
    public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface, String... extendInfos) {
        // Written as "0000".equals, so a null status also counts as failure and clears the SMS
        // field.
        if (!"0000".equals(response.getStatus())) {
            smsCodeInput.setText("");
        }
        // 是否需要倒计时
        if (isSmsDisable(response, requestBankInterface)) {
            // 设置 倒计时
            setSmsDisable(smsButton);
        }
        return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        ProgressDialogHelper.getInstance().dismiss();
        if ("ts000309".equals(requestBankInterface)) {
            super.registerSmsRead(response, smsCodeInput);
        } else if ("getToken".equals(requestBankInterface)) {
            PayPwdManageController controller = new PayPwdManageController(mActivity);
            controller.setPayPwdByCert(false, acctNo, DictionaryData.certificateNameToCode.get(certType), certNo,
                    name, password, smsCode, this);
        } else if ("ts240203".equals(requestBankInterface)) {
            PayPwdConfirmFragment fragment = new PayPwdConfirmFragment();
            Bundle bundle = new Bundle();
            bundle.putString("data", response.getResult());
            fragment.setArguments(bundle);
            // The reply's result goes to the confirm step as "data", and 101 is the request code
            // onFragmentResult waits for.
            addFragmentForResult(fragment, 101);
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        if (resultCode == RESULT_OK && requestCode == 101) {
            setResult(RESULT_OK);
            this.removeSelf();
        }
        super.onFragmentResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle(R.string.paypwd_reset_title);
        addContentView(R.layout.paypwd_reset_fragment);
        initViews();
        setupCertTypeSelector();
        initVoiceCode();
        return mMainView;
    }

    @Override
    protected void getSmsCode(boolean isVoice, String captchaCode) {
        ProgressDialogHelper.getInstance().showDefault(mActivity);
        if (!isVoice)
            TimerTaskUtil.getInstance().startGet(getActivity(), smsButton, iTimerTask);
        // Same flow as the change screen's getSmsCode, with the fixed "39" in place of "40" and
        // the mobile cached by initViews.
        sendMsgVerify(mobile, "39", isVoice, captchaCode);
    }

    @Override
    protected void onGetVoiceCode() {
        super.onGetVoiceCode();
        sendSmsCode(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sms:
                sendSmsCode(false);
                break;
            case R.id.btn_next:
                if (checkInputs()) {
                    // Only the token request is sent here; the reset itself waits for the token
                    // reply in doSucess.
                    getToken();
                }
                break;
            default:
                break;
        }
        super.onClick(v);
    }

    /**
     * 回到onStop，将EditText的内容清空
     */
    @Override
    public void onStop() {
        super.onStop();
        // Only the password box is cleared on stop; the identity fields keep their text, and the
        // null check covers a fragment whose views were never built.
        if (passwordInput == null) {
            return;
        } else {
            passwordInput.setText("");
        }
    }

}
