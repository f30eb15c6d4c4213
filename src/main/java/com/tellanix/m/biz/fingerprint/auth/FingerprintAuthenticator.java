/*
 * Wraps the platform fingerprint manager so a screen can start, restart, cancel and release a
 * fingerprint scan and hear about it through one listener. authenticate starts a scan with the
 * crypto object of a session built in the constructor. The system callbacks reset the state and
 * forward to the listener; a failed match or a help message cancels the scan and posts a retry on
 * the main looper 300 ms later. A cancellation signal is created lazily for each scan and dropped
 * on cancel, while the system callback object is built once and reused. After release the fields
 * are cleared, so authenticate can at most report a failed start.
 */
package com.tellanix.m.biz.fingerprint.auth;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * 对{@link android.hardware.fingerprint.FingerprintManager}指纹管理器的封装类，用于管理指纹认证。
 */
@TargetApi(Build.VERSION_CODES.M)
public class FingerprintAuthenticator {
    /**
     * onResult says whether a scan could be started, not whether the finger matched; a match
     * arrives through onSucceeded, a failed match or recoverable problem through onHelp, and an
     * unrecoverable one through onError.
     */
    public interface AuthCallback {
        void onResult(boolean success);

        void onError(int errCode, CharSequence errString);

        void onHelp(int helpCode, CharSequence helpString);

        void onSucceeded();
    }

