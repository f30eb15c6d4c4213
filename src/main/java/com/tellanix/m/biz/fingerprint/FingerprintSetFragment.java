/*
 * Runs the fingerprint login switch on a settings page. Turning the switch on first checks whether
 * the locally saved binding belongs to another customer. It then runs a fingerprint scan and asks
 * the server whether this device is bound (ts010503). If needed it asks for the login password;
 * after the ts050901 success it queries the fingerprint record (ts010501). Finally it stores the
 * customer number, encrypted PIN and certificate number, DES-encrypted with a device secret, under
 * "FPRINT". Turning it off sends ts010502 and clears that preference. Server replies arrive
 * through doSucess, doFailure and httpCallBackPreFilter and are dispatched by transaction code.
 * handleToggle keeps programmatic setChecked calls from starting the flow again.
 */
package com.tellanix.m.biz.fingerprint;

import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.fingerprint.auth.FingerprintAuthenticator;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.crypto.CipherUtil;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.prefs.PrefsUtil;
import com.tellanix.m.utils.DeviceUtils;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.utils.VerifyUtil;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;
import com.tellanix.m.widget.keyboard.MbsKeyboardV2;

import java.util.Map;

/**
 * 指纹设置
 */
public class FingerprintSetFragment extends BizFragment {

    private static final String TAG = FingerprintSetFragment.class.getSimpleName();

    /**
     * Its checked state shows whether fingerprint login is enabled for the current customer on
     * this device.
     */
    private CheckBox fingerprintCheckBox;

    private FingerprintPageController controller;
    /**
     * Created in initFingerprint and nulled by releaseAuthenticator, so code that uses it later
     * must allow for null.
     */
    private FingerprintAuthenticator authenticator;
    // 指纹检测结果回调
    private FingerprintAuthenticator.AuthCallback authCallback = new FingerprintAuthenticator.AuthCallback() {

        @Override
        public void onSucceeded() {
            LogUtils.info(TAG, "Listener-->onAuthenticateSuccess");
            DialogManager.getInstance().dismiss();//关闭指纹授权动画
            // Moves on to the server binding check; the reply is handled by the "ts010503" branch
            // of doSucess.
            controller.checkDeviceBinding(deviceUuid, FingerprintSetFragment.this);
        }

        @Override
        public void onHelp(int helpCode, CharSequence helpString) {
            LogUtils.info(TAG, "Listener-->onAuthenticationHelp--helpCode=="
                    + helpCode + ", helpString==" + helpString);
            // Help code 1001 is ignored, 0 gets a generic retry toast, and any other code shows
            // the system's help text.
            if (1001 == helpCode) {
                // 1001 不提示
            } else if (0 == helpCode) {
                showToast(R.string.fingerprint_failed_retry);
            } else {
                showToast(helpString.toString());
            }
        }

        @Override
        public void onResult(boolean success) {
            LogUtils.info(TAG, "Listener-->onStartAuthenticateResult==" + success);
        }

        @Override
        public void onError(int errorCode, CharSequence errString) {
            LogUtils.info(TAG, "Listener-->onAuthenticationError--errorCode=="
                    + errorCode + ", errString==" + errString);
            // A cancelled scan raises no toast; every other error shows the system text.
            if (FingerprintManager.FINGERPRINT_ERROR_CANCELED != errorCode) {
                showToast(errString.toString());
            }
        }

    };

    private String deviceUuid;
    /**
     * Built with "" + so a missing value becomes the text "null" rather than null.
     */
    private String custNo;
    /**
     * Filled from the locally saved record in initFingerprint; all three stay null when that
     * record has fewer than three tokens.
     */
    private String boundCustNo;
    private String boundSecret;
    private String boundExtra;
    private SafeKeyBoardEditText pwdEditText;
    /**
     * True means the next switch change came from the user; setCheckedState sets it false just
     * before changing the switch itself.
     */
    private boolean handleToggle = true;


    public static void open(BizFragment parent) {
        parent.addFragment(new FingerprintSetFragment());
    }

    /**
     * 处理HTTP返回状态
     */
    private void applyStatusCode(String requestBankInterface) {
        // A failed status query during enabling turns the switch back off, and a failed close
        // turns it back on; any other code leaves it unchanged.
        if ("ts010501".equals(requestBankInterface)) {
            setCheckedState(false);
        } else if ("ts010502".equals(requestBankInterface)) {
            setCheckedState(true);
        }
    }

