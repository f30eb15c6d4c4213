/*
 * Runs the fingerprint login screen: recognition starts on the first resume or on a tap, and a
 * successful match calls checkBoundAccount with the device UUID and customer number. Server
 * replies arrive in doSucess, where a bound device leads to bindFingerprint and a ts010504 reply
 * fills the customer fields before handleLoginResult records the login and routes to the current
 * fragment or home. Failed matches are counted in the FPLOCK preference, and too many, an unbound
 * device or a tap on the password link all fall back to LoginFragment after the authenticator is
 * released.
 */
package com.tellanix.m.biz.fingerprint;

import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.base.fragment.BaseFragment;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.fingerprint.auth.FingerprintAuthenticator;
import com.tellanix.m.biz.login.LoginFragment;
import com.tellanix.m.biz.login.SellingBankFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.mobile.biz.shield.ShieldState;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.prefs.PrefsUtil;
import com.tellanix.m.utils.DeviceUtils;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.utils.Util;
import com.tellanix.m.widget.gesturepwd.LockPatternUtils;

import java.util.Map;

public class FingerprintLoginFragment extends BizFragment {

    private static final String TAG="FingerprintLoginFragment";
    private String custNo;

    private LockPatternUtils lockPatternUtils;
    private String certNo;

    private String deviceUuid;

    //是否触发指纹识别
    private boolean loginTriggered = false;

    private FingerprintPageController verifier;

    private String custName;

    /**
     * loginName, isMbsCust and mobile are filled only from a ts010504 reply; when
     * handleLoginResult runs from onFragmentResult they keep whatever that reply set, or null if
     * none came.
     */
    private String loginName;

    private String loginNameType;

    private String isMbsCust;

    private String isEplusCust;

    private String encryptPin;

    private String mobile;

    private TextView certNoView;

