/*
 * Reports the card passed in as crcdBundlerNum as lost after a cash password, a mobile number and
 * an SMS code pass validation. The SMS button and the voice-code path validate only the mobile,
 * then call sendSmsReportLose; on the ts000309 reply, registerSmsRead is given smsCodeEdit.
 * Confirm validates all three inputs into fields and calls reportLoseOfCrcd. The ts040901 reply is
 * stored in CrcdDataManager, where CrcdMissingSuccessFragment reads it, and any finish of that
 * child closes this screen.
 */
package com.tellanix.m.biz.safecenter.accmanager.crcdmanager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.crcd.CrcdDataManager;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.utils.TimerTaskUtil;
import com.tellanix.m.utils.Util;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.MobileEditText;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;

import java.util.ArrayList;
import java.util.Map;

public class CrcdMissingFragment extends BizFragment implements View.OnClickListener {
    private MobileEditText mobileEdit;
    private TextView accNumView, aliasView;
    private Button cardDetailBtn, smsBtn;
    private SafeKeyBoardEditText cashPassEdit;
    private MCombinEditText smsCodeEdit;
    /**
     * Filled by checkAllInputs and checkMobile and read by the request calls that follow them:
     * mobile has every space removed, smsCode is trimmed and cashPass is taken as typed.
     */
    private String cashPass, smsCode, mobile, crcdNum;

    private void initView() {
        initContent();
        loadCrcdInfo();
        bindListeners();
    }

    /**
     * The reply map is stored before the child is added, because CrcdMissingSuccessFragment reads
     * cardNo and acctName from CrcdDataManager while it builds its view.
     */
    private void handleReportLossSuccess(MBSResponse response) {
        Map map = response.getData();
        CrcdDataManager.getInstance().setReportLoseInfo(map);
        addFragmentForResult(new CrcdMissingSuccessFragment(), 1);
    }

    /**
     * Both the button path and the voice path pass an empty captcha code.
     */
    private void sendSmsCode(boolean sendVoice) {
        getSmsCode(sendVoice, "");
    }

    private void bindListeners(){
        smsBtn.setOnClickListener(this);
    }

    private void initContent() {
        addContentView(R.layout.crcd_missing_fragment);
        setHeadTitle(getString(R.string.account_guashi));
        Util.setCardViewHeight(findViewById(R.id.card_view));
        findViewById(R.id.btn_confirm_reset_pwd).setOnClickListener(this);
        accNumView = ((TextView)findViewById(R.id.acc_num_tv));
        aliasView = ((TextView)findViewById(R.id.alias_tv));
        cardDetailBtn = ((Button)findViewById(R.id.card_detail_btn));
        cardDetailBtn.setVisibility(View.GONE);
        smsBtn = ((Button)findViewById(R.id.sms_btn));
        cashPassEdit = (SafeKeyBoardEditText)findViewById(R.id.et_chash_pass);
        smsCodeEdit = (MCombinEditText)findViewById(R.id.note_safe_code_edt);
        smsCodeEdit.setHint(getString(R.string.sms_code_hint));
        mobileEdit = ((MobileEditText)findViewById(R.id.note_missing_phone));
        mobileEdit.setHint(getString(R.string.crcd_activate_phone));
        cashPassEdit.setPwdLen(6);
        cashPassEdit.setHint(R.string.crcd_tran_pass);
        smsCodeEdit.setMyInputType(MCombinEditText.MInputType.SMS);
    }

    private void loadCrcdInfo() {
        // Requires arguments carrying crcdBundlerNum and crcdBundlerAlias; crcdNum is the card
        // number every request from this screen sends.
        crcdNum = getArguments().getString("crcdBundlerNum");
        String crcdAlias = getArguments().getString("crcdBundlerAlias");
        accNumView.setText(StringUtil.forSpaceforSpecial(crcdNum));
        aliasView.setText(crcdAlias);
    }

