/*
 * Verifies a visitor's mobile number with an SMS code, then opens the screen chosen by the "part"
 * argument. Tapping the SMS button validates the number, starts the button countdown and asks the
 * base class to send a code; the ts000310 reply supplies a ciphertext that is kept for submission.
 * Submitting validates both inputs and sends ts190101 with the mobile, the code and the
 * ciphertext. Success triggers ts060506 with a masked, DES-encrypted number, and that success
 * routes by partType. doSucess drives the chain, so each request waits for the previous reply to
 * arrive through that same callback.
 */
package com.tellanix.m.biz.net;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.net.form.FormPageController;
import com.tellanix.m.biz.net.form.FormSession;
import com.tellanix.m.crypto.CipherUtil;
import com.tellanix.m.crypto.RandomStringMasker;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.jni.JNIApi;
import com.tellanix.m.utils.TimerTaskUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MCombinEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Description:游客短信验证
 *
 */
public class VisitorVerifyFragment extends BizFragment {

    /***查询号***/
    private MCombinEditText mobileInput;
    /***短信验证码***/
    private MCombinEditText smsCodeInput;

    /**
     * validateInput refreshes both values from the inputs, and getSmsCode refreshes mobile as
     * well, so later steps send the text as it stood at the last validation or SMS request.
     */
    private String mobile;
    private String smsCode;
    private Button smsButton;

    /**
     * Selects both the target screen and the SMS bizType for values 0 to 3; it stays 0 when the
     * fragment has no arguments.
     */
    private int partType;
    private Bundle arguments;

    /**
     * Set from the ts000310 reply; if submit runs before any SMS reply, it stays empty and is sent
     * as an empty string.
     */
    private String ciphertext = "";


    private void initViews() {
        mobileInput = (MCombinEditText) findViewById(R.id.et_visitor_mobile);
        mobileInput.setHint(getString(R.string.np_visitor_mobile));
        mobileInput.setMyInputType(MCombinEditText.MInputType.PHONE);

        smsCodeInput = (MCombinEditText) findViewById(R.id.et_visitor_msm_code);
        smsCodeInput.setHint(getString(R.string.np_visitor_smscode));
        smsCodeInput.setMyInputType(MCombinEditText.MInputType.SMS);

        smsButton = (Button) findViewById(R.id.btn_msm);
        smsButton.setOnClickListener(this);

        findViewById(R.id.btn_visitor_verify_submit).setOnClickListener(this);
    }


    /**
     * 发送短信
     */
    private void sendSms(boolean isVoiceCode) {

        // Passes an empty captcha code; voice requests pass true, so getSmsCode skips the
        // countdown.
        getSmsCode(isVoiceCode,"");
    }

    /**
     * 取出待使用的数据
     */
    private void readArguments() {
        arguments = getArguments();
        if (arguments != null) {
            partType = arguments.getInt("part");
        }
    }


    /**
     * Removes this fragment and stores the mobile in FormSession before routing, so the next
     * screen can read it; part 0 forwards the reply's result string in the shared arguments with
     * request code 5.
     */
    private void handleVerifyResult(MBSResponse response) {
        removeSelf();
        ProgressDialogHelper.getInstance().dismiss();
        FormSession.getInstance().setMobile(mobile);
        switch (partType) {
            case 0:
                String result = response.getResult();
                NPMyDateRecordFragment myDateRecord =new NPMyDateRecordFragment();
                arguments.putString("result", result);
                myDateRecord.setArguments(arguments);
                addFragmentForResult(myDateRecord, 5);
                break;
            case 1:
                goToDateConfirm();
                break;
            case 2:
                FormPageController.openFormRecord(this,mobile);
                break;
            case 3:
                FormPageController.openForm(this,"");
                break;
        }

    }


    /**
     * 将交易请求数据写入map
     */
    private void submit() {

        // If either field fails its regex rule, nothing is sent and the progress dialog is not
        // shown.
        if (validateInput()) {
            ProgressDialogHelper.getInstance().showDefault(mActivity);
            HashMap<String, String> dateMap = new HashMap<>();
            dateMap.put("mobile", mobile);
            dateMap.put("smsCode", smsCode);
            dateMap.put("ciphertext", ciphertext);
            // 游客短信验证(ts190101)
            HttpManager.requestMBSServer(dateMap, "ts190101", this);
        }
    }

    /**
     * 合法性校验
     */
    private boolean validateInput() {

        mobile = mobileInput.getText().toString().trim();
        smsCode = smsCodeInput.getText().toString().trim();
        InputRule mobileRule = new InputRule(getString(R.string.np_visitor_mobile), mobile, "mobile", getString(R.string.input_error));
        InputRule smsRule = new InputRule(getString(R.string.np_visitor_smscode), smsCode, "sms", getString(R.string.input_error));
        ArrayList<InputRule> inputRules = new ArrayList<>();
        inputRules.add(mobileRule);
        inputRules.add(smsRule);
        return RegexValidator.validateAll(mActivity, inputRules);

    }

