/*
 * Drives the app under Robolectric through fingerprint login: switching it on from the intro shown
 * after a password login or from the settings page, switching it off, logging in with a finger
 * after the session ends, and locking after repeated failed scans. Before each test the shared
 * DialogManager is released and the shadow reader is set to report hardware and one enrolled
 * fingerprint. Every switch-on goes through turnOn, which keeps the order the app needs: a
 * successful scan, then request ts010503, then the login password in a dialog.
 * DeviceUtils.getFingerprintSaved is the outcome checked: non-null after setup, null after
 * switching off or after a wrong password.
 */
package com.tellanix.m.biz.fingerprint;

import android.hardware.fingerprint.FingerprintManager;
import android.widget.CheckBox;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.biz.login.LoginFragment;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.utils.DeviceUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static com.tellanix.m.biz.login.LoginTest.dialogView;
import static com.tellanix.m.biz.login.LoginTest.openLogin;
import static com.tellanix.m.biz.login.LoginTest.sessionEnds;
import static com.tellanix.m.biz.login.LoginTest.submitLogin;
import static com.tellanix.m.biz.login.LoginTest.tap;
import static com.tellanix.m.biz.login.LoginTest.typeIn;
import static com.tellanix.m.biz.login.LoginTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FingerprintTest extends AppTest {
    /**
     * Robolectric shadow of the system FingerprintManager; the tests play scans through it with
     * authenticationSucceeds and authenticationFails.
     */
    private ShadowFingerprintManager finger;

    @Before
    public void enrolledFingerprintReader() {
        DialogManager.getInstance().release();
        // Shadow.extract gives the shadow behind the application's FingerprintManager service, so
        // what is set here is what the app sees when it asks for that service.
        finger = org.robolectric.shadow.api.Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        finger.setIsHardwareDetected(true);
        // Set before any test opens the app, so each flow starts with hardware detected and
        // exactly one enrolled fingerprint.
        finger.setDefaultFingerprints(1);
    }

    @Test
    public void setUpAndTurnOffFingerprintLogin() throws Exception {
        MainActivity home = openLogin(startHome());
        submitLogin(home, "abc123");
        // after the login the app offers fingerprint login
        idleUntil(() -> home.getCurrentFragment() instanceof FingerprintIntroFragment);
        click(view(home, R.id.tv_fingerprint_set));
        idleUntil(() -> home.getCurrentFragment() instanceof FingerprintSetFragment);
        turnOn(home, "abc123");
        idleUntil(() -> home.getString(R.string.fingerprint_open_success).equals(ShadowToast.getTextOfLatestToast()));
        // The first element of the saved record must be C0001234567, so setup must have stored
        // this account's value and not just any record.
        assertEquals("C0001234567", DeviceUtils.getFingerprintSaved(home)[0]);

        // A second click on the checked box switches fingerprint login off; no scan or password is
        // played here before the close toast is awaited.
        click(view(home, R.id.cb_fingerprint));
        idleUntil(() -> home.getString(R.string.fingerprint_close_success).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(DeviceUtils.getFingerprintSaved(home));
        assertFalse(((CheckBox) view(home, R.id.cb_fingerprint)).isChecked());
    }

    @Test
    public void fingerprintSetUpAsksTheLoginPassword() throws Exception {
        MainActivity home = settings();
        // abc999 is not the password abc123 used in the other tests, so the server answers 密码错误
        // and no record is saved.
        turnOn(home, "abc999");
        waitForText(home, "密码错误");
        assertNull(DeviceUtils.getFingerprintSaved(home));
    }

    @Test
    public void fingerprintLogin() throws Exception {
        MainActivity home = settings();
        turnOn(home, "abc123");
        // The login steps below need the saved record, so the session is only ended once it
        // exists.
        idleUntil(() -> DeviceUtils.getFingerprintSaved(home) != null);
        sessionEnds(home);
        // With a record saved and no session, tapping the head image leads to
        // FingerprintLoginFragment rather than the password page.
        click(home.findViewById(R.id.rl_img_head));
        idleUntil(() -> home.getCurrentFragment() instanceof FingerprintLoginFragment);
        finger.authenticationSucceeds();
        // Both conditions are awaited: the login flag set and the fingerprint page left behind.
        idleUntil(() -> BaseApplication.isLogin && !(home.getCurrentFragment() instanceof FingerprintLoginFragment));
        assertTrue(server.requests().contains("ts010504"));
        waitForText(home, home.getString(R.string.zunjingde, "张三"));
    }

    @Test
    public void fingerprintLoginLocksAfterRepeatedFailures() throws Exception {
        MainActivity home = settings();
        turnOn(home, "abc123");
        idleUntil(() -> DeviceUtils.getFingerprintSaved(home) != null);
        sessionEnds(home);
        click(home.findViewById(R.id.rl_img_head));
        idleUntil(() -> home.getCurrentFragment() instanceof FingerprintLoginFragment);
        // Four failed scans, each followed by 400 ms of main-looper time so one failure is handled
        // before the next arrives; after them the app is expected to show the lock message on
        // LoginFragment.
        for (int i = 0; i < 4; i++) {
            finger.authenticationFails();
            ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        }
        String locked = home.getString(R.string.fingerprint_login_fail_lock);
        waitForText(home, locked);
        assertTrue(home.getCurrentFragment() instanceof LoginFragment);
        // Closes the lock message so the click below reaches the password page's fingerprint
        // button.
        DialogManager.getInstance().dismissSecondary();
        // the password page's fingerprint button refuses while locked
        click(view(home, R.id.btn_fingerprint));
        waitForText(home, locked);
        assertTrue(home.getCurrentFragment() instanceof LoginFragment);
    }

    /** Logged in, the Me tab's "指纹登录" opens the fingerprint settings. */
    private MainActivity settings() throws Exception {
        MainActivity home = login(startHome());
        tap(home, "指纹登录");
        // Settings only count as open once FingerprintSetFragment is current.
        idleUntil(() -> home.getCurrentFragment() instanceof FingerprintSetFragment);
        return home;
    }

    /** Switches fingerprint login on: the finger, then the login password. */
    private void turnOn(MainActivity home, String password) {
        // Clicking the box starts a scan, which the shadow reports as successful on the next line.
        click(view(home, R.id.cb_fingerprint));
        finger.authenticationSucceeds();
        // The password dialog comes only after request ts010503 has gone out, so that wait comes
        // first.
        idleUntil(() -> server.requests().contains("ts010503"));
        idleUntil(() -> {
            // dialogView throws AssertionError while no dialog holds the field; turning that into
            // false keeps the polling going instead of failing the test.
            try {
                return dialogView(R.id.login_pwd_et) != null;
            } catch (AssertionError e) {
                return false;
            }
        });
        typeIn(dialogView(R.id.login_pwd_et), password);
        click(dialogView(R.id.confirm_btn));
    }
}
