/*
 * Wraps an SDK engine for one Activity, running the key operations (activate, change PIN, reset,
 * fast reset, sign, update, and the two-step device switch) and turning each asynchronous result
 * code into either a ResultCallback call or an error dialog. The constructor picks the service
 * root path, builds the engine and starts an asynchronous device-ID lookup whose answer is cached
 * in a field. Each operation logs its input, then in the engine callback looks up the message for
 * the code, logs it, and branches on the code. All dialogs go through showDialogWithAction, which
 * shows the code with an "MS" prefix.
 */
package com.tellanix.mobile.biz.shield;

import android.app.Activity;
import android.view.View;

import cn.trust.mobile.key.sdk.api.Interface.OnActivateResult;
import cn.trust.mobile.key.sdk.api.Interface.OnGenChangeImgResult;
import cn.trust.mobile.key.sdk.api.Interface.OnGetDeviceIDResult;
import cn.trust.mobile.key.sdk.api.Interface.OnModifyResult;
import cn.trust.mobile.key.sdk.api.Interface.OnUserChangeResult;
import cn.trust.mobile.key.sdk.api.Interface.OnUserFastResetResult;
import cn.trust.mobile.key.sdk.api.Interface.OnUserResetResult;
import cn.trust.mobile.key.sdk.api.Interface.OnUserSignResult;
import cn.trust.mobile.key.sdk.api.Interface.OnUserUpdateResult;
import cn.trust.mobile.key.sdk.api.MoKeyEngine;
import cn.trust.mobile.key.sdk.entity.Configs;

import com.tellanix.m.R;
import com.tellanix.m.constant.ApiConfig;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.log.LogUtils;

/**
 * 单独用于Shield的SDK
 */
public class MoKeyHelper {
    /**
     * Log tag passed to every LogUtils call in this class.
     */
    public static final String TAG = "a";
    /**
     * Source of string resources and the host for every error dialog shown here.
     */
    private Activity activity;
    /**
     * Filled only by the getDeviceID callback started in the constructor.
     */
    private String deviceId;
    /**
     * Built once in the constructor and used for every operation and for every error-message
     * lookup.
     */
    public MoKeyEngine engine;

    /**
     * Builds the configuration before the engine, because the engine takes it at construction; the
     * device ID request then starts at once.
     */
    public MoKeyHelper(Activity activity) {
        this.activity = activity;
        Configs configs = new Configs();
        configs.setRootPath(ApiConfig.baseUrl);
        // Only the two recognised base URLs are kept as the root path; any other value of
        // ApiConfig.baseUrl is replaced by the fixed address on the next line.
        if (!"https://m.mobilebank.example:443/".equals(ApiConfig.baseUrl)
                && !"https://mtest.mobilebank.example:443/".equals(ApiConfig.baseUrl))
        {
            configs.setRootPath("https://203.0.113.10:1443");// 其它地址统一使用固定服务地址
        }
        configs.setReturnChangeImg(false); // 不需要获取生成旧设备二维码
        engine = new MoKeyEngine(activity, configs);
        engine.getDeviceID(new OnGetDeviceIDResult() {
            @Override
            public void onGetDeviceIDResult(int errorCode, String deviceId) {
                String sErrMsg = engine.getErrMsg(errorCode);
                LogUtils.info(TAG, "返回--获取设备ID-->errorCode==" + errorCode + ", ErrMsg==" + sErrMsg + ", deviceId==" + deviceId);
                // The outer-class qualifier is needed because the callback parameter has the same
                // name and would hide the field; the value is stored whatever errorCode says.
                MoKeyHelper.this.deviceId = deviceId;
            }
        });
    }

    /**
     * Returns whatever the device ID callback last stored, or null if that callback has not run
     * yet.
     */
    public String getDeviceId() {
        LogUtils.info(TAG, "deviceId==" + deviceId);
        return deviceId;
    }

    /**
     * The callback runs only on success (code 0). Code 160226 is dropped without a dialog or
     * callback, and any other code shows the generic error dialog.
     */
    public void activate(String keyId,ResultCallback callback){
        LogUtils.info(TAG, "入参--激活-->keyId==" + keyId);
        engine.activateMoKey(keyId, new OnActivateResult() {
            @Override
            public void onActivateResult(int errorCode) {
                String sErrMsg = engine.getErrMsg(errorCode);
                LogUtils.info(TAG, "返回--激活-->errorCode==" + errorCode + ", ErrMsg==" + sErrMsg);
                if (errorCode == 0) {
                    callback.onResult(errorCode, sErrMsg,"");//激活成功
                } else if (errorCode != 160226) {
                    showErrorMessage(errorCode, sErrMsg);
                }
            }
        });
    }

    /**
     * result is "" for most successes, the signature for sign, the prefixed image string for
     * changeImage, and null for changeImage with code 160226.
     */
    public interface ResultCallback {
        void onResult(int errorCode, String msg, String result);
    }

