/*
 * Final confirmation step of a mobile-pay bind, change or unbind. It receives the chosen account,
 * bank and phone through the argument Bundle built by start, shows them masked, and collects an
 * SMS code plus a transaction password, which the cancel case can leave out. onCreateView builds
 * the views, then bindArguments picks the SMS bizCode and texts from the module string, then a
 * text SMS code is requested at once. On submit the inputs are validated and handed to
 * MpayController. A ts030107 or ts030108 success opens MpaySuccessFragment with the raw result,
 * while a ts000309 success hooks the SMS reader to the code field.
 */
package com.tellanix.m.biz.mobilepay.step;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.mobilepay.MpayController;
import com.tellanix.m.biz.mobilepay.MpayHomeFragment;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.utils.TimerTaskUtil;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;
import com.tellanix.m.widget.keyboard.MbsKeyboardDelegate;

import java.util.ArrayList;

public class MpayConfirmFragment extends BizFragment {

    private TextView phoneText, bankNameText, acctNoText;

    private View passwordView;

    private SafeKeyBoardEditText smsCodeInput;
    private Button smsCodeButton;
    private SafeKeyBoardEditText passwordInput;
    private TextView pwdTitleText, acctPhoneText;

    private MpayController flowHelper;

    /**
     * One of MODULE_REGISTER, MODULE_UPDATE or MODULE_CANCEL. Any other value keeps bizCode at 62,
     * leaves the phone and bank texts unset, and makes submit do nothing.
     */
    private String module;
    private String acctName, acctNo, bankName, dpsHandle, phoneNo;
    private boolean isDefault;
    /**
     * Business code sent with every SMS request: 62 for register, 63 for update, 64 for cancel,
     * chosen in bindArguments.
     */
    private String bizCode;

    private String smsCode, password;
    /**
     * True only after bindArguments hid the password block in cancel mode; submit forwards it to
     * cancelMpayBind.
     */
    private boolean passwordHidden = false;


    /**
     * Defaults match register, so a fragment created without arguments still has a module and an
     * SMS code.
     */
    public MpayConfirmFragment() {
        module = "MODULE_REGISTER";
        bizCode = "62";
    }

