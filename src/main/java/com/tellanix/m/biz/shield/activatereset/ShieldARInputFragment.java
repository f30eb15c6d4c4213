/*
 * Runs the first step of shield activation or reset, where the user proves identity with an
 * entered code or with face detection. The code path requests an SMS code, then validates and
 * submits the input, and its ts300102 reply carries the account and fee data passed to
 * proceedToConfirm. The face path checks the certificate type and queries account info, and the
 * ts000501 reply gives the face switches and retry limit. Detection then runs through
 * mActivity.doDetect, and a SUCCESS result triggers server verification whose ts300104 reply
 * either proceeds or uses up a retry. Network calls disable controls that doSucess, doFailure and
 * httpCallBackPreFilter re-enable. A child page returning RESULT_OK under code 100 closes this
 * page.
 */
package com.tellanix.m.biz.shield.activatereset;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.activity.BaseActivity;
import com.tellanix.m.base.fragment.BaseStepFragment;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.resetpsw.ResetPasswordController;
import com.tellanix.mobile.biz.shield.ShieldPageController;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.NumberUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MCombinEditText;

import java.util.Map;

/**
 * Implements IDetectResult so the activity's face detection reports back to detectResult.
 */
public class ShieldARInputFragment extends BaseStepFragment implements BaseActivity.IDetectResult {

    private RadioGroup tabGroup;
    private RadioButton leftTab;
    private RadioButton rightTab;
    private View rightTabLayout;
    private View leftTabLayout;
    private TextView inputMsgText;
    private MCombinEditText codeEdit;
    private View getCodeLayout;
    private TextView codeClickText;
    private TextView codeButton;
    /**
     * Original text colors of the code button, kept so they can be restored after the button is
     * greyed out during a request.
     */
    private ColorStateList codeButtonColors;
    private boolean isActivate;// true激活，false重置
    private boolean isFace = false;// true是人脸
    /**
     * Remaining face-verification retries; starts at 3, is replaced by faceMaxCount from the
     * ts000501 reply and is decremented in handleFaceRetry.
     */
    private int retryCount = 3;
    private String inputCode;

    /**
     * initTabs must run before showCodeTab, which checks leftTab. At this point isActivate still
     * holds its default false, so showCodeTab sets the two-step indicator until applyArguments
     * corrects it for activation.
     */
    private void initViews() {
        initTabs();
        leftTabLayout = findViewById(R.id.ll_tab_left);
        rightTabLayout = findViewById(R.id.ll_tab_right);
        inputMsgText = (TextView) findViewById(R.id.tv_input_msg);
        codeEdit = (MCombinEditText) findViewById(R.id.edt_activate_code);
        codeEdit.setHint(getString(R.string.shield_activate_input));
        codeEdit.setMaxLength(6);
        getCodeLayout = findViewById(R.id.ll_getcode);
        codeClickText = (TextView) findViewById(R.id.tv_code_click);
        codeButton = (TextView) findViewById(R.id.tv_code_btn);
        codeButtonColors = codeButton.getTextColors();
        codeButton.setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        showCodeTab();
    }

    /**
     * Keys match those read by ShieldARConfirmFragment.applyArguments; code 100 routes that page's
     * outcome to onFragmentResult.
     */
    private void openConfirmFragment(String amount, String acctNo, String custFlag, String custName, String isWhite,
            String unKnown, String expPeriod) {
        BizFragment fragment = new ShieldARConfirmFragment();
        Bundle data = new Bundle();
        data.putBoolean("KEY_TYPE", isActivate);
        data.putBoolean("KEY_FACE", isFace);
        data.putString("KEY_AMOUNT", amount);
        data.putString("KEY_ACCTNO", acctNo);
        data.putString("KEY_CUSTFLAG", custFlag);
        data.putString("KEY_CUSTNAME", custName);
        data.putString("KEY_ISWHITE", isWhite);
        data.putString("KEY_UNKNOWN", unKnown);
        data.putString("KEY_EXPPERIOD", expPeriod);
        fragment.setArguments(data);
        addFragmentForResult(fragment, 100);
    }