    /**
     * On success the callback gets code 0. On failure, 160226 is ignored, and 811031, 811030 and
     * 460107 show dialogs with fixed resource texts that fire onClickListener. Any other code
     * falls through to the generic error dialog with the engine's message.
     */
    public void modifyPin(String keyId, ResultCallback callback, final View.OnClickListener onClickListener) {
        LogUtils.info(TAG, "入参--修改密钥口令-->keyId==" + keyId);
        engine.modifyPin(keyId, new OnModifyResult() {
            @Override
            public void onModifyResult(int errorCode) {
                String sErrMsg = engine.getErrMsg(errorCode);
                LogUtils.info(TAG, "返回--修改密钥口令-->errorCode==" + errorCode + ", ErrMsg==" + sErrMsg);
                if (errorCode == 0) {
                    callback.onResult(errorCode, sErrMsg,"");
                } else if (errorCode != 160226) {
                    // Codes 811030 and 460107 share one title and text, but 811031 uses the
                    // input-error title with the stop tip.
                    if (errorCode == 811031) {
                        showDialogWithAction(activity.getString(R.string.input_error), errorCode, activity.getString(R.string.shield_stop_tip), onClickListener);
                    } else if (errorCode == 811030 || errorCode == 460107) {
                        showDialogWithAction(activity.getString(R.string.shield_error_title), errorCode, activity.getString(R.string.shield_pwd_lock_tip), onClickListener);
                    } else {
                        showErrorMessage(errorCode, sErrMsg);
                    }
                }
            }
        });
    }

    /**
     * Follows the same success/160226/other split as activate, with eventData passed through to
     * the engine.
     */
    public void reset(String keyId, String eventData, ResultCallback callback) {
        LogUtils.info(TAG, "入参--重置-->keyId==" + keyId + ", eventData==" + eventData);
        engine.doUserReset(keyId, eventData, new OnUserResetResult() {
            @Override
            public void onUserResetResult(int errorCode) {
                String sErrMsg = engine.getErrMsg(errorCode);
                LogUtils.info(TAG, "返回--重置-->errorCode==" + errorCode + ", ErrMsg==" + sErrMsg);
                if (errorCode == 0) {
                    callback.onResult(errorCode, sErrMsg,"");
                } else if (errorCode != 160226) {
                    showErrorMessage(errorCode, sErrMsg);
                }
            }
        });
    }

    /**
     * Unlike the other operations, the callback runs for every result code, so callers must check
     * errorCode themselves; any dialog is shown after the callback returns.
     */
    public void sign(String keyId, String eventData, ResultCallback callback, View.OnClickListener onClickListener) {
        LogUtils.info(TAG, "入参--数据签名-->keyId==" + keyId + ", eventData==" + eventData);
        engine.doUserSign(keyId, eventData, new OnUserSignResult() {
            @Override
            public void onUserSignResult(int errorCode, String signValue) {
                String sErrMsg = engine.getErrMsg(errorCode);
                LogUtils.info(TAG, "返回--数据签名-->errorCode==" + errorCode + ", ErrMsg==" + sErrMsg + ", signValue==" + signValue);
                // signValue is handed over as reported by the engine, even when errorCode is
                // non-zero.
                callback.onResult(errorCode, sErrMsg, signValue);
                if (errorCode != 0 && errorCode != 160226) {
                    // 811030, 811031, and the pair 160105/811029 each get fixed resource texts
                    // with onClickListener; every other failure uses the engine message.
                    if (errorCode == 811030) {
                        showDialogWithAction(activity.getString(R.string.shield_scan_tran_error_title), errorCode, activity.getString(R.string.shield_scan_tran_error_msg), onClickListener);
                    } else if (errorCode == 811031) {
                        showDialogWithAction(activity.getString(R.string.shield_stop_tip), errorCode, activity.getString(R.string.shield_scan_tran_error_msg), onClickListener);
                    } else if (errorCode == 160105 || errorCode == 811029) {
                        showDialogWithAction(activity.getString(R.string.shield_scan_tran_error_title), errorCode, activity.getString(R.string.shield_scan_tran_error_msg2), onClickListener);
                    } else {
                        // For 811018 the engine message is replaced with a resource string before
                        // the generic dialog; userChange does the same.
                        if (errorCode == 811018) {
                            sErrMsg = activity.getString(R.string.shield_out_date);
                        }
                        showErrorMessage(errorCode, sErrMsg);
                    }
                }
            }
        });
    }

    /**
     * Same handling as reset: callback only on 0, silence on 160226, generic dialog otherwise.
     */
    public void fastReset(String keyId, String eventData, ResultCallback callback) {
        LogUtils.info(TAG, "入参--快速重置-->keyId==" + keyId + ", eventData==" + eventData);
        engine.doUserFastReset(keyId, eventData, new OnUserFastResetResult() {
            @Override
            public void onUserFastResetResult(int errorCode) {
                String sErrMsg = engine.getErrMsg(errorCode);
                LogUtils.info(TAG, "返回--快速重置-->errorCode==" + errorCode + ", ErrMsg==" + sErrMsg);
                if (errorCode == 0) {
                    callback.onResult(errorCode, sErrMsg,"");
                } else if (errorCode != 160226) {
                    showErrorMessage(errorCode, sErrMsg);
                }
            }
        });
    }

