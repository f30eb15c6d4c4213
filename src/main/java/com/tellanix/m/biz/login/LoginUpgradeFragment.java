/*
 * Collects an account number, a six-digit transaction password, an SMS code and, when the
 * arguments carry no mobile number, a typed mobile number, then submits them together as request
 * "ts000104". onCreateView builds the views, reads the arguments (which set hasMobile and choose
 * which mobile row is visible), binds listeners and sets up the voice-code option, in that order.
 * A code request, from the button or by voice, checks the typed mobile if one is needed, starts
 * the countdown for text codes and sends the SMS request. A "ts000310" reply stores its
 * ciphertext, which the submit later sends back. A successful submit opens the success screen for
 * request 0x65, and that result closes this fragment with RESULT_OK.
 */
package com.tellanix.m.biz.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.utils.TimerTaskUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 注册界面
 */
public class LoginUpgradeFragment extends BizFragment {

    private TextView acctNameView;
    private MCombinEditText accountEdt;
    private TextView tipsTv;
    private TextView tips2Tv;
    private SafeKeyBoardEditText passwordEdt;
    private Button verCodeBtn;
    private MCombinEditText smsCodeEdt;
    private TextView mobileTv;
    private MCombinEditText mobileEdt;
    private TextView agreeText;
    private CheckBox agreeCheckBox;
    private Button commitBtn;
    /**
     * Mirrors the agreement checkbox; the commit button is enabled only while this is true, and it
     * starts false to match the disabled button.
     */
    private Boolean agreed = false;
    /**
     * Overwritten from a "ts000310" reply; if no such reply arrives before submitting, the initial
     * value is what gets sent.
     */
    private String ciphertext = "";
    private String custName;
    private String mobile;
    private String accountNo;
    private String password;
    private String smsCode;
    /**
     * Taken from the KEY_TRADECIPHERTEXT argument and sent unchanged on submit; Bundle.getString
     * returns null when the key is absent, which replaces the initial value.
     */
    private String tradeCiphertext = "";
    /**
     * True when the arguments supplied a mobile number; decides whether the mobile comes from the
     * arguments or from mobileEdt, and whether it is validated.
     */
    private boolean hasMobile;

    private void initViews() {
        acctNameView = (TextView) findViewById(R.id.tv_acct_name);
        accountEdt = (MCombinEditText) findViewById(R.id.edt_acct);
        accountEdt.setHint(getString(R.string.e_acc_num));
        accountEdt.setMyInputType(MCombinEditText.MInputType.ACCNUM);
        tipsTv = (TextView) findViewById(R.id.tv_tips);
        tips2Tv = (TextView) findViewById(R.id.tv_tips2);
        passwordEdt = (SafeKeyBoardEditText) findViewById(R.id.edt_password);
        passwordEdt.setPwdLen(6);
        verCodeBtn = (Button) findViewById(R.id.ver_num_btn);
        smsCodeEdt = (MCombinEditText) findViewById(R.id.edt_sms_code);
        smsCodeEdt.setHint(getString(R.string.sms_code_hint));
        smsCodeEdt.setMyInputType(MCombinEditText.MInputType.SMS);

        mobileTv = (TextView) findViewById(R.id.tv_mobile);
        mobileEdt = (MCombinEditText) findViewById(R.id.mobileEdt);
        mobileEdt.setMyInputType(MCombinEditText.MInputType.PHONE);
        mobileEdt.setHint(getString(R.string.e_login_user_phone));
        agreeText = (TextView) findViewById(R.id.tv_agree);
        agreeCheckBox = (CheckBox) findViewById(R.id.agree_checkbox);
        commitBtn = (Button) findViewById(R.id.btn_commit);
        // Stays disabled until the agreement checkbox is ticked.
        commitBtn.setEnabled(false);
    }