    /**
     * A faceMaxCount that throws NumberFormatException leaves the previous retry count. Detection
     * starts only when both faceChanlSwitch and faceSwitch are "1"; e.g. "1" and "0" shows the
     * mode's closed-face message instead.
     */
    private void handleFaceConfig(Map<String, String> responseData) {
        String faceMaxCount = responseData.get("faceMaxCount");
        String faceSwitch = responseData.get("faceSwitch");
        if (!TextUtils.isEmpty(faceMaxCount)) {
            try {
                retryCount = NumberUtil.valueOf(faceMaxCount);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }
        boolean faceChanlSwitch = "1".equals(responseData
                .get("faceChanlSwitch"));
        if (faceChanlSwitch && "1".equals(faceSwitch)) {
            startFaceDetect();
        } else {
            String msg = getString(R.string.shield_face_close_activate);
            if (!isActivate) {
                msg = getString(R.string.shield_face_close_reset);
            }
            DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error), msg);
        }
    }

    /**
     * Only reset changes the step indicator: three steps for face and two for code; activation
     * keeps the three steps set in applyArguments.
     */
    private void setStepForFace(boolean isFace) {
        if (!isActivate) {
            if (isFace) {
                setStep3(mMainView, true, false, false);
            } else {
                setStep2(mMainView, true, false);
            }
        }
    }

    /**
     * Activation always goes to the confirm page; reset goes there only after face verification
     * and otherwise continues to the PIN page.
     */
    private void proceedToConfirm(boolean faceVerified, String amount, String acctNo, String custFlag, String custName,
            String isWhite, String unKnown, String expPeriod) {
        if (isActivate || faceVerified) {
            openConfirmFragment(amount, acctNo, custFlag, custName, isWhite, unKnown, expPeriod);
        } else {
            openPinPage();
        }
    }

    private void initTabs() {
        tabGroup = (RadioGroup) findViewById(R.id.rg_two_tab);
        leftTab = (RadioButton) findViewById(R.id.rb_left_tab);
        rightTab = (RadioButton) findViewById(R.id.rb_right_tab);
        leftTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);
    }

    /**
     * KEY_TYPE defaults to activation when missing, but with no bundle at all isActivate stays
     * false and the page keeps the reset-style step indicator.
     */
    private void applyArguments() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            isActivate = bundle.getBoolean("KEY_TYPE", true);
            if (isActivate) {
                setStep3(mMainView, true, false, false);
                setHeadTitle(R.string.shield_title_activate);
                leftTab.setText(R.string.shield_activate_tabl);
                codeEdit.setHint(getString(R.string.shield_activate_input));
                rightTab.setText(R.string.shield_activate_tabr);
                inputMsgText.setText(R.string.shield_activate_msg);
                codeClickText.setText(R.string.shield_activate_click);
                codeButton.setText(R.string.shield_activate_btn);
            } else {
                // isFace is still false from initViews, so reset starts with the two-step
                // indicator.
                setStepForFace(isFace);
                setHeadTitle(R.string.shield_title_reset);
                leftTab.setText(R.string.shield_reset_tabl);
                codeEdit.setHint(getString(R.string.shield_reset_input));
                rightTab.setText(R.string.shield_reset_tabr);
                inputMsgText.setText(R.string.shield_reset_msg);
                codeClickText.setText(R.string.shield_reset_click);
                codeButton.setText(R.string.shield_reset_btn);
            }
            // The tab group is hidden whenever arguments exist, so the code tab selected in
            // initViews stays active.
            tabGroup.setVisibility(View.GONE);
            // KEY_VERIFY alone decides whether the get-code row is offered.
            if (bundle.getBoolean("KEY_VERIFY", false)) {
                getCodeLayout.setVisibility(View.VISIBLE);
            } else {
                getCodeLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Also the fallback after cancelling detection, after a child result under code 100 and after
     * retries run out, so it resets isFace and the step indicator as well as the visible tab.
     */
    private void showCodeTab() {
        isFace = false;
        setStepForFace(isFace);
        leftTab.setChecked(true);
        leftTabLayout.setVisibility(View.VISIBLE);
        rightTabLayout.setVisibility(View.GONE);
    }

    /**
     * The right tab layout is disabled until a response re-enables it in doSucess, doFailure or
     * httpCallBackPreFilter.
     */
    private void showFaceTab() {
        isFace = true;
        setStepForFace(isFace);
        rightTab.setChecked(true);
        leftTabLayout.setVisibility(View.GONE);
        rightTabLayout.setVisibility(View.VISIBLE);
        ResetPasswordController controller = new ResetPasswordController(mActivity);
        controller.queryAccountInfo(this);
        rightTabLayout.setEnabled(false);
    }

    /**
     * The button stays disabled and grey until doFailure or httpCallBackPreFilter restores its
     * state and saved colors.
     */
    private void requestActivateCode() {
        codeButton.setEnabled(false);
        codeButton.setTextColor(getResources().getColor(R.color.textcolor_gray));
        ShieldPageController presenter = new ShieldPageController(this);
        presenter.requestShieldSmsCode(this, isActivate);
    }

    /**
     * Only emptiness is checked after trimming; the six-character limit comes from setMaxLength in
     * initViews.
     */
    private boolean validateCode() {
        inputCode = codeEdit.getText().trim();
        if (StringUtil.isNullOrEmpty(inputCode)) {
            String msg = getString(R.string.shield_activate_input);
            if (!isActivate) {
                msg = getString(R.string.shield_reset_input);
            }
            DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error), msg);
            return false;
        }
        return true;
    }

    private void submitCode() {
        ShieldPageController presenter = new ShieldPageController(this);
        presenter.requestShieldCodeVerify(this, isActivate, inputCode);
    }

    private void openPinPage() {
        BizFragment fragment = new ShieldARPinFragment();
        Bundle data = new Bundle();
        data.putBoolean("KEY_TYPE", isActivate);
        fragment.setArguments(data);
        addFragmentForResult(fragment, 100);
    }

    /**
     * The detection screen title follows the mode.
     */
    private void startFaceDetect() {
        String title = getString(R.string.shield_title_activate);
        if (!isActivate) {
            title = getString(R.string.shield_title_reset);
        }
        mActivity.doDetect(this, 2, title);
    }

    private void requestFaceVerify() {
        ShieldPageController controller = new ShieldPageController(this);
        controller.requestShieldFaceVerify(this, isActivate);
    }

    /**
     * Handles a local detection failure: retry reruns detection without using up retryCount, and
     * cancel leaves the user on the face tab.
     */
    private void showFaceFailDialog() {
        DialogManager.getInstance().showErrorDialogWithCodes(mActivity, getString(R.string.input_error), "",
                getString(R.string.reset_psw_msg_fail0), getString(R.string.reset_psw_tryagain),
                getString(R.string.reset_psw_cancel), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.btn_confirm:
                                startFaceDetect();
                                break;
                            case R.id.btn_cancle:
                                break;
                        }
                    }
                });
    }

    /**
     * Handles a server rejection of the face. With retryCount 3, the first three rejections offer
     * a retry (3→2→1→0) and the fourth shows shield_face_fail, then returns to the code tab; a
     * faceMaxCount of "0" goes straight to that message.
     */
    private void handleFaceRetry() {
        if (retryCount > 0) {
            --retryCount;
            DialogManager.getInstance().showErrorDialogWithCodes(mActivity, getString(R.string.input_error), "",
                    getString(R.string.reset_psw_msg_fail1), getString(R.string.reset_psw_tryagain),
                    getString(R.string.reset_psw_cancel), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.btn_confirm:
                                    startFaceDetect();
                                    break;
                                case R.id.btn_cancle:
                                    break;
                            }
                        }
                    });
        } else {
            DialogManager.getInstance().showMessageWithListener(mActivity, getString(R.string.input_error),
                    getString(R.string.shield_face_fail), new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            showCodeTab();
                        }
                    });
        }
    }

    /**
     * SUCCESS only means local detection finished; the server still has to confirm it through
     * requestFaceVerify.
     */
    @Override
    public void detectResult(BaseActivity.DetectRet result) {
        switch (result) {
            case SUCCESS:
                requestFaceVerify();
                break;
            case FAILURE:
                showFaceFailDialog();
                break;
            case CANCELED:
                showCodeTab();
                break;
            default:
                break;
        }
    }

    /**
     * Restores the controls disabled by requestActivateCode and showFaceTab so the user can try
     * again.
     */
    @Override
    public boolean doFailure(int errCode, String requestBankInterface, String... extendInfos) {
        rightTabLayout.setEnabled(true);
        codeButton.setEnabled(true);
        codeButton.setTextColor(codeButtonColors);
        return super.doFailure(errCode, requestBankInterface, extendInfos);
    }

    /**
     * Dispatches on the interface name: ts300103 confirms the code was sent, ts300102 is a code
     * verification, ts000501 carries face settings and ts300104 is the face result.
     */
    @SuppressWarnings("unchecked")
    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        rightTabLayout.setEnabled(true);
        ProgressDialogHelper.getInstance().dismiss();
        Map<String, String> responseData = (Map<String, String>) response.getData();
        if ("ts300103".equals(requestBankInterface)) {
            showToast(R.string.shield_getcode_success);
        } else if ("ts300102".equals(requestBankInterface)) {
            String amount = responseData.get("amount");
            String acctNo = responseData.get("acctNo");
            String custFlag = responseData.get("custFlag");
            String custName = responseData.get("custName");
            String isWhite = responseData.get("isWhite");
            String unKnown = responseData.get("unKnown");
            String expPeriod = responseData.get("expPeriod");
            proceedToConfirm(false, amount, acctNo, custFlag, custName, isWhite, unKnown, expPeriod);
        } else if ("ts000501".equals(requestBankInterface)) {
            handleFaceConfig(responseData);
        } else if ("ts300104".equals(requestBankInterface)) {
            String result = responseData.get("result");
            String amount = responseData.get("amount");
            String acctNo = responseData.get("acctNo");
            String custFlag = responseData.get("custFlag");
            String custName = responseData.get("custName");
            String isWhite = responseData.get("isWhite");
            String unKnown = responseData.get("unKnown");
            String expPeriod = responseData.get("expPeriod");
            // Only a result of "1" counts as a face match, and any other value uses up a retry.
            if ("1".equals(result)) {
                proceedToConfirm(true, amount, acctNo, custFlag, custName, isWhite, unKnown, expPeriod);
            } else {
                handleFaceRetry();
            }
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    /**
     * Runs for every response before the base filter, so the controls are re-enabled whatever the
     * outcome.
     */
    @Override
    public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface, String... extendInfos) {
        rightTabLayout.setEnabled(true);
        codeButton.setEnabled(true);
        codeButton.setTextColor(codeButtonColors);
        return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rb_left_tab:
                showCodeTab();
                break;
            case R.id.rb_right_tab:
                // The concatenation turns a missing certType into the text "null", which fails the
                // "110" check like any other type.
                String certType = "" + SellingBankInfo.getInstance().getResponseData().get("certType");
                if ("110".equals(certType)) {
                    showFaceTab();
                } else {
                    // Any other certificate type is refused, and closing the message returns to
                    // the code tab.
                    DialogManager.getInstance().showMessageWithListener(mActivity,
                            getString(R.string.input_error), getString(R.string.shield_face_cert),
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    showCodeTab();
                                }
                            });
                }
                break;
            case R.id.tv_code_btn:
                requestActivateCode();
                break;
            case R.id.btn_next:
                if (validateCode()) {
                    submitCode();
                }
                break;
        }
    }

    /**
     * The layout is added before initViews binds it, and applyArguments then overrides the
     * defaults those views were given.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle(R.string.shield_title_activate);
        addContentView(R.layout.shield_ar_input_fragment);
        initViews();
        applyArguments();
        return mMainView;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        // Any return under code 100 resets to the code tab, but only RESULT_OK passes success up
        // and closes this page.
        if (requestCode == 100) {
            showCodeTab();
            if (RESULT_OK == resultCode) {
                setResult(RESULT_OK);
                removeSelf();
            }
        }
        super.onFragmentResult(requestCode, resultCode, data);
    }

}
