package com.tellanix.m.biz;

import android.content.Intent;
import android.view.View;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.biz.gestruepwd.GestrueSetFragment;
import com.tellanix.m.biz.home2.HomeFragment;
import com.tellanix.m.dialog.DialogManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.tellanix.m.biz.gestruepwd.GestureTest.drawOn;
import static com.tellanix.m.biz.login.LoginTest.openLogin;
import static com.tellanix.m.biz.login.LoginTest.submitLogin;
import static com.tellanix.m.biz.login.LoginTest.dialogView;
import static com.tellanix.m.biz.login.LoginTest.typeIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GestureUnlockTest extends AppTest {
    private ShadowActivity.IntentForResult started;

    @Before
    public void freshDialogs() {
        DialogManager.getInstance().release();
    }

    @Test
    public void gestureUnlockAfter30sAway() throws Exception {
        MainActivity home = loggedInWithGesture();
        GestrueActivity lock = awayFor30s(home);
        drawOn(lock.findViewById(R.id.gestrue_lockView), 0, 1, 2, 5, 8);
        assertTrue(lock.isFinishing());
        returnTo(home, lock);
        assertTrue(BaseApplication.isLogin);
        assertTrue(home.getCurrentFragment() instanceof HomeFragment);
    }

    @Test
    public void fiveWrongPatternsForceThePassword() throws Exception {
        MainActivity home = loggedInWithGesture();
        GestrueActivity lock = awayFor30s(home);
        View pad = lock.findViewById(R.id.gestrue_lockView);
        for (int i = 0; i < 4; i++) {
            drawOn(pad, 0, 3, 6, 7, 8);
        }
        assertTrue(screenText(lock).contains("1"));
        drawOn(pad, 0, 3, 6, 7, 8);
        // no way past but the login password
        assertFalse(dialogView(R.id.cancle_btn).isShown());
        typeIn(dialogView(R.id.login_pwd_et), "abc123");
        click(dialogView(R.id.confirm_btn));
        idleUntil(lock::isFinishing);
        returnTo(home, lock);
        // a new pattern to set
        idleUntil(() -> home.getCurrentFragment() instanceof GestrueSetFragment);
        assertTrue(BaseApplication.isLogin);
    }

    @Test
    public void forgottenGestureAsksThePassword() throws Exception {
        MainActivity home = loggedInWithGesture();
        GestrueActivity lock = awayFor30s(home);
        click(lock.findViewById(R.id.forget_gestrue));
        assertTrue(dialogView(R.id.cancle_btn).isShown());
        typeIn(dialogView(R.id.login_pwd_et), "abc999");
        click(dialogView(R.id.confirm_btn));
        waitForText(lock, "密码错误");
        assertFalse(lock.isFinishing());
    }

    /** Logged in, with the gesture password set when the login offered it. */
    private MainActivity loggedInWithGesture() throws Exception {
        MainActivity home = openLogin(startHome());
        submitLogin(home, "abc123");
        idleUntil(() -> home.getCurrentFragment() instanceof GestrueSetFragment);
        View pad = home.getCurrentFragment().getView().findViewById(R.id.lock_view);
        drawOn(pad, 0, 1, 2, 5, 8);
        drawOn(pad, 0, 1, 2, 5, 8);
        idleUntil(() -> home.getCurrentFragment() instanceof HomeFragment);
        DialogManager.getInstance().dismiss();
        return home;
    }

    /** The screen goes off and comes back on 31 s later: the gesture lock opens. */
    private GestrueActivity awayFor30s(MainActivity home) {
        System.out.println("UNLOCK t0=" + System.currentTimeMillis() + " login=" + BaseApplication.isLogin + " pattern=" + new com.tellanix.m.widget.gesturepwd.LockPatternUtils(home).getLockPaternString());
        home.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        System.out.println("UNLOCK t1=" + System.currentTimeMillis());
        home.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper();
        do {
            started = shadowOf(home).getNextStartedActivityForResult();
            assertTrue("no gesture lock started", started != null);
        } while (!GestrueActivity.class.getName().equals(started.intent.getComponent().getClassName()));
        return Robolectric.buildActivity(GestrueActivity.class, started.intent).setup().get();
    }

    /** Android hands the lock's result back to the home activity. */
    private void returnTo(MainActivity home, GestrueActivity lock) {
        shadowOf(home).receiveResult(started.intent, shadowOf(lock).getResultCode(), shadowOf(lock).getResultIntent());
        ShadowLooper.idleMainLooper();
    }
}