    private void initViews() {
        phoneText = (TextView) findViewById(R.id.tv_phone_no);
        bankNameText = (TextView) findViewById(R.id.tv_name_bank);
        acctNoText = (TextView) findViewById(R.id.tv_acct_no);
        initSmsViews();
        passwordView = findViewById(R.id.view_password);
        pwdTitleText = (TextView) findViewById(R.id.tv_pwd_title);
        passwordInput = (SafeKeyBoardEditText) findViewById(R.id.et_password);
        passwordInput.setPwdLen(6);
        passwordInput.setHint(R.string.tran_pwd);

        // The submit click is routed to this fragment's onClick.
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    /**
     * Packs the step's inputs under the same keys that bindArguments reads back, then pushes the
     * new fragment with addFragment; both sides must keep these keys in step.
     */
    public static void start(BizFragment from, String module, String acctName, String acctNo, String bankName, String dpsHdl, String mobileNo, boolean isDefault) {
        BizFragment to = new MpayConfirmFragment();
        Bundle args = new Bundle();
        args.putString("KEY_MODULE", module);
        args.putString("KEY_ACCT_NAME", acctName);
        args.putString("KEY_ACCT_NO", acctNo);
        args.putString("KEY_ACCT_BANKNAME", bankName);
        args.putString("KEY_ACCT_DPSHDL", dpsHdl);
        args.putString("KEY_PHONE_NO", mobileNo);
        args.putBoolean("KEY_IS_DEFAULT", isDefault);
        to.setArguments(args);
        from.addFragment(to);
    }

    private void initSmsViews() {
        acctPhoneText = (TextView) findViewById(R.id.tv_acct_phone);
        smsCodeInput = (SafeKeyBoardEditText) findViewById(R.id.et_sms_code);
        smsCodeInput.setHint(getString(R.string.sms_code_hint));
        // The keyboard delegate's doClick jumps to the password keyboard, the same as the IME next
        // action below; doClose does nothing.
        smsCodeInput.setPwdLen(6, false, new MbsKeyboardDelegate() {
            @Override
            public void doClick() {
                showPasswordKeyboard();
            }

            @Override
            public void doClose() {
            }
        });
        smsCodeInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        smsCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_NEXT) {
                    showPasswordKeyboard();
                }
                // Returning false leaves the action unconsumed, so default handling still runs
                // after the password keyboard is queued.
                return false;
            }
        });

        smsCodeButton = (Button) findViewById(R.id.btn_sms_code);
        smsCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A manual resend takes the text path with an empty captcha, which also restarts
                // the countdown on this button.
                getSmsCode(false, "");
            }
        });
    }

    private void showPasswordKeyboard() {
        //点击下一步切换到交易密码
        passwordInput.post(new Runnable() {
            @Override
            public void run() {
                passwordInput.showInputWindow();
            }
        });
    }

    /**
     * Must run after initViews because it writes straight into the views. With no arguments
     * nothing is set, and bizCode keeps its constructor value of 62.
     */
    private void bindArguments() {
        Bundle args = getArguments();
        if (args != null) {
            module = args.getString("KEY_MODULE", "MODULE_REGISTER");
            acctName = args.getString("KEY_ACCT_NAME");
            acctNo = args.getString("KEY_ACCT_NO");
            bankName = args.getString("KEY_ACCT_BANKNAME");
            dpsHandle = args.getString("KEY_ACCT_DPSHDL");
            phoneNo = args.getString("KEY_PHONE_NO");
            isDefault = args.getBoolean("KEY_IS_DEFAULT");

            String maskPhone = StringUtil.forSpaceforMobile(phoneNo);

            if ("MODULE_REGISTER".equals(module)) {
                bizCode = "62";
                phoneText.setText(getString(R.string.mpay_confirm_phone1, maskPhone));
                bankNameText.setText(getString(R.string.mpay_acct_bank1, acctName));
            } else if ("MODULE_UPDATE".equals(module)) {
                bizCode = "63";
                phoneText.setText(getString(R.string.mpay_confirm_phone2, maskPhone));
                bankNameText.setText(getString(R.string.mpay_acct_bank1, acctName));
            } else if ("MODULE_CANCEL".equals(module)) {
                bizCode = "64";
                phoneText.setText(getString(R.string.mpay_confirm_phone3, maskPhone));
                bankNameText.setText(getString(R.string.mpay_acct_bank2, acctName, bankName));
                //满足条件时隐藏密码输入
                if (isPasswordHidden()) {
                    passwordHidden = true;
                    passwordView.setVisibility(View.GONE);
                }
            }

            acctNoText.setText(StringUtil.forSpacefor(acctNo));
            acctPhoneText.setText(StringUtil.getThreeForForString(phoneNo));//交易帐号预留手机号显示

            // Title shows only the last four characters, e.g. acctNo 6222000011112222 (16 chars)
            // gives substring(12) = "2222"; a null number or one of four characters or fewer is
            // passed through whole.
            String lastFourAcct = acctNo;
            if (lastFourAcct != null && lastFourAcct.length() > 4) {
                lastFourAcct = acctNo.substring(acctNo.length() - 4);
            }
            pwdTitleText.setText(getString(R.string.tran_pwd_title, lastFourAcct));
        }
    }

    //解绑时，账户开户行不是313591001001则不需要交易密码
    private boolean isPasswordHidden() {
        // A null dpsHandle also fails the equals test, so cancel with no handle hides the
        // password.
        return "MODULE_CANCEL".equals(module) && !"313591001001".equals(dpsHandle);
    }

    /**
     * Reads the fields into smsCode and password as a side effect, and submit sends those fields,
     * so this must run first. When the password is hidden, password is not read and keeps its
     * earlier value.
     */
    private boolean validateInput() {
        boolean ret = true;
        ArrayList<InputRule> rules = new ArrayList<>();
        smsCode = smsCodeInput.getText().toString().trim();
        rules.add(new InputRule(getString(R.string.sms_code_hint), smsCode, "sms", getString(R.string.input_error)));

        if (!isPasswordHidden()) {
            password = passwordInput.getText().toString().trim();
            rules.add(new InputRule(getString(R.string.regexp_tran_pwd), password, "cashpass", getString(R.string.input_error)));
        }

        // ret turns false if any of the rules fails validateAll.
        if (!RegexValidator.validateAll(mActivity, rules)) {
            ret = false;
        }
        return ret;
    }

    /**
     * Register sends acctNo in every account slot with true. Update sends the currently bound
     * MpayHomeFragment.bindAcctNo plus the new acctNo with false. Cancel sends bindAcctNo,
     * dpsHandle and the hidden flag.
     */
    private void submit() {
        if ("MODULE_REGISTER".equals(module)) {
            flowHelper.submitMpayInput(this, acctNo, smsCode, password, acctNo, acctNo, true, isDefault);
        } else if ("MODULE_UPDATE".equals(module)) {
            flowHelper.submitMpayInput(this, MpayHomeFragment.bindAcctNo, smsCode, password, acctNo, acctNo, false, isDefault);
        } else if ("MODULE_CANCEL".equals(module)) {
            flowHelper.cancelMpayBind(this, MpayHomeFragment.bindAcctNo, dpsHandle, smsCode, password, passwordHidden);
        }
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        // The progress dialog is dismissed for every response, and super always supplies the
        // return value.
        ProgressDialogHelper.getInstance().dismiss();
        if ("ts000309".equals(requestBankInterface)) {
            //去短信中读取
            registerSmsRead(response, smsCodeInput);
        } else if ("ts030107".equals(requestBankInterface) || "ts030108".equals(requestBankInterface)) {
            Bundle data = new Bundle();
            data.putString("KEY_MODULE", module);
            data.putString("KEY_METHOD", requestBankInterface);
            data.putString("KEY_DATA", response.getResult());
            MpaySuccessFragment.start(this, data);
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    protected void getSmsCode(boolean isVoice, String captchaCode) {
        ProgressDialogHelper.getInstance().showDefault(mActivity);
        if (!isVoice) {
            TimerTaskUtil.getInstance().startGet(getActivity(), smsCodeButton, iTimerTask);
        }
        sendSmsMpay(acctNo, phoneNo, bizCode, isVoice, captchaCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Only a form that passes validation reaches submit.
                if (validateInput()) {
                    submit();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTimeKey();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        setHeadTitle(R.string.title_mpay_home);
        setSlidingMode(SLIDING_MODE_NONE);

        addContentView(R.layout.mpay_confirm_fragment);

        flowHelper = new MpayController(this);

        // Order matters: views first, then arguments, which need those views and set bizCode, then
        // voice setup, then the automatic first SMS request, which uses that bizCode.
        initViews();
        bindArguments();

        initVoiceCode();
        getSmsCode(false, "");
        return mMainView;
    }

    //语音
    @Override
    protected void onGetVoiceCode() {
        super.onGetVoiceCode();
        // The voice path reuses getSmsCode with isVoice true, so no countdown is started.
        getSmsCode(true, "");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the password whenever the fragment stops, so a typed password never survives
        // leaving the page.
        if (passwordInput != null)
            passwordInput.setText("");
    }

}