    /**
     * 处理设备绑定查询接口返回结果
     */
    private void handleBindingCheck(Map<String, String> dataMap) {
        // deviceID is the device the server has bound; empty means no binding, and control goes
        // straight to the password dialog.
        String deviceID = dataMap.get("deviceID");
        if (!StringUtil.isNullOrEmpty(deviceID)) {
            // 1. 是否绑定的是当前设备
            if (!deviceID.equals(deviceUuid)) {
                // 已經綁定其他設備
                DialogManager.getInstance().showSingleButtonDialog(mActivity,
                        getString(R.string.input_error),
                        getString(R.string.fingerprint_bing_other),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The listener tells the buttons apart by view id. Cancel resets
                                // the switch, confirm goes on to password entry so this device can
                                // take over, and any other id does nothing.
                                switch (v.getId()) {
                                    case R.id.btn_cancle:
                                        setCheckedState(false);//绑定失败，状态还原
                                        break;
                                    case R.id.btn_confirm:
                                        DialogManager.getInstance().showFullScreenView(mActivity,
                                                createPwdDialog(true));
                                        break;
                                }
                            }
                        });
                return;
            }
            // 2. 是否是绑定的该账户
            if (!StringUtil.isNullOrEmpty(boundCustNo)
                    && !StringUtil.isNullOrEmpty(boundSecret)) {
                setCheckedState(true);//绑定成功，状态开
                return;
            }
        }
        // Reached when the server has no binding, or when the device matches but the local
        // customer number or secret is missing.
        DialogManager.getInstance().showFullScreenView(mActivity,
                createPwdDialog(true));
    }

    /**
     * 初始化指纹开关
     */
    private void initCheckBox() {
        fingerprintCheckBox = (CheckBox) findViewById(R.id.cb_fingerprint);
        fingerprintCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (handleToggle) {
                    onSwitchChanged(isChecked);
                }
                // Reset on every change, so a skip caused by setCheckedState lasts for one change
                // only.
                handleToggle = true;
            }
        });
    }

    /**
     * 处理指纹开关导致的业务
     */
    private void enableFingerprint(Map<String, String> dataMap) {
        // Closes the password dialog before storing.
        DialogManager.getInstance().dismiss();
        //以UUID为密钥做本地存储
        String custNo = dataMap.get("custNo");
        String encryptPIN = dataMap.get("encryptPIN");
        String certNo = "" + SellingBankInfo.getInstance().getResponseData().get("certNo");
        // Fields are joined with "|" in the order custNo, encryptPIN, certNo; for example "C1",
        // "P9" and "X7" become "C1|P9|X7" before encryption.
        String save = custNo + "|" + encryptPIN + "|" + certNo;
        try {
            String secret = DeviceUtils.getDeviceUuidSecret(mActivity);
            save = CipherUtil.desEncrypt(save, secret);
        } catch (Exception e) {
            // If the secret or the encryption fails, nothing is stored and the switch goes back
            // off.
            e.printStackTrace();
            setCheckedState(false);
            return;
        }
        PrefsUtil.putString(mActivity, "FPRINT", save);
        // FPLOCK is reset to 0 on every successful enable.
        PrefsUtil.putInt(mActivity, "FPLOCK", 0);
        setCheckedState(true);
        showToast(R.string.fingerprint_open_success);
    }

    /**
     * 发起指纹识别检测
     *
     * @param open
     */
    private void onSwitchChanged(boolean open) {
        if (open) {
            // A binding saved for another customer stops the flow before any scan starts.
            if (checkBoundOtherAccount()) {
                return;
            }
            // 开关打开
            FingerprintPageController.startFingerprintRecognition(authenticator, mActivity, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Dismissing the scan or refusal dialog turns the switch back off.
                    setCheckedState(false);
                }
            });
        } else {
            // 开关关闭
            controller.closeFingerprint(deviceUuid, this);
        }
    }

    /**
     * With error true the cancel button is shown and resets the switch; every call in this class
     * passes true.
     */
    private View createPwdDialog(boolean error) {
        View pwdView = LayoutInflater.from(mActivity).inflate(R.layout.input_pwd_dialog, null);
        TextView identification = (TextView) pwdView.findViewById(R.id.login_id);
        String certNo = "" + SellingBankInfo.getInstance().getResponseData().get("certNo");
        identification.setText(StringUtil.getForThreeForString(certNo));

        pwdEditText = (SafeKeyBoardEditText) pwdView.findViewById(R.id.login_pwd_et);
        // Password input is limited to 16 characters.
        pwdEditText.setPwdLen(16);
        Button cancleBtn = (Button) pwdView.findViewById(R.id.cancle_btn);
        if (error) {
            cancleBtn.setVisibility(View.VISIBLE);
            cancleBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MbsKeyboardV2.hideKeyboard();
                    DialogManager.getInstance().dismiss();
                    setCheckedState(false);
                }
            });
        } else {
            cancleBtn.setVisibility(View.GONE);
        }
        Button confirmBtn = (Button) pwdView.findViewById(R.id.confirm_btn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 验证确认登录密码
                String loginPwd = pwdEditText.getText().toString().trim();
                VerifyUtil verify = new VerifyUtil(mActivity);
                // A password that fails local checks only clears the field; no request is sent.
                if (!verify.verifyLoginPwd(loginPwd)) {
                    pwdEditText.setText("");
                    return;
                }
                MbsKeyboardV2.hideKeyboard();
                // This progress dialog stays up through the status query and is dismissed by the
                // "ts010501" branch of doSucess.
                ProgressDialogHelper.getInstance().showDefault(mActivity);
                verifyPwd(loginPwd);
            }
        });
        return pwdView;
    }

    /**
     * 初始化指纹相关数据
     */
    private void initFingerprint() {
        deviceUuid = DeviceUtils.getDeviceUuid(mActivity);
        custNo = "" + SellingBankInfo.getInstance().getResponseData().get("custNo");
        String[] tokens = DeviceUtils.getFingerprintSaved(mActivity);
        // At least three tokens are needed; otherwise the bound fields keep their earlier values.
        if (tokens != null && tokens.length > 2) {
            boundCustNo = tokens[0];
            boundSecret = tokens[1];
            boundExtra = tokens[2];
        }
        // The callback is attached before any scan can start.
        authenticator = new FingerprintAuthenticator(mActivity);
        authenticator.setListener(authCallback);
        controller = new FingerprintPageController(this);
        // The switch starts on only when the saved customer number equals the logged-in one.
        if (!StringUtil.isNullOrEmpty(boundCustNo) && boundCustNo.equals(custNo)) {
            // 绑定的就是当前账号
            setCheckedState(true);
        } else {
            setCheckedState(false);
        }
    }

    /**
     * 是否绑定了其他账户
     */
    private boolean checkBoundOtherAccount() {
        // No saved binding, or one saved for this same customer, lets the enable flow continue.
        if (StringUtil.isNullOrEmpty(boundCustNo) || boundCustNo.equals(custNo)) {
            return false;
        }
        // 已绑定其他账户
        DialogManager.getInstance().showMessageWithListener(mActivity,
                getString(R.string.input_error),
                getString(R.string.fingerprint_bind_acct),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        setCheckedState(false);//绑定失败，状态还原
                    }
                });
        return true;
    }

    /**
     * 释放指纹识别资源
     */
    private void releaseAuthenticator() {
        // The null check lets both onBackPressed and onDestroy call this; on the second call only
        // authCallback is cleared again.
        if (authenticator != null) {
            authenticator.release();
            authenticator = null;
        }
        authCallback = null;
    }

    /**
     * 停止指纹识别 并更改CheckBox的状态
     */
    public void setCheckedState(boolean isCheck) {
        // 修改状态前要先过滤，以免触发 OnCheckedChangeListener
        if ((fingerprintCheckBox.isChecked() && isCheck)
                || (!fingerprintCheckBox.isChecked() && !isCheck)) {
            handleToggle = true;
        } else {
            handleToggle = false;
            fingerprintCheckBox.setChecked(isCheck);
        }
        // Every call cancels any running scan, including calls that change nothing.
        FingerprintPageController.stopAuthentication(authenticator);
    }

    /**
     * 失败 回调
     */
    @Override
    public boolean doFailure(int errCode, String requestBankInterface, String... extendInfos) {
        // Resets the switch before the base class handles the failure.
        applyStatusCode(requestBankInterface);
        return super.doFailure(errCode, requestBankInterface, extendInfos);
    }

    /**
     * 逻辑业务
     */
    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        LogUtils.info(TAG, "doSucess-->0" + requestBankInterface);
        Map<String, String> map = response.getData();
        // 处理保存信息
        if ("ts010503".equals(requestBankInterface)) {
            //是否绑定指纹
            ProgressDialogHelper.getInstance().dismiss();
            handleBindingCheck(map);
        } else if ("ts050901".equals(requestBankInterface)) {
            //验证密码成功
            controller.queryFingerprintStatus(deviceUuid, this);
        } else if ("ts010501".equals(requestBankInterface)) {
            //查询指纹状态
            ProgressDialogHelper.getInstance().dismiss();
            enableFingerprint(map);
        } else if ("ts010502".equals(requestBankInterface)) {
            //关闭指纹认证
            ProgressDialogHelper.getInstance().dismiss();
            // The stored record is cleared, so on the next launch initFingerprint starts with the
            // switch off.
            PrefsUtil.putString(mActivity, "FPRINT", "");
            setCheckedState(false);
            showToast(R.string.fingerprint_close_success);
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface,
                                         String... extendInfos) {
        String ret = response.getStatus();
        // Any status other than "0000" is handled as an error for the request it answers.
        if (!"0000".equals(ret)) {
            applyStatusCode(requestBankInterface);
            if ("ts050901".equals(requestBankInterface)) {
                // Any error on password verification clears the typed password.
                pwdEditText.setText("");
            }
            // Only this status also closes the password dialog and turns the switch off; other
            // password errors leave the dialog open for a retry.
            if ("ts050901".equals(requestBankInterface) && "MBS010129".equals(ret)) {
                MbsKeyboardV2.hideKeyboard();
                DialogManager.getInstance().dismiss();
                setCheckedState(false);
            }
        }
        return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The authenticator is released after the base class handles the back press.
        releaseAuthenticator();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadBackBtnMode(LEFT_BTN_BACK);
        setHeadTitle(R.string.fingerprint_recog);

        addContentView(R.layout.fingerprint_set_fragment);

        // Must run before initFingerprint, which calls setCheckedState and so needs
        // fingerprintCheckBox set.
        initCheckBox();
        initFingerprint();

        return mMainView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseAuthenticator();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears any typed password whenever the page stops; the null check covers a stop before
        // the password dialog was ever built.
        if (pwdEditText != null) {
            pwdEditText.setText("");
        }
    }

}