    /**
     * One listener shared by both tip views, so either view shows the same message dialog.
     */
    private View.OnClickListener tipsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DialogManager.getInstance().showMessage(mActivity,
                    getString(R.string.input_error),
                    getString(R.string.e_select_phone_tip));
        }
    };

    /**
     * Routes both the button path and the voice path into getSmsCode with an empty captcha.
     */
    private void requestSmsCode(boolean useVoiceDefault) {
        getSmsCode(useVoiceDefault, "");
    }

    /**
     * isTransFlag 为 "1" 时表示部分转账
     */
    private boolean isTransFlag(MBSResponse mbsResponse) {
        // A missing key gives false, as does any value other than "1"; the result becomes the
        // "part" flag for the success screen.
        return (mbsResponse.getData().get("isTransFlag") != null && mbsResponse.getData().get("isTransFlag").equals("1"));
    }

    /**
     * Must run after initViews because it writes into views found there. With no arguments, or no
     * "data", hasMobile stays false and the layout's default row visibility stands.
     */
    private void initArguments() {
        Bundle b = getArguments();
        if (b != null) {
            tradeCiphertext = b.getString("KEY_TRADECIPHERTEXT");
            String data = b.getString("data");
            if (StringUtil.isNullOrEmpty(data)) {
                return;
            }
            MBSResponse response = getMBSResponse(data);
            Map map = response.getData();
            // String concatenation turns a missing key into the text "null", which is why the
            // check below tests for "null" as well as "".
            custName = "" + map.get("custName");
            mobile = "" + map.get("mobile");

            acctNameView.setText(custName);
            // Example: data without a "mobile" entry gives mobile "null", so hasMobile is false
            // and the mobile input row is shown instead of the fixed number.
            if (!"null".equals(mobile) && !"".equals(mobile)) {
                hasMobile = true;
                mobileTv.setVisibility(View.VISIBLE);
                mobileTv.setText(mobile);
                findViewById(R.id.reg_mobile_linear1).setVisibility(View.VISIBLE);
                findViewById(R.id.reg_mobile_linear2).setVisibility(View.GONE);
                findViewById(R.id.divider).setVisibility(View.GONE);
            } else {
                mobileTv.setVisibility(View.GONE);
                findViewById(R.id.reg_mobile_linear1).setVisibility(View.GONE);
                findViewById(R.id.reg_mobile_linear2).setVisibility(View.VISIBLE);
                findViewById(R.id.divider).setVisibility(View.VISIBLE);
                hasMobile = false;
            }
        }
    }

    private void bindListeners() {
        tipsTv.setOnClickListener(tipsClickListener);
        tips2Tv.setOnClickListener(tipsClickListener);
        verCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSmsCode(false);
            }
        });
        agreeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWebViewFragment(getString(R.string.e_mobile_title), "file:///android_asset/page/regagreeinfo.html");
            }
        });
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreed = isChecked;
                // Re-evaluated on every toggle, so unticking the box disables commit again.
                commitBtn.setEnabled(agreed ? true : false);
            }
        });
        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInputs()) {
                    submitUpgrade();
                }
            }
        });
    }

    /**
     * The mobile sent is the argument value when hasMobile is true, otherwise the typed value that
     * validateInputs just read.
     */
    private void submitUpgrade() {
        ProgressDialogHelper.getInstance().show(mActivity);
        Map<String, String> params = new HashMap<String, String>();
        params.put("acctNo", accountNo);
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("smsCode", smsCode);
        params.put("ciphertext", ciphertext);
        params.put("tradeCiphertext", tradeCiphertext);
        HttpManager.requestMBSServer(params, "ts000104", this);
    }

    /**
     * Reads and trims each field into members that submitUpgrade then sends. The typed mobile is
     * added as a fourth rule only when no mobile came from the arguments. The result is whatever
     * RegexValidator.validateAll returns for the whole list.
     */
    private boolean validateInputs() {
        accountNo = accountEdt.getText().toString().trim();
        smsCode = smsCodeEdt.getText().toString().trim();
        password = passwordEdt.getText().toString().trim();
        InputRule accountNoRule = new InputRule(getString(R.string.e_acc_num), accountNo, "accnum", getString(R.string.input_error));
        InputRule passwordRule = new InputRule(getString(R.string.regexp_tran_pwd), password, "cashpass", getString(R.string.input_error));
        InputRule codeRule = new InputRule(getString(R.string.sms_code_hint), smsCode, "sms", getString(R.string.input_error));
        ArrayList<InputRule> rules = new ArrayList<InputRule>();
        rules.add(accountNoRule);
        rules.add(passwordRule);
        rules.add(codeRule);
        if (!hasMobile) {
            mobile = mobileEdt.getText().toString().trim();
            InputRule mobileRule = new InputRule(getString(R.string.e_login_user_phone), mobile, "mobile", getString(R.string.input_error));
            rules.add(mobileRule);
        }
        if (RegexValidator.validateAll(mActivity, rules)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        ProgressDialogHelper.getInstance().dismiss();
        if ("ts000104".equals(requestBankInterface)) {
            LoginUpgradeSuccessFragment loginRegisterSuccessFragment = new LoginUpgradeSuccessFragment();
            Bundle b = new Bundle();
            // A "1" flag hides the success screen's tip text.
            boolean part = isTransFlag(response);
            b.putBoolean("part", part);
            loginRegisterSuccessFragment.setArguments(b);
            // 0x65 must match the request code checked in onFragmentResult.
            addFragmentForResult(loginRegisterSuccessFragment, 0x65);
        } else if ("ts000310".equals(requestBankInterface)) {
            Map map = response.getData();
            // Only a non-empty data map replaces ciphertext; a map without the key stores the text
            // "null".
            if (map != null && map.size() > 0) {
                ciphertext = "" + map.get("ciphertext");
            }
            //寻找短信验证码
            registerSmsRead(response, smsCodeEdt);
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    protected void getSmsCode(boolean isVoice, String captchaCode) {

        if (!hasMobile) {
            mobile = mobileEdt.getText().toString().trim();
            ArrayList<InputRule> list = new ArrayList<InputRule>();
            // 验证手机号码输入是否正确
            InputRule inputRule = new InputRule(getString(R.string.reg_confirm_phonenum), mobile, "mobile", getString(R.string.input_error));
            list.add(inputRule);
            if (!RegexValidator.validateAll(getActivity(), list)) {
                return;
            }
            ProgressDialogHelper.getInstance().showDefault(mActivity);
            if (!isVoice) {
                TimerTaskUtil.getInstance().startGet(getActivity(), verCodeBtn, iTimerTask);
            }
        } else {
            ProgressDialogHelper.getInstance().showDefault(mActivity);
            if (!isVoice) {
                TimerTaskUtil.getInstance().startGet(getActivity(), verCodeBtn, iTimerTask);
            }
        }

        // When hasMobile is true this is the mobile taken from the arguments.
        sendSmsRegister(mobile, isVoice, captchaCode);
    }

    @Override
    public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface, String... extendInfos) {
        if (isSmsDisable(response, requestBankInterface)) {
            setSmsDisable(verCodeBtn);
        }
        return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTimeKey();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        addContentView(R.layout.login_upgrade_fragment);
        setHeadTitle(R.string.e_login_register_title);
        // RESULT_OK is the result from the start, not only after a successful upgrade.
        setResult(RESULT_OK);
        initViews();
        initArguments();
        bindListeners();
        initVoiceCode();
        return mMainView;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // The success screen only closes itself with RESULT_OK, and this screen closes in turn,
        // still reporting RESULT_OK.
        if (requestCode == 0x65) {
            setResult(RESULT_OK);
            removeSelf();
        }
    }

    @Override
    protected void onGetVoiceCode() {
        super.onGetVoiceCode();
        requestSmsCode(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the entered password whenever the fragment stops; the null check covers a stop
        // before the views exist.
        if(passwordEdt!=null){
            passwordEdt.setText("");
        }
    }
}
