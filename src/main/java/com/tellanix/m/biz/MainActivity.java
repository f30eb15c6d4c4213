/*
 * Hosts the main screen and guards it with a gesture lock once the user has been away. Two
 * receivers record when the screen turns off and when the home key sends the app away. On
 * screen-on and in onResume, the time away is passed to checkGestureLock, which opens
 * GestrueActivity when a logged-in user was gone for 30 seconds or more. onActivityResult resets
 * the timers and the pending flag, then acts on the result code, including logout. All three
 * receivers are registered in onCreate and unregistered in onDestroy, and a home-config request
 * loads ads at startup.
 */
package com.tellanix.m.biz;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import com.tellanix.m.R;
import com.tellanix.m.base.activity.BaseActivity;
import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.biz.ad.AdManager;
import com.tellanix.m.biz.gestruepwd.GestrueSetFragment;
import com.tellanix.mbank.biz.home.HomePageFragment;
import com.tellanix.m.crypto.CodecUtil;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.http.HttpCallBackCommon;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.CookieCenter;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.widget.gesturepwd.LockPatternUtils;
import com.tellanix.m.widget.keyboard.MbsKeyboardV2;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseActivity {
    /**
     * Time of the first home-key press since the last onResume; onResume subtracts it from the
     * current time to get the time away.
     */
    private long lastActiveTime;
    /**
     * Time of the last screen-off; the screen-on receiver subtracts it from the current time.
     */
    private long screenOffTime;
    /**
     * True while GestrueActivity is open for a check, so a second check is not started; it is
     * cleared in onActivityResult.
     */
    private boolean gesturePending = false;
    /**
     * Set by the home-key receiver and cleared at the end of every onResume, so onResume checks
     * the gesture lock only after a home-key press.
     */
    private boolean homeKeyPressed = false;

    private LockPatternUtils lockPatternUtils;

    /**
     * Result code meaning the gesture must be set. Because it is a final int with a constant
     * initializer, it can be used as a case label in onActivityResult.
     */
    public final int gestureSetResult = 1;

    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                // For example, screen off at 100000 ms and on at 125000 ms gives 25000 ms, under
                // the 30000 ms limit, so no check is started.
                screenOffTime = System.currentTimeMillis();
            } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                checkGestureLock(System.currentTimeMillis() - screenOffTime);
            }
        }
    };

    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (reason != null) {
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        // 记录按下Home键离开的时间
                        if (!homeKeyPressed) {
                            // Only the first home press is recorded until onResume clears
                            // homeKeyPressed, so pressing home again while away does not move the
                            // start of the absence forward.
                            lastActiveTime = System.currentTimeMillis();
                            homeKeyPressed = true;
                        }
                    } else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                        // 最近任务键不做处理
                    }
                }
            }
        }
    };

    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on every connectivity change and shows the tip whenever Wi-Fi is switched on at
            // that moment, not only when Wi-Fi itself changed.
            if (((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled()) {
                Toast.makeText(getApplication(), getString(R.string.wifi_changed_tip), Toast.LENGTH_LONG).show();
            }
        }
    };

    
    private void registerWifiReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(wifiReceiver, filter);
    }
    
    /**
     * Both conditions must hold: the user is logged in and was away for 30000 ms or more, as with
     * 45000 ms. It then starts the check with request code 1 only if the stored pattern string
     * differs from the value CodecUtil.digestAndEncode gives for an empty string and no check is
     * pending.
     */
    private void checkGestureLock(long period){
        // 离开超过30秒时验证手势密码
        if(BaseApplication.isLogin && period >= 30 * 1000){
            if(!CodecUtil.digestAndEncode("").equals(lockPatternUtils.getLockPaternString()) && !gesturePending){
                Intent intent = new Intent(this, GestrueActivity.class);
                startActivityForResult(intent, 1);
                gesturePending = true;
            }
        }
    }

    private void registerScreenReceivers() {
        IntentFilter screenIntentFilter = new IntentFilter();
        screenIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
        this.registerReceiver(screenReceiver, screenIntentFilter);
        IntentFilter homeKeyIntentFilter= new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        this.registerReceiver(homeKeyReceiver, homeKeyIntentFilter);
    }

    /**
     * Clears fragments, drops the login flag and the cookie, then rebuilds the home screen. It
     * runs for result code 3 and when onResume sees an NFC login.
     */
    private void logout() {
        cleanFragments();
        BaseApplication.isLogin = false;
        CookieCenter.getInstance().setCookie(null);
        startNewHome();
    }

    /**
     * Events with more than one pointer return true without being dispatched, so views never
     * receive multi-finger gestures.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getPointerCount() == 1) // 只允许单指触控
            return super.dispatchTouchEvent(ev);
        else
            return true;
    }


    /**
     * Any returning activity counts as fresh activity: both timestamps are set to now and the
     * pending flag is cleared, so the next absence is measured from this moment. The switch tests
     * resultCode, not requestCode. Code 1 opens GestrueSetFragment with flag true, 2 does nothing,
     * 3 logs out, and 4 tells a current HomePageFragment it is shown again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        lastActiveTime = System.currentTimeMillis();
        screenOffTime = System.currentTimeMillis();
        gesturePending = false;
        switch (resultCode) {
            case gestureSetResult:
                DialogManager.getInstance().dismissSecondary();
                GestrueSetFragment fragment = new GestrueSetFragment();
                Bundle ag = new Bundle();
                ag.putBoolean("flag", true);
                fragment.setArguments(ag);
                addFragmentForResult(fragment, Activity.RESULT_OK);
                break;
            case 2:
                break;
            case 3:
                logout();
                break;
            case 4:
                if (getCurrentFragment() instanceof HomePageFragment) {
                    ((HomePageFragment) getCurrentFragment()).onHiddenChanged(false);
                }
                break;

            default:
                // Result codes outside 1 to 4, such as Activity.RESULT_OK (-1), reach the current
                // fragment here along with the original request code.
                getCurrentFragment().onFragmentResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Sends deviceType "1" under ts061001 and passes the response map to AdManager.parseAds.
     * Failures are not reported to the user.
     */
    private void requestHomeConfig() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("deviceType", "1");
        HttpManager.requestMBSServer(params, "ts061001", new HttpCallBackCommon() {
            @Override
            public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
                Map info = response.getData();
                AdManager.parseAds(MainActivity.this, info);
                return false;
            }

            @Override
            public boolean beforeRequest(Map<String, String> params, String requestBankInterface, String... extendInfos) {
                return false;
            }

            @Override
            public boolean doFailure(int errCode, String requestBankInterface, String... extendInfos) {
                return false;
            }

            @Override
            public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface, String... extendInfos) {
                return false;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.isInHome = true;
        // The keyboard is set up before the receivers are registered and before the home-config
        // request is sent.
        MbsKeyboardV2.initCcbKeyboard(this);

        registerScreenReceivers();
        registerWifiReceiver();

        // checkGestureLock reads lockPatternUtils, so it is built here in onCreate.
        lockPatternUtils = new LockPatternUtils(this);
        
        IntentFilter iFilter;
        iFilter = new IntentFilter();
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        requestHomeConfig();
    }

    @Override
    protected void onDestroy() {
        // Each receiver registered in onCreate is unregistered here. Android throws
        // IllegalArgumentException when unregistering a receiver that is not registered, so the
        // two lists must stay in step.
        super.onDestroy();
        this.unregisterReceiver(screenReceiver);
        this.unregisterReceiver(homeKeyReceiver);
        this.unregisterReceiver(wifiReceiver);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A home key that reaches this method moves the whole task to the back and is consumed.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Time away is now minus the first home press. For example, home at 200000 ms and resume
        // at 260000 ms gives 60000 ms, which triggers a check for a logged-in user.
        if (homeKeyPressed) {
            long nowActiveTime = System.currentTimeMillis();
            long period = nowActiveTime - lastActiveTime;
            checkGestureLock(period);
        }
        homeKeyPressed = false;

        // An NFC login flag forces a logout on the next resume, and the flag is then cleared so
        // the logout happens once.
        if (BaseApplication.isNFCLogin) {
            logout();
            BaseApplication.isNFCLogin = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Maps the two action strings to two different toast texts, each shown through the activity
     * field.
     */
    public class SDKReceiver extends BroadcastReceiver {
        MainActivity activity;

        @Override
        public void onReceive(Context context, Intent intent) {
            String s = intent.getAction();
            if (s.equals("permission check error")) {
                Toast.makeText(activity, "百度地图初始化错误!", Toast.LENGTH_LONG).show();
            } else if (s.equals("network error")) {
                Toast.makeText(activity, "网络错误", Toast.LENGTH_LONG).show();
            }
        }

    }
}