    private FingerprintAuthenticator authenticator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadBackBtnMode(LEFT_BTN_BACK);
        setHeadTitle(R.string.fingerprint_recog);
        layoutTitle.setVisibility(View.GONE);
        addContentView(R.layout.fingerprint_login_fragment);
        bindViews();
        initArguments();
        isWelcomeDialogShow = false;
        return mMainView;
    }

    /**
     * Reads custNo, encryptPin and certNo from the arguments when present, while the
     * authenticator, controller and pattern helper are created regardless; bindViews must run
     * first because certNoView is set here, and this must finish before onResume starts
     * recognition.
     */
    private void initArguments(){
        Bundle arg = getArguments();
        if (arg != null) {
            custNo = arg.getString("KEY_CUSTNO");
            encryptPin = arg.getString("KEY_ENCRYPTPIN");
            certNo = arg.getString("KEY_CERTNO");
            certNoView.setText(StringUtil.getForThreeForString(certNo));
        }
        deviceUuid = DeviceUtils.getDeviceUuid(mActivity);
        authenticator = new FingerprintAuthenticator(mActivity);
        authenticator.setListener(authCallback);
        verifier = new FingerprintPageController(this);
        lockPatternUtils = new LockPatternUtils(this.getActivity());
    }

    private void bindViews(){
        certNoView = (TextView) findViewById(R.id.tv_cert_no);
        findViewById(R.id.iv_fingerprint).setOnClickListener(this);
        findViewById(R.id.tv_fingerprint).setOnClickListener(this);
        findViewById(R.id.tv_input_login).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 第一次进入时立即出现指纹验证
        if (!loginTriggered) {
            // Only the first resume starts recognition automatically; later resumes wait for a tap
            // on the fingerprint icon or text.
            FingerprintPageController.startFingerprintRecognition(authenticator,mActivity,clickListener);
            loginTriggered = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseHelper();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_fingerprint:
            case R.id.tv_fingerprint:
                FingerprintPageController.startFingerprintRecognition(authenticator,mActivity,clickListener);
                break;
            case R.id.tv_input_login:{
                jumpToPasswordLogin();
                break;
            }
        }
    }

    /**
     * Handed to startFingerprintRecognition; when its view is clicked the running authentication
     * is stopped.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            FingerprintPageController.stopAuthentication(authenticator);
        }
    };

    /**
     * Set on the authenticator in initArguments; onSucceeded dismisses any dialog and starts the
     * bound-account check.
     */
    private FingerprintAuthenticator.AuthCallback authCallback = new FingerprintAuthenticator.AuthCallback() {
        @Override
        public void onResult(boolean success) {
            LogUtils.info(TAG,"Listener-->onStartAuthenticateResult=="+success);
        }

        @Override
        public void onSucceeded() {
            LogUtils.info(TAG,"Listener-->onAuthenticateSuccess");
            DialogManager.getInstance().dismiss();
            verifier.checkBoundAccount(deviceUuid, custNo, FingerprintLoginFragment.this);
        }

        @Override
        public void onError(int errorCode, CharSequence errString) {
            LogUtils.info(TAG,"Listener-->onAuthenticationError--errorCode=="+errorCode+", errString=="+errString);
            // A cancelled authentication shows no toast; every other error shows the system message.
            if(errorCode != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                showToast(errString.toString());
            }
        }

        private void countFailure(){
            // The count is kept in preferences: with 3 stored, this failure makes it 4, which
            // exceeds 3, so the user is sent to password login and shown the lock message.
            int failTimes = PrefsUtil.getInt2(mActivity, "FPLOCK", 0);
            PrefsUtil.putInt(mActivity, "FPLOCK", ++failTimes);
            if (failTimes > 3) {
                jumpToPasswordLogin();
                DialogManager.getInstance().showMessage(mActivity,getString(R.string.input_error),getString(R.string.fingerprint_login_fail_lock));
            }
            LogUtils.info(TAG,"Listener-->failTimes=="+failTimes);
        }

        @Override
        public void onHelp(int helpCode, CharSequence helpString) {
            LogUtils.info(TAG, "Listener-->onAuthenticationHelp--helpCode=="+helpCode+", helpString=="+helpString);
            // Help code 1001 is ignored, 0 counts as a failed match with a retry toast, and any
            // other code shows the help text received.
            if (1001 != helpCode) {
                if (0 == helpCode) {
                    showToast(R.string.fingerprint_failed_retry);
                    countFailure();
                }else {
                    showToast(helpString.toString());
                }
            }
        }
    };


    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        super.onFragmentResult(requestCode, resultCode, data);
        Map<String, Object> tmap = SellingBankInfo.getInstance()
                .getResponseData();
        // Request 3 is handled whatever its result code; request 7 is handled only on RESULT_OK
        // and with fromPassword set, which skips device verification.
        switch (requestCode) {
            case 3:
                handleLoginResult(tmap, false);
                break;
            case 7:
                if (resultCode == RESULT_OK) {
                    handleLoginResult(tmap, true);
                }
                break;
        }
    }

    private void handleLoginResult(Map<String, Object> tmap, boolean fromPassword){
        // The response is stored in the shared singletons and the activity before routing, so
        // later pages read the same login data.
        ShieldState.getInstance().restoreState(tmap);
        BaseApplication.isLogin = true;
        SellingBankInfo.getInstance().setResponseData(tmap);
        getmActivity().setLoginInfo(tmap);
        currentTime = "" + tmap.get("nowTime");
        String times = "" + tmap.get("times");
        String isDeviceId = "" + tmap.get("isDeviceIdFlag");
        // 验证mbs并且标识是未登陆过的设备
        if ("1".equals(isMbsCust) && "1".equals(isDeviceId) && !fromPassword) {
            // Device verification takes over here, so this fragment is not removed and no welcome
            // is shown.
            LoginFragment.startVerifyDevice(this, mobile, loginName);
        } else {
            removeSelf();
            String[] fingerData = DeviceUtils
                    .getFingerprintSaved(mActivity);
            // The saved fingerprint entry needs more than two parts; FPLOCK is reset only when its
            // first part equals the custNo in the response, so a different customer's login leaves
            // the counter as it was.
            if (fingerData != null && fingerData.length > 2) {
                String tempCustNo = fingerData[0];
                String jsonCustNo = (String) tmap.get("custNo");
                if (!StringUtil.isNullOrEmpty(tempCustNo)
                        && tempCustNo.equals(jsonCustNo)) {
                    PrefsUtil.putInt(mActivity, "FPLOCK", 0);
                }
            }

            BaseFragment fragment = mActivity.getCurrentFragment();
            // A current fragment other than SellingBankFragment receives the login response;
            // otherwise, including when none is current, the activity returns to its default
            // position and home.
            if (fragment != null && !(fragment instanceof SellingBankFragment)){
                ((BizFragment)fragment).loginSuccess(tmap);
            }else{
                mActivity.setDefaultPosition();
                mActivity.startNewHome();
            }
            showWelcome();
        }
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String ... extendInfos) {
        Map<String, Object> values = response.getData();
        if ("ts010505".equals(requestBankInterface)) {// 绑定设备查询，是否已经绑定
            // Any value but "1", including a missing one read as "null", clears the saved FPRINT
            // preference and falls back to password login with an error message.
            String isFlag = "" + values.get("isFlag");
            if ("1".equals(isFlag)) {
                String cityName = SellingBankInfo.getInstance().getCityName();
                // 进入验证流程
                String certificate = PrefsUtil.getString2(getActivity(), "certificate",
                        "");
                // The stored certificate, empty by default, is passed to Util.getModifytime, and
                // the result goes to bindFingerprint with the device, PIN and city.
                String modifytime = Util.getModifytime(mActivity, certificate);
                verifier.bindFingerprint(deviceUuid, encryptPin, custNo, cityName, modifytime, this);
            } else {
                ProgressDialogHelper.getInstance().dismiss();
                PrefsUtil.putString(mActivity, "FPRINT", "");
                jumpToPasswordLogin();
                DialogManager.getInstance().showMessage(mActivity,getString(R.string.input_error),getString(R.string.fingerprint_login_fail));
            }
        } else if("ts010504".equals(requestBankInterface)) {
            ProgressDialogHelper.getInstance().dismiss();
            // These fields must be set before handleLoginResult, which reads isMbsCust, mobile and
            // loginName to decide on device verification.
            loginName = "" + values.get("loginName");
            loginNameType= "" + values.get("loginNameType");
            custName = "" + values.get("custName");
            isMbsCust = "" + values.get("isMbsCust");
            isEplusCust = "" + values.get("isEplusCust");
            mobile = "" + values.get("mobile");
            handleLoginResult(values, false);
        }
        // Every response, handled here or not, is also passed to the superclass.
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        releaseHelper();
    }

    private void jumpToPasswordLogin(){
        DialogManager.getInstance().dismiss();
        // Cancel must come before releaseHelper, which nulls authenticator.
        FingerprintPageController.stopAuthentication(authenticator);
        releaseHelper();
        removeSelf();
        addFragment(new LoginFragment());
    }

    /**
     * Releases and nulls the authenticator once, so later calls from onDestroy or onBackPressed
     * skip the release; authCallback is nulled on every call.
     */
    private void releaseHelper(){
        if (authenticator != null) {
            authenticator.release();
            authenticator = null;
        }
        authCallback = null;
    }
}