    /**
     * 加密号码
     */
    private void requestVisitorKey() {
        HashMap<String, String> dateMap = new HashMap<>();
        dateMap.put("mobile", mobile);
        try {
            // The 3DES key comes from native code; if encryption or masking throws, the request
            // still goes out with only the mobile.
            String encryptPhone = CipherUtil.desEncrypt(mobile, JNIApi.get3DESKey());
            dateMap.put("visitorKey", RandomStringMasker.maskWithRandom(encryptPhone));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpManager.requestMBSServer(dateMap, "ts060506", this);

    }

    /**
     * 进入预约确认界面
     */
    private void goToDateConfirm() {
        // onFragmentResult matches request code 4, so a confirmed booking also closes this screen.
        arguments.putString("mobile", mobile);
        NPDateConfirmFragment dateConfirm = new NPDateConfirmFragment();
        dateConfirm.setArguments(arguments);
        addFragmentForResult(dateConfirm, 4);
    }

    /**
     * 短信发送成功，保存返回的密文并注册短信读取
     */
    private void onSmsCiphertextResponse(MBSResponse response) {
        ProgressDialogHelper.getInstance().dismiss();
        Map data = response.getData();
        if (data != null && data.size() > 0) {
            // String concatenation turns a missing entry into the text "null" rather than null.
            ciphertext = data.get("ciphertext") + "";
        }
        // Runs even when the reply carries no data, so SMS reading is registered after every
        // successful send.
        registerSmsRead(response, smsCodeInput);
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
        setHeadTitle(R.string.title_np_visitor);
        addContentView(R.layout.visitor_verify_fragment);
        // initViews must run before any click handler, because getSmsCode and validateInput read
        // the input fields.
        initViews();
        readArguments();
        initVoiceCode();
        return mMainView;
    }

    @Override
    protected void getSmsCode(boolean isVoice,String captchaCode) {
        mobile = mobileInput.getText().toString().trim();
        InputRule mobileRule = new InputRule(getString(R.string.np_visitor_mobile), mobile, "mobile", getString(R.string.input_error));
        if (RegexValidator.validate(mActivity, mobileRule)) {
            ProgressDialogHelper.getInstance().showDefault(mActivity);
            // Only text SMS requests start the countdown on the SMS button.
            if (!isVoice) {
                TimerTaskUtil.getInstance().startGet(mActivity, smsButton, iTimerTask);
            }
            String bizType = null;
            // Maps part to bizType; for example, part 2 sends "34". Any other part returns here
            // without sending a request.
            switch (partType) {
                case 0:
                    bizType = "32";
                    break;
                case 1:
                    bizType = "33";
                    break;
                case 2:
                    bizType = "34";
                    break;
                case 3:
                    bizType = "36";
                    break;
                default:
                    return;
            }
            sendSmsVisitor(mobile, bizType, isVoice,captchaCode);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_msm:
                sendSms(false);
                break;
            case R.id.btn_visitor_verify_submit://短信验证
                submit();
                break;
        }

        // super.onClick runs after local handling for every click, including the two buttons
        // handled here.
        super.onClick(v);
    }

    /**
     * 获取语音验证码
     */
    @Override
    protected void onGetVoiceCode() {
        super.onGetVoiceCode();
        // Takes the same path as the SMS button but with isVoice set to true, so no countdown
        // starts.
        sendSms(true);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        // Only the date-confirm result (code 4) is handled here; on RESULT_OK this screen passes
        // RESULT_OK back to its caller and closes.
        if (4 == requestCode) {
            if (RESULT_OK == resultCode) {
                setResult(RESULT_OK);
                removeSelf();
            }
        }
        super.onFragmentResult(requestCode, resultCode, data);
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        // Steps the chain: the SMS reply stores the ciphertext, code verification triggers the
        // visitor-key request, and that reply routes to the next screen. Other interfaces only
        // reach the base class.
        if ("ts000310".equals(requestBankInterface)) {
            onSmsCiphertextResponse(response);
        } else if ("ts190101".equals(requestBankInterface)) {
            requestVisitorKey();
        } else if ("ts060506".equals(requestBankInterface)) {
            handleVerifyResult(response);

        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    /**
     * 交易回调预处理：短信不可用时禁用发送按钮
     */
    @Override
    public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface, String... extendInfos) {
        // Runs before the success callbacks and disables the SMS button whenever the base class
        // judges the reply to mean SMS is unavailable.
        if (isSmsDisable(response,requestBankInterface)){
            setSmsDisable(smsButton);
        }
        return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
    }

}