    // Done with canceling authentication
    private static final int AUTH_STATE_CANCELED_DONE = 1;
    // Authentication in process.
    private static final int AUTH_STATE_PROCESSING = 2;
    /**
     * Runs retries on the main looper; release sets it to null, after which retries are neither
     * posted nor removed.
     */
    private Handler handler;
    /**
     * 0 when idle or after any system callback, AUTH_STATE_PROCESSING while a scan runs,
     * AUTH_STATE_CANCELED_DONE after a cancel, which keeps a second cancel from acting again.
     */
    private int authState = 0;
    // 指纹管理器对象
    private FingerprintManager fingerprintManager;
    // 回调监听器，使用弱引用，防止内存泄露
    private WeakReference<AuthCallback> listenerRef;
    /**
     * Supplies the crypto object for each start; stays null if its construction threw, and then
     * authenticate reports a failed start.
     */
    private FingerprintSession session;
    /**
     * A CancellationSignal cannot be reused once canceled, so cancelAuthentication drops it and
     * ensureCallbacks creates a new one for the next scan.
     */
    private CancellationSignal cancelSignal;
    private FingerprintManager.AuthenticationCallback authCallback;
    // 重试次数
    private int retryCount = 0;
    /**
     * Computed once in the constructor and not refreshed afterwards.
     */
    private boolean hardwareAvailable = false;
    // 重试任务，系统检测到失败时，在稍后重新启动认证任务
    private Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            // session is null after release or a failed init, so a retry that fires then does
            // nothing.
            if (session != null) {
                startAuthentication(session.getCryptoObject());
            }
        }
    };

    public FingerprintAuthenticator(Context context) {
        // Bound to the main looper, so retries run on the UI thread whichever thread builds this
        // object.
        this.handler = new Handler(Looper.getMainLooper());
        this.fingerprintManager = getFingerprintManager(context);
        // The null check comes first so the hardware query is skipped when no manager was
        // returned.
        this.hardwareAvailable = fingerprintManager != null && isHardwareDetected();
        initSession();
    }


    /**
     * 获取系统指纹管理器
     *
     * @param context 上下文
     * @return 系统指纹管理器{@link android.hardware.fingerprint.FingerprintManager}
     */
    public static FingerprintManager getFingerprintManager(Context context) {
        FingerprintManager manager = null;
        // Any Throwable from the lookup yields null, so callers must handle a null manager.
        try {
            manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        } catch (Throwable t) {
        }
        return manager;
    }

    /**
     * 认证失败后的重试策略：取消当前认证，300毫秒后重新启动
     *
     * @param helpCode 帮助编码（未使用）
     */
    private void scheduleRetry(int helpCode) {
        retryCount++;
        // Cancel runs first because cancelAuthentication also removes retryTask; posting before it
        // would lose the retry.
        cancelAuthentication();
        if (handler != null) {
            handler.removeCallbacks(retryTask);
            // Removing before posting keeps at most one retry pending, so a burst of callbacks
            // restarts the scan once, 300 ms after the last.
            handler.postDelayed(retryTask, 300);
        }
    }

    /**
     * 通知错误信息
     *
     * @param errMsgId 错误编码
     * @param errStr   错误描述
     */
    private void notifyError(int errMsgId, CharSequence errStr) {
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onError(errMsgId, errStr);
        }
    }

    /**
     * 启动系统指纹认证
     *
     * @param cryptoObject 指纹加密对象{@link android.hardware.fingerprint.FingerprintManager.CryptoObject}
     */
    private void startAuthentication(FingerprintManager.CryptoObject cryptoObject) {
        // Creates a new signal if the previous scan was canceled, and the shared callback on first
        // use.
        ensureCallbacks();
        authState = AUTH_STATE_PROCESSING;
        try {
            fingerprintManager.authenticate(cryptoObject, cancelSignal, 0, authCallback, null);
            // true only means the request was accepted; the match outcome arrives later through
            // authCallback.
            notifyResult(true, "");
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // If the call with the crypto object throws, the scan is started once more without
                // one; only when that also throws is a failed start reported.
                fingerprintManager.authenticate(null, cancelSignal, 0, authCallback, null);
                notifyResult(true, "");
            } catch (Exception e1) {
                e1.printStackTrace();
                notifyResult(false, Log.getStackTraceString(e1));
            }
        }
    }

    /**
     * 通知认证是否已成功启动
     *
     * @param result 启动结果
     * @param msg    提示信息
     */
    private void notifyResult(boolean result, String msg) {
        if (listenerRef == null) {
            return;
        }
        if (result) {
            if (listenerRef.get() != null) {
                listenerRef.get().onResult(true);
            }
        } else {
            if (listenerRef.get() != null) {
                listenerRef.get().onResult(false);
            }
        }
    }

    /**
     * 通知帮助提示信息
     *
     * @param helpMsgId 提示编码
     * @param helpStr   提示描述
     */
    private void notifyHelp(int helpMsgId, CharSequence helpStr) {
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onHelp(helpMsgId, helpStr);
        }
    }

    /**
     * 初始化指纹加密对象
     */
    private void initSession() {
        try {
            // The listener ignores the crypto object, so the session is used only through
            // getCryptoObject; any Throwable leaves session null.
            session = new FingerprintSession(new FingerprintSession.SessionListener() {
                @Override
                public void onCryptoObject(FingerprintManager.CryptoObject obj) {
                }
            });
        } catch (Throwable e) {
        }
    }

    /**
     * 通知认证成功
     */
    private void notifySucceeded() {
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onSucceeded();
        }
    }

    /**
     * 初始化认证回调函数，CancellationSignal是Android提供给开发者主动取消正在进行指纹识别的工具类
     */
    private void ensureCallbacks() {
        if (cancelSignal == null) {
            cancelSignal = new CancellationSignal();
        }
        if (authCallback == null) {
            // Every callback resets authState to 0 first, so isAuthenticating turns false as soon
            // as the system reports anything.
            authCallback = new FingerprintManager.AuthenticationCallback() {
                /**
                 *  The authentication raised an unrecoverable error.
                 *  This can happen if there is a problem with the authenticator hardware.
                 *  @param errMsgId
                 *  An integer identifying the error message
                 *  @param errString
                 *  A human-readable error string that can be shown in UI
                 */
                @Override
                public void onAuthenticationError(int errMsgId, CharSequence errString) {
                    authState = 0;
                    // No retry follows an error, so scanning stays stopped until authenticate is
                    // called again.
                    notifyError(errMsgId, errString);
                }

                /**
                 * 指纹未被识别时的系统回调，通知后稍后重试
                 */
                @Override
                public void onAuthenticationFailed() {
                    authState = 0;
                    // A failed match is reported through onHelp with code 0, then the scan
                    // restarts after the delay.
                    notifyHelp(0, "");
                    scheduleRetry(0);
                }

                /**
                 * 认证过程中出现可恢复问题时的系统回调，通知后稍后重试
                 * @param helpMsgId
                 *  A integer identifying the error message
                 * @param helpString
                 *  A human-readable string that can be shown in UI
                 */
                @Override
                public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                    authState = 0;
                    notifyHelp(helpMsgId, helpString);
                    scheduleRetry(helpMsgId);
                }

                /**
                 * 认证成功后的系统回调，该方法将在认证成功确认后被调用
                 * @param result
                 *  An object containing authentication-related data
                 */
                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    authState = 0;
                    // No retry is scheduled after a success; the scan ends here.
                    notifySucceeded();
                }
            };
        }
    }

    /**
     * 启动系统指纹认证
     */
    public void authenticate() {
        if (session == null) {
            notifyResult(false, "");
            return;
        }
        startAuthentication(session.getCryptoObject());
    }

    /**
     * 设置回调
     *
     * @param listener 认证监听器
     */
    public void setListener(AuthCallback listener) {
        // Only a weak reference is kept, so the caller must hold the listener strongly; once it is
        // collected every notification is silently skipped. A new call replaces the old listener.
        this.listenerRef = new WeakReference<>(listener);
    }

    /**
     * 判断是否处于认证中
     *
     * @return 是否处于认证中
     */
    public boolean isAuthenticating() {
        // True only between a start and the first system callback or cancel.
        return (authState == AUTH_STATE_PROCESSING);
    }

    /**
     * 取消指纹认证
     */
    public void cancelAuthentication() {
        if (handler != null) {
            handler.removeCallbacks(retryTask);
        }
        // The state check makes repeated cancels harmless; if no scan has started since the last
        // cancel, the signal is null and nothing happens.
        if (cancelSignal != null && authState != AUTH_STATE_CANCELED_DONE) {
            authState = AUTH_STATE_CANCELED_DONE;
            cancelSignal.cancel();
            cancelSignal = null;
        }
    }

    /**
     * 是否有认证硬件，硬件必须存在才能使用
     *
     * @return 硬件判断结果
     */
    public boolean isHardwareAvailable() {
        return hardwareAvailable;
    }

    /**
     * 是否检测到指纹硬件
     *
     * @return 硬件检测结果
     */
    public boolean isHardwareDetected() {
        try {
            // Any Throwable, including a null manager after release, gives false.
            return fingerprintManager.isHardwareDetected();
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 是否有指纹注册
     *
     * @return 注册判断结果
     */
    public boolean hasEnrolled() {
        try {
            // A null manager after release throws here and is turned into false.
            return fingerprintManager.hasEnrolledFingerprints();
        } catch (Exception e) {
            return false;
        }
    }

    public void release() {
        // Cancel runs while handler is still set, so the pending retry is removed before the
        // handler is dropped.
        cancelAuthentication();
        handler = null;
        authCallback = null;
        listenerRef = null;
        cancelSignal = null;
        fingerprintManager = null;
        if (session != null) {
            // Closed and then cleared, so a retry still queued elsewhere finds no session and does
            // nothing.
            session.close();
            session = null;
        }
    }

}