    /**
     * Codes 460107 and 811030 get a dialog with a fixed title and the engine's own message plus
     * onClickListener; other failures use the generic dialog.
     */
    public void update(String keyId, String eventData, ResultCallback callback, View.OnClickListener onClickListener) {
        LogUtils.info(TAG, "入参--密钥/证书更新-->keyId==" + keyId + ", eventData==" + eventData);
        engine.doUserUpdate(keyId, eventData, new OnUserUpdateResult() {
            @Override
            public void onUserUpdateResult(int errorCode) {
                String sErrMsg = engine.getErrMsg(errorCode);
                LogUtils.info(TAG, "返回--密钥/证书更新-->errorCode==" + errorCode + ", ErrMsg==" + sErrMsg);
                if (errorCode == 0) {
                    callback.onResult(errorCode, sErrMsg,"");
                } else if (errorCode != 160226) {
                    if (errorCode == 460107 || errorCode == 811030) {
                        showDialogWithAction(activity.getString(R.string.shield_error_title), errorCode, sErrMsg, onClickListener);
                    } else {
                        showErrorMessage(errorCode, sErrMsg);
                    }
                }
            }
        });
    }

    /**
     * First half of the device switch, run on the old device. Success returns an image string to
     * be shown as a QR code, and 160226 reaches the callback with a null result.
     */
    public void changeImage(String keyId, String eventData, ResultCallback callback, final View.OnClickListener onClickListener) {
        LogUtils.info(TAG, "入参--旧设备获取切换二维码-->keyId==" + keyId + ", eventData==" + eventData);
        engine.genChangeImg(keyId, eventData, new OnGenChangeImgResult() {
            @Override
            public void onGenChangeImgResult(int errorCode, byte[] imgBytes) {
                String sErrMsg = engine.getErrMsg(errorCode);
                LogUtils.info(TAG, "返回--旧设备获取切换二维码-->errorCode==" + errorCode + ", ErrMsg==" + sErrMsg);
                if (errorCode == 0) {
                    // The bytes are decoded with the platform default charset and given a fixed
                    // prefix, so bytes "XYZ" yield "nymbs03#XYZ"; only the length is logged.
                    String qrCode = "nymbs03#" + new String(imgBytes);
                    LogUtils.info(TAG, "qrCode length == " + qrCode.length());
                    callback.onResult(errorCode, sErrMsg,qrCode);
                } else if (errorCode == 160226) {
                    callback.onResult(errorCode, sErrMsg,null);
                } else {
                    if (errorCode == 460107 || errorCode == 811030) {
                        showDialogWithAction(activity.getString(R.string.shield_error_title), errorCode, sErrMsg, onClickListener);
                    } else {
                        showErrorMessage(errorCode, sErrMsg);
                    }
                }
            }
        });
    }

    /**
     * Second half of the device switch, fed the data scanned from the old device's code. Both 0
     * and 160226 reach the callback with "", so callers tell them apart by errorCode.
     */
    public void userChange(String keyId, final String newScanData, final ResultCallback callback, final View.OnClickListener onClickListener) {
        LogUtils.info(TAG, "入参--新设备扫描二维码-->scanData==" + newScanData);
        engine.doUserChange(keyId, newScanData, new OnUserChangeResult() {
            @Override
            public void onUserChangeResult(int errorCode) {
                String sErrMsg = engine.getErrMsg(errorCode);
                LogUtils.info(TAG, "返回--新设备扫描二维码-->errorCode==" + errorCode + ", ErrMsg==" + sErrMsg);
                if (errorCode == 0 || errorCode == 160226) {
                    callback.onResult(errorCode, sErrMsg,"");
                } else {
                    // Only 460107 gets the action dialog here, while 811030 goes to the generic
                    // dialog.
                    if (errorCode == 460107) {
                        showDialogWithAction(activity.getString(R.string.shield_error_title), errorCode, sErrMsg, onClickListener);
                    } else {
                        if (errorCode == 811018) {
                            sErrMsg = activity.getString(R.string.shield_out_date);
                        }
                        showErrorMessage(errorCode, sErrMsg);
                    }
                }
            }
        });
    }

    /**
     * Generic failure dialog: input-error title, the given message, and no click action.
     */
    public void showErrorMessage(int errorCode, String sErrMsg) {
        showDialog(activity.getString(R.string.input_error), errorCode, sErrMsg);
    }

    public void showDialog(String title, int errorCode, String sErrMsg) {
        showDialogWithAction(title, errorCode, sErrMsg, null);
    }

    /**
     * Every dialog in this class ends here; the code is shown as "MS" plus its digits, e.g. 811031
     * becomes "MS811031". A null listener means no extra action on click.
     */
    public void showDialogWithAction(String title, int errorCode, String sErrMsg, View.OnClickListener onClickListener) {
        DialogManager.getInstance().showErrorDialog(activity, title, sErrMsg, "MS" + errorCode, onClickListener);
    }
}
