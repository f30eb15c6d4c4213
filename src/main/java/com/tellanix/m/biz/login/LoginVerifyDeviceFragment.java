/*
 * Verifies a device through an SMS code. The mobile and loginName come from the arguments; the
 * code button requests a code through sendDeviceVerify, and commit validates the code and sends it
 * as request "ts010106". A "ts010106" success sets RESULT_OK and removes the fragment, while a
 * "ts000309" reply hooks SMS reading up to the code field. Any response whose status is not "0000"
 * clears the entered code. Both the back key and the header left button call loginOutSuccess on
 * the activity.
 */
package com.tellanix.m.biz.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.utils.TimerTaskUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.widget.MCombinEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 身份验证
 */
public class LoginVerifyDeviceFragment extends BizFragment {


    private TextView mobileTv;
    private MCombinEditText smsCodeEdt;
    private Button codeBtn;
    private Button commitBtn;
    private String loginName;
    private String mobile;
    private String smsCode;

    private void initViews() {
        mobileTv = (TextView) findViewById(R.id.tv_mobile);
        smsCodeEdt = (MCombinEditText) findViewById(R.id.edt_sms_code);
        smsCodeEdt.setMyInputType(MCombinEditText.MInputType.SMS);
        smsCodeEdt.setHint("短信验证码");
        codeBtn = (Button) findViewById(R.id.btn_code);
        commitBtn = (Button) findViewById(R.id.btn_commit);
        // This fragment's own onClick handles all three buttons; leftHeadBtn is a header button
        // that is not declared here.
        codeBtn.setOnClickListener(this);
        commitBtn.setOnClickListener(this);
        leftHeadBtn.setOnClickListener(this);
    }

    private void requestSmsCode(boolean useVoiceDefault) {
        getSmsCode(useVoiceDefault, "");
    }

    private void initArguments() {
        Bundle b = getArguments();
        // Without arguments, mobile and loginName stay null and are passed as they are to later
        // requests.
        if (b != null) {
            mobile = b.getString("mobile");
            loginName = b.getString("loginName");
            // The mobile is shown through StringUtil.getThreeForForString, not as the raw argument
            // value.
            mobileTv.setText(StringUtil.getThreeForForString(mobile));
        }
    }

    /**
     * Trims the code into smsCode, which submitVerify sends; only the "sms" rule is checked.
     */
    private boolean validateInputs() {
        smsCode = smsCodeEdt.getText().toString().trim();
        ArrayList<InputRule> rules = new ArrayList<InputRule>();
        InputRule codeRule = new InputRule("短信验证码", smsCode, "sms", getString(R.string.input_error));
        rules.add(codeRule);
        if (!RegexValidator.validateAll(mActivity, rules)) {
            return false;
        }
        return true;
    }

    /**
     * The progress dialog shown here is dismissed in doSucess.
     */
    private void submitVerify() {
        ProgressDialogHelper.getInstance().showDefault(mActivity);
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("code", smsCode);
        params.put("loginName", loginName);
        HttpManager.requestMBSServer(params, "ts010106", this);
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        ProgressDialogHelper.getInstance().dismiss();
        if ("ts000309".equals(requestBankInterface)) {
            registerSmsRead(response, smsCodeEdt);
        } else if ("ts010106".equals(requestBankInterface)) {
            setResult(RESULT_OK);
            removeSelf();
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    protected void getSmsCode(boolean isVoice, String captchaCode) {
        ProgressDialogHelper.getInstance().showDefault(mActivity);
        if (!isVoice) {
            TimerTaskUtil.getInstance().startGet(getActivity(), codeBtn, iTimerTask);
        }
        sendDeviceVerify(mobile, loginName, isVoice, captchaCode);
    }

    @Override
    public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface, String... extendInfos) {
        // Clears the typed code on any failing status, so a rejected code must be entered again.
        if (!response.getStatus().equals("0000")) {
            smsCodeEdt.setText("");
        }
        if (isSmsDisable(response, requestBankInterface)) {
            setSmsDisable(codeBtn);
        }
        return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
    }

    @Override
    public void onBackPressed() {
        mActivity.loginOutSuccess();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_code:
                requestSmsCode(false);
                break;
            case R.id.btn_commit:
                if (validateInputs()) {
                    submitVerify();
                }
                break;
            case R.id.btn_left_head:
                mActivity.loginOutSuccess();
                break;
        }
        super.onClick(v);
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
        setHeadTitle("身份验证");
        addContentView(R.layout.login_verify_device);
        initViews();
        initArguments();
        initVoiceCode();
        return mMainView;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        super.onFragmentResult(requestCode, resultCode, data);
    }

    @Override
    protected void onGetVoiceCode() {
        super.onGetVoiceCode();
        requestSmsCode(true);
    }
}
