/*
 * Checks fingerprint hardware and enrollment, and wraps the fingerprint server calls that a page
 * uses. The static helpers work on an authenticator the caller owns: they refuse with a message
 * dialog when hardware or enrollment is missing, start a scan if none is running, show the
 * scanning dialog, and cancel a scan on request. Each instance method builds a parameter map keyed
 * by device ID and sends it to the MBS server under one transaction code, so the reply reaches the
 * caller's callback tagged with that code. All of them except queryFingerprintStatus first show
 * the default progress dialog on the base controller's activity.
 */
package com.tellanix.m.biz.fingerprint;

import android.view.View;

import com.tellanix.m.R;
import com.tellanix.m.base.activity.BaseActivity;
import com.tellanix.m.base.fragment.BasePageController;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.fingerprint.auth.FingerprintAuthenticator;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.HttpCallBackCommon;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.log.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class FingerprintPageController extends BasePageController {

    @SuppressWarnings("unused")
    private BizFragment fragment;

    public FingerprintPageController(BizFragment fragment) {
        super(fragment);
        this.fragment = fragment;
    }


    /**
     * 关闭指纹检测
     */
    public static void stopAuthentication(FingerprintAuthenticator authenticator) {
        // The null check lets callers stop a scan before the authenticator exists or after it has
        // been released and nulled.
        if (authenticator != null) {
            authenticator.cancelAuthentication();
        }
    }

    /**
     * 开启指纹识别
     */
    public static void startFingerprintRecognition(FingerprintAuthenticator authenticator,
                                                   BaseActivity activity, View.OnClickListener backListener) {
        //判断是否支持指纹识别
        if (!authenticator.isHardwareAvailable()) {
            //设备不支持指纹识别
            DialogManager.getInstance().showMessageWithListener(
                    activity,
                    activity.getString(R.string.input_error),
                    activity.getString(R.string.fingerprint_not_support),
                    backListener);
            // The scan is never started on this path; the caller learns of the refusal only
            // through backListener on the dialog.
            return;
        }
        //还没注册指纹，请注册后重试
        if (!authenticator.hasEnrolled()) {
            DialogManager.getInstance().showMessageWithListener(
                    activity,
                    activity.getString(R.string.input_error),
                    activity.getString(R.string.fingerprint_not_enrolled),
                    backListener);
            return;
        }
        // A scan already in progress is left running rather than restarted.
        if (authenticator.isAuthenticating()) {
            //正在识别指纹
            LogUtils.info("ABC", "startFingerprintRecognition-->isAuthenticating");
        } else {
            LogUtils.info("ABC", "startFingerprintRecognition-->startAuthenticate");
            authenticator.authenticate();
        }
        // Reached from both branches, so the scanning dialog appears even when an earlier scan was
        // still running.
        DialogManager.getInstance().showFingerprintDialog(activity, backListener);
    }

    /**
     * 设备硬件是否支持指纹识别
     * true  支持
     * false 不支持
     */
    public static boolean isFingerprintSupported(BaseActivity activity) {
        // A new authenticator is built here only to ask about hardware, so no authenticator needs
        // to exist yet.
        FingerprintAuthenticator authenticator = new FingerprintAuthenticator(activity);
        return authenticator.isHardwareAvailable();
    }

    /**
     * 查询设备绑定情况
     *
     * @param deviceUuid 设备UUID
     * @param callBack   HTTP返回
     */
    public void checkDeviceBinding(String deviceUuid, HttpCallBackCommon callBack) {
        ProgressDialogHelper.getInstance().showDefault(activity);

        // The map keys are the server's field names, and the code passed to requestMBSServer
        // selects the operation.
        final Map<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("deviceID", deviceUuid);
        // The reply comes back under "ts010503", which the fingerprint settings fragment passes to
        // its binding check.
        HttpManager.requestMBSServer(paraMap, "ts010503", callBack);
    }

    /**
     * 查询账户绑定情况
     *
     * @param deviceUuid 设备UUID
     * @param callBack   HTTP返回
     */
    public void checkBoundAccount(String deviceUuid, String custNo, HttpCallBackCommon callBack) {
        ProgressDialogHelper.getInstance().showDefault(activity);

        final Map<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("deviceID", deviceUuid);
        paraMap.put("custNo", custNo);
        // Sends both the device and the customer number, so the server can check the pair.
        HttpManager.requestMBSServer(paraMap, "ts010505", callBack);
    }

    /**
     * 绑定设备与客户号
     *
     * @param deviceUuid 设备UUID
     * @param encryptPIN 加密PIN
     * @param custNo     客户号
     * @param cityName   地区
     */
    public void bindFingerprint(String deviceUuid, String encryptPIN, String custNo,
                                String cityName, String modifyTime, HttpCallBackCommon callBack) {
        ProgressDialogHelper.getInstance().showDefault(activity);

        final Map<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("deviceID", deviceUuid);
        paraMap.put("encryptPIN", encryptPIN);
        paraMap.put("custNo", custNo);
        paraMap.put("cityName", cityName);
        paraMap.put("modifyTime", modifyTime);
        // All five values go out as sent; an argument left null is put into the map as null.
        HttpManager.requestMBSServer(paraMap, "ts010504", callBack);
    }

    /**
     * Shows no progress dialog, unlike the other requests; the settings fragment calls it while
     * the dialog from password entry is still showing.
     */
    public void queryFingerprintStatus(String deviceUuid, HttpCallBackCommon callBack) {
        final Map<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("deviceID", deviceUuid);
        HttpManager.requestMBSServer(paraMap, "ts010501", callBack);
    }

    /**
     * 关闭指纹验证
     *
     * @param deviceID 设备号
     */
    public void closeFingerprint(String deviceID, HttpCallBackCommon callBack) {
        ProgressDialogHelper.getInstance().showDefault(activity);

        final Map<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("deviceID", deviceID);
        // Only the device ID is sent; the fragment clears its local record when this succeeds.
        HttpManager.requestMBSServer(paraMap, "ts010502", callBack);
    }


}