    /**
     * Builds one rule per input, in the order password, mobile, SMS code, and validates them
     * together with mActivity. Reading the widgets here also refreshes the fields that
     * reportLoseOfCrcd is then given.
     */
    private boolean checkAllInputs() {
        cashPass = cashPassEdit.getText().toString();
        smsCode = smsCodeEdit.getText().toString().trim();
        // Spaces are stripped from the formatted entry before validation, so "139 1234 5678" is
        // checked and sent as "13912345678".
        mobile = mobileEdit.getText().toString().replace(" ", "");
        InputRule cashRule = new InputRule(getString(R.string.crcd_tran_pass), cashPass, "cashpass", getString(R.string.input_error));
        InputRule mobileRule = new InputRule(getString(R.string.crcd_activate_phone), mobile, "mobile", getString(R.string.input_error));
        InputRule smsRule = new InputRule(getString(R.string.sms_code_hint), smsCode, "sms", getString(R.string.input_error));
        ArrayList<InputRule> list = new ArrayList<InputRule>();
        list.add(cashRule);
        list.add(mobileRule);
        list.add(smsRule);
        return (RegexValidator.validateAll(mActivity, list));
    }

    /**
     * Used by the SMS path, which needs only the mobile, so the password and code are not checked
     * before a code is requested.
     */
    private boolean checkMobile() {
        mobile = mobileEdit.getText().toString().replace(" ", "");
        InputRule mobileRule = new InputRule(getString(R.string.crcd_activate_phone), mobile, "mobile", getString(R.string.input_error));
        ArrayList<InputRule> list = new ArrayList<InputRule>();
        list.add(mobileRule);
        return (RegexValidator.validateAll(mActivity, list));
    }

    /**
     * The progress dialog is dismissed for every reply, before the dispatch; the base class runs
     * after it.
     */
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        ProgressDialogHelper.getInstance().dismiss();
        if ("ts000309".equals(requestBankInterface))
            registerSmsRead(response, smsCodeEdit);
        else if ("ts040901".equals(requestBankInterface))
            handleReportLossSuccess(response);
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    /**
     * Nothing is sent and no progress dialog appears if the mobile fails validation. Only a
     * text-SMS request (isVoice false) starts the countdown on smsBtn.
     */
    protected void getSmsCode(boolean isVoice, String captchaCode) {
        if (this.checkMobile()) {
            ProgressDialogHelper.getInstance().showDefault(mActivity);
            if (!isVoice) {
                TimerTaskUtil.getInstance().startGet(mActivity, smsBtn, iTimerTask);
            }
            sendSmsReportLose(crcdNum, mobile, isVoice, captchaCode);
        }
    }

    /**
     * Runs ahead of the success handling; when isSmsDisable matches this reply, smsBtn is handed
     * to setSmsDisable, and the base filter's result is returned either way.
     */
    public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface, String... extendInfos) {
        if (isSmsDisable(response, requestBankInterface)) {
            this.setSmsDisable(smsBtn);
        }
        return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sms_btn:
                sendSmsCode(false);
                break;
            // The progress dialog goes up only after every input passes; doSucess dismisses it.
            case R.id.btn_confirm_reset_pwd:
                if (this.checkAllInputs()) {
                    ProgressDialogHelper.getInstance().showDefault(getActivity());
                    reportLoseOfCrcd(crcdNum, cashPass, smsCode, mobile);
                }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTimeKey();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setmHelpId(192);
        initView();
        // initVoiceCode runs after initView has bound the views and listeners.
        initVoiceCode();
        return mMainView;
    }

    /**
     * Closes this screen on any result from a child and passes RESULT_OK up only when the child
     * returned it. CrcdMissingSuccessFragment always sets RESULT_OK in removeSelf, so that path
     * ends here with RESULT_OK.
     */
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
        }
        removeSelf();
    }

    /**
     * Shares getSmsCode with the button but passes isVoice true, so no countdown starts.
     */
    protected void onGetVoiceCode() {
        super.onGetVoiceCode();
        this.sendSmsCode(true);
    }

    /**
     * Clears the typed cash password on every stop; the null check covers a stop that comes before
     * onCreateView has bound the field.
     */
    public void onStop(){
        super.onStop();
        if (cashPassEdit != null){
            cashPassEdit.setText("");
        }
    }
}
