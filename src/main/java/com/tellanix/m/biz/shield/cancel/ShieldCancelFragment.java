/*
 * Cancels the shield after SMS verification. The masked mobile number is shown, btn_code sends an
 * SMS code (onGetVoiceCode asks for a voice code), and btn_commit validates the typed code, asks
 * for confirmation and submits the code and mobile through ShieldPageController. doSucess reacts
 * per interface: ts000309 passes the response and input to registerSmsRead, and ts300301 clears
 * the shield in ShieldState and opens ShieldSuccessFragment with the value 6. Every response
 * passes httpCallBackPreFilter first, which clears the input on failure and closes the page on one
 * status.
 */
package com.tellanix.m.biz.shield.cancel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.mobile.biz.shield.ShieldPageController;
import com.tellanix.mobile.biz.shield.ShieldState;
import com.tellanix.mobile.biz.shield.ShieldSuccessFragment;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.utils.TimerTaskUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MCombinEditText;

import java.util.ArrayList;

public class ShieldCancelFragment extends BizFragment {

    private TextView mobileView;
    private MCombinEditText smsCodeInput;
    private Button codeButton;
    /**
     * Set by showMaskedMobile and submitted with the code, while getSmsCode reads the number again
     * from SellingBankInfo.
     */
    private String mobile;
    /**
     * Filled by validateInput and read later in the confirmation callback, so validation must run
     * before confirmCancel.
     */
    private String smsCode;

    private void bindViews() {
        this.mobileView = (TextView) this.findViewById(R.id.tv_mobile);
        this.smsCodeInput = (MCombinEditText) this.findViewById(R.id.edt_sms_code);
        this.smsCodeInput.setMyInputType(MCombinEditText.MInputType.SMS);
        this.smsCodeInput.setHint(getString(R.string.sms_code_hint));
        this.codeButton = (Button) this.findViewById(R.id.btn_code);
        this.codeButton.setOnClickListener(this);
        this.findViewById(R.id.btn_commit).setOnClickListener(this);
    }

    private void sendSmsCode(boolean isVoiceCode) {
        getSmsCode(isVoiceCode, "");
    }

    private void showMaskedMobile() {
        // String concatenation turns the map value into text, so a missing mobile becomes "null"
        // instead of throwing.
        this.mobile = "" + SellingBankInfo.getInstance().getResponseData().get("mobile");
        this.mobileView.setText(StringUtil.getThreeForForString(this.mobile));
    }

    private boolean validateInput() {
        // The input is trimmed before it is stored and checked, so spaces around the code do not
        // fail the "sms" rule.
        smsCode = smsCodeInput.getText().trim();
        ArrayList<InputRule> rules = new ArrayList<InputRule>();
        rules.add(new InputRule(getString(R.string.sms_code_hint), smsCode, "sms", getString(R.string.input_error)));
        return RegexValidator.validateAll(this.mActivity, rules);
    }

    private void confirmCancel()
    {
        DialogManager.getInstance().showExitDialog(mActivity, getString(R.string.input_error),
            getString(R.string.shield_cancel_msg2), new View.OnClickListener() {
            @Override
            public void onClick(View textView) {
                // Runs only when the user confirms the dialog, and sends the smsCode stored by the
                // last validation.
                ShieldPageController submitter = new ShieldPageController(ShieldCancelFragment.this);
                submitter.requestSmsVerify(ShieldCancelFragment.this, smsCode, mobile);
            }
        }, null);
    }


    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        ProgressDialogHelper.getInstance().dismiss();
        if ("ts000309".equals(requestBankInterface)) {
            registerSmsRead(response, smsCodeInput);
        } else if("ts300301".equals(requestBankInterface)){
            ShieldState.getInstance().clearShield(this.mActivity);
            ShieldSuccessFragment.startForResult(this, 6);
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    protected void getSmsCode(boolean isVoice, String captchaCode) {
        // The countdown on codeButton starts only for text codes and voice requests skip it; on
        // success doSucess dismisses the progress dialog shown here.
        ProgressDialogHelper.getInstance().showDefault(this.mActivity);
        if (!isVoice) {
            TimerTaskUtil.getInstance().startGet(getActivity(), codeButton, iTimerTask);
        }
        sendMsgVerify((String) SellingBankInfo.getInstance().getResponseData().get("mobile"), "44", isVoice, captchaCode);
    }

    @Override
    protected void onGetVoiceCode() {
        super.onGetVoiceCode();
        sendSmsCode(true);
    }

    @Override
    public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface, String... extendInfos) {
        // Any status other than 0000 clears the typed code, so a failed request leaves the input
        // empty.
        if(!response.getStatus().equals("0000"))
        {
            this.smsCodeInput.setText("");
        }
        if (isSmsDisable(response, requestBankInterface)) {
            setSmsDisable(this.codeButton);
        }
        // For this one status the page shows an error dialog whose button closes it, and returning
        // true skips the pre-filter in super.
        if("E010115910013".equals(response.getStatus())){
            ProgressDialogHelper.getInstance().dismiss();
            DialogManager.getInstance().showErrorDialog(mActivity, getString(R.string.input_error), response.getError_message(), response.getStatus(), new View.OnClickListener() {
                @Override
                public void onClick(View textView) {
                    removeSelf();
                }
            });
            return true;
        }

        return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_code:
                sendSmsCode(false);
                break;
            case R.id.btn_commit:
                // An invalid code stops here, before any dialog or request.
                if(!validateInput())
                    return;
                confirmCancel();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initTimeKey runs in onCreate, before the view and codeButton exist.
        this.initTimeKey();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.setHeadTitle(R.string.shield_title_cancel);
        addContentView(R.layout.shield_cancel_fragment);
        bindViews();
        showMaskedMobile();
        initVoiceCode();
        return mMainView;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        // Closes only on RESULT_OK with request code 100, passing result 1 on.
        if (resultCode == RESULT_OK && requestCode==100) {
            this.setResult(1);
            this.removeSelf();
        }
        super.onFragmentResult(requestCode, resultCode, data);
    }

};
