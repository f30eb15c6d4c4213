/*
 * Lets the user change the payment password by entering the old password, the new one twice and an
 * SMS code. The SMS button requests a code for the mobile held in SellingBankInfo. The next button
 * validates the fields and hands them to PayPwdManageController.changePayPwd, with this fragment
 * as callback. Replies pass through httpCallBackPreFilter and then doSucess, which routes by
 * interface name: a code reply sets up SMS reading, and a change reply opens PayPwdSuccessFragment
 * under request code 101. When that returns RESULT_OK, this fragment passes RESULT_OK to its own
 * caller and closes.
 */
package com.tellanix.m.biz.qrcode.paypwdmanage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.TimerTaskUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;

import java.util.ArrayList;

/**
 * 修改现金支付密码 .
 *
 */
public class PayPwdAlterFragment extends BizFragment {

    private SafeKeyBoardEditText oldPwdInput;
    private SafeKeyBoardEditText newPwdInput;
    private SafeKeyBoardEditText confirmPwdInput;
    private MCombinEditText smsCodeInput;
    private Button smsButton;
    private Button nextButton;
    private String oldPwd;
    private String newPwd;
    private String confirmPwd;
    private String smsCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTimeKey();
    }

    private void initViews() {
        oldPwdInput = (SafeKeyBoardEditText) findViewById(R.id.edt_old_pwd);
        // Each password box is limited to a length of 6 through setPwdLen.
        oldPwdInput.setPwdLen(6);
        oldPwdInput.setHint("请输入原支付密码");
        newPwdInput = (SafeKeyBoardEditText) findViewById(R.id.edt_new_pwd);
        newPwdInput.setPwdLen(6);
        newPwdInput.setHint("请输入新支付密码");
        confirmPwdInput = (SafeKeyBoardEditText) findViewById(R.id.edt_confirm_pwd);
        confirmPwdInput.setPwdLen(6);
        confirmPwdInput.setHint("请确认新支付密码");
        smsCodeInput = (MCombinEditText) findViewById(R.id.edt_sms_code);
        smsCodeInput.setMyInputType(MCombinEditText.MInputType.SMS);
        smsCodeInput.setHint(getString(R.string.paypwd_alter_sms));
        smsButton = (Button) findViewById(R.id.btn_sms);
        nextButton = (Button) findViewById(R.id.btn_next);
        smsButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    /**
     * get sms code
     *
     * @param isVoice voice
     */
    private void sendSmsCode(boolean isVoice) {
        getSmsCode(isVoice, "");
    }

    private boolean checkInputs() {
        // The trimmed values are kept in fields because onClick passes them to changePayPwd right
        // after this check succeeds.
        oldPwd = oldPwdInput.getText().toString().trim();
        newPwd = newPwdInput.getText().toString().trim();
        confirmPwd = confirmPwdInput.getText().toString().trim();
        smsCode = smsCodeInput.getText().toString().trim();
        // All three passwords use the same "loginpass1" rule and the SMS code uses "sms"; if
        // validateAll returns false, the check stops before the match test.
        InputRule oldPwdRule = new InputRule(getString(R.string.paypwd_alter_oldpwd_hint), oldPwd, "loginpass1",
                getString(R.string.input_error));
        InputRule newPwdRule = new InputRule(getString(R.string.paypwd_alter_newpwd_hint), newPwd, "loginpass1",
                getString(R.string.input_error));
        InputRule confirmPwdRule = new InputRule(getString(R.string.paypwd_alter_confirmpwd_hint), confirmPwd,
                "loginpass1", getString(R.string.input_error));
        ArrayList<InputRule> list = new ArrayList<InputRule>();
        list.add(oldPwdRule);
        list.add(newPwdRule);
        list.add(confirmPwdRule);
        list.add(new InputRule(getString(R.string.sms_code_hint), smsCode, "sms", getString(R.string.input_error)));
        if (!RegexValidator.validateAll(getActivity(), list))
            return false;
        // The match is tested only after every format rule passes, and it compares trimmed
        // strings, so "123456 " and "123456" count as equal.
        if (!newPwd.equals(confirmPwd)) {
            DialogManager.getInstance().showMessage(getActivity(), getString(R.string.input_error),
                    getString(R.string.paypwd_alter_pwdverify));
            return false;
        }
        return true;
    }

    @Override
    public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface, String... extendInfos) {
        // Runs for every reply before the success handling; any status other than "0000" empties
        // the SMS field, so the next attempt needs a fresh entry.
        if (!response.getStatus().equals("0000")) {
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
        // Every successful reply dismisses the progress dialog, including the one getSmsCode
        // shows.
        ProgressDialogHelper.getInstance().dismiss();
        Bundle bundle = new Bundle();
        if ("ts000309".equals(requestBankInterface)) {
            super.registerSmsRead(response, smsCodeInput);
        } else if ("ts240202".equals(requestBankInterface)) {
            PayPwdSuccessFragment successFragment = new PayPwdSuccessFragment();
            bundle.putString("part", "alter");
            bundle.putString("data", response.getResult());
            successFragment.setArguments(bundle);
            // Request code 101 is the code onFragmentResult matches to close this screen once the
            // success page reports back.
            addFragmentForResult(successFragment, 101);
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        if (requestCode == 101 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            this.removeSelf();
        }
        super.onFragmentResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle(R.string.paypwd_alter_tilte);
        addContentView(R.layout.paypwd_alter_fragment);
        initViews();
        initVoiceCode();
        return mMainView;
    }

    @Override
    protected void getSmsCode(boolean isVoice, String captchaCode) {
        // Only text codes start the countdown on the SMS button; voice codes, requested through
        // onGetVoiceCode, leave the button alone. The mobile from SellingBankInfo and the fixed
        // "40" go to sendMsgVerify.
        ProgressDialogHelper.getInstance().showDefault(mActivity);
        if (!isVoice)
            TimerTaskUtil.getInstance().startGet(getActivity(), smsButton, iTimerTask);
        sendMsgVerify((String) SellingBankInfo.getInstance().getResponseData().get("mobile"), "40", isVoice, captchaCode);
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
                    PayPwdManageController controller = new PayPwdManageController(mActivity);
                    controller.changePayPwd(true, oldPwd, newPwd, confirmPwd, smsCode, this);
                }
                break;
            default:
                break;
        }
        // The base class's onClick runs after the switch for every click, including the ones
        // handled here.
        super.onClick(v);
    }

    /**
     * 回到onStop，将EditText的内容清空
     */
    @Override
    public void onStop() {
        super.onStop();
        // The fields are null if onStop comes before onCreateView has run, and clearing is skipped
        // then; otherwise all three password boxes are emptied whenever the fragment stops.
        if (oldPwdInput == null || newPwdInput == null || confirmPwdInput == null) {
            return;
        } else {
            oldPwdInput.setText("");
            newPwdInput.setText("");
            confirmPwdInput.setText("");
        }
    }

}
