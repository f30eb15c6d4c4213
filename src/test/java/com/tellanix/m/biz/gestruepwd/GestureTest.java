/*
 * Robolectric tests of the gesture password. They cover setting it from the Me tab's settings or
 * right after login, changing it and turning it off, and rejecting short or mismatched patterns.
 * They also cover asking for the gesture, or the login password, when the screen comes back on.
 * Each test logs in through AppTest helpers and moves between pages by touching views and idling
 * the main looper until the expected fragment is current. The stored pattern is read through
 * LockPatternUtils. Patterns are drawn as touch streams over a 3x3 grid by drawOn, and away
 * simulates the screen going off and on under an advanced clock.
 */
package com.tellanix.m.biz.gestruepwd;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.biz.GestrueActivity;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.biz.home2.HomeFragment;
import com.tellanix.m.crypto.CodecUtil;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.widget.gesturepwd.LockPatternUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.util.concurrent.TimeUnit;

import static com.tellanix.m.biz.login.LoginTest.openLogin;
import static com.tellanix.m.biz.login.LoginTest.submitLogin;
import static com.tellanix.m.biz.login.LoginTest.tap;
import static com.tellanix.m.biz.login.LoginTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GestureTest extends AppTest {
    /**
     * DialogManager is a singleton, so releasing it before each test keeps dialogs left by an
     * earlier test from answering viewInDialog lookups here.
     */
    @Before
    public void freshDialogs() {
        DialogManager.getInstance().release();
    }

    @Test
    public void setChangeAndTurnOffGesturePassword() throws Exception {
        MainActivity home = settings(login(startHome()));
        // A fresh login has no gesture, so the switch starts unchecked and checking it leads to
        // the set page.
        assertFalse(((CheckBox) view(home, R.id.check_gestrue)).isChecked());
        click(view(home, R.id.check_gestrue));
        idleUntil(() -> home.getCurrentFragment() instanceof GestrueSetFragment);
        // The first draw is the entry and the second the repeat that must match it; both use the
        // same five cells.
        draw(home, 0, 1, 2, 5, 8);
        draw(home, 0, 1, 2, 5, 8);
        idleUntil(() -> home.getCurrentFragment() instanceof GestrueSuccessFragment);
        click(view(home, R.id.gestrue_confirm_btn));
        idleUntil(() -> home.getCurrentFragment() instanceof HomeFragment);
        // Kept to prove that the change below stores a different value.
        String first = pattern(home);

        settings(home);
        assertTrue(((CheckBox) view(home, R.id.check_gestrue)).isChecked());
        click(view(home, R.id.setPwd_gestrue));
        idleUntil(() -> home.getCurrentFragment() instanceof GestrueSetFragment);
        draw(home, 6, 7, 8, 5, 2);
        draw(home, 6, 7, 8, 5, 2);
        idleUntil(() -> home.getCurrentFragment() instanceof GestrueSuccessFragment);
        // The same set page serves a change; the success page then carries the modify message.
        waitForText(home, home.getString(R.string.modify_success));
        click(view(home, R.id.gestrue_confirm_btn));
        idleUntil(() -> home.getCurrentFragment() instanceof HomeFragment);
        assertFalse(first.equals(pattern(home)));

        settings(home);
        // Unchecking the switch clears the stored pattern without asking for a drawing, and hides
        // the change row.
        click(view(home, R.id.check_gestrue));
        assertEquals(CodecUtil.digestAndEncode(""), pattern(home));
        assertFalse(view(home, R.id.setPwd_gestrue).isShown());
    }

    @Test
    public void gestureMustHaveFiveCellsAndBeDrawnTwiceAlike() throws Exception {
        MainActivity home = settings(login(startHome()));
        click(view(home, R.id.check_gestrue));
        idleUntil(() -> home.getCurrentFragment() instanceof GestrueSetFragment);
        // Three cells fall short of five, so the length message appears and the pad waits for a
        // first entry again.
        draw(home, 0, 1, 2);
        waitForText(home, home.getString(R.string.gestrue_length));
        draw(home, 0, 1, 2, 5, 8);
        // The repeat differs from the entry, so the mismatch message appears and the stored
        // pattern stays the empty-pattern encoding.
        draw(home, 0, 3, 6, 7, 8);
        waitForText(home, home.getString(R.string.setgestrue_set_wrong));
        assertEquals(CodecUtil.digestAndEncode(""), pattern(home));
    }

    @Test
    public void gestureOfferedAfterLogin() throws Exception {
        MainActivity home = openLogin(startHome());
        // After a login with no gesture stored, the app goes straight to the set page.
        submitLogin(home, "abc123");
        idleUntil(() -> home.getCurrentFragment() instanceof GestrueSetFragment);
        draw(home, 0, 4, 8, 7, 6);
        draw(home, 0, 4, 8, 7, 6);
        // Unlike the settings path, no success page comes between the second draw and the home
        // page.
        idleUntil(() -> home.getCurrentFragment() instanceof HomeFragment);
        assertTrue(BaseApplication.isLogin);
        assertFalse(CodecUtil.digestAndEncode("").equals(pattern(home)));
    }

    @Test
    public void gestureUnlockAfterThirtySecondsAway() throws Exception {
        MainActivity home = withGesture(0, 1, 2, 5, 8);
        // After 20 seconds away, nothing is started for a result; only the 30-second absence below
        // brings up the unlock activity.
        away(home, 20000);
        assertNull(shadowOf(home).getNextStartedActivityForResult());
        ShadowActivity.IntentForResult asked = away(home, 30000);
        assertEquals(GestrueActivity.class.getName(), asked.intent.getComponent().getClassName());
        // Robolectric only records the start, so the test builds the activity from the recorded
        // intent and hands its result back to MainActivity by hand.
        GestrueActivity gesture = Robolectric.buildActivity(GestrueActivity.class, asked.intent).setup().get();
        drawOn(gesture.findViewById(R.id.gestrue_lockView), 0, 1, 2, 5, 8);
        // The right pattern finishes the unlock activity at once; its result code is then
        // delivered to home as the system would.
        assertTrue(gesture.isFinishing());
        shadowOf(home).receiveResult(asked.intent, shadowOf(gesture).getResultCode(), null);
        ShadowLooper.idleMainLooper();
        assertTrue(BaseApplication.isLogin);
        assertTrue(home.getCurrentFragment() instanceof HomeFragment);
    }

    @Test
    public void forgetOrFiveWrongPatternsAskThePassword() throws Exception {
        MainActivity home = withGesture(0, 1, 2, 5, 8);
        ShadowActivity.IntentForResult asked = away(home, 30000);
        assertEquals(GestrueActivity.class.getName(), asked.intent.getComponent().getClassName());
        GestrueActivity gesture = Robolectric.buildActivity(GestrueActivity.class, asked.intent).setup().get();
        View pad = gesture.findViewById(R.id.gestrue_lockView);
        // "forget": the password, which the user may cancel to draw again
        click(gesture.findViewById(R.id.forget_gestrue));
        // Cancel on the password dialog returns to the pad, and the wrong draws that follow still
        // count.
        click(viewInDialog(R.id.cancle_btn));
        // Each of the first four wrong patterns shows the error with the tries left, counting 4,
        // 3, 2, 1.
        for (int left = 4; left > 0; left--) {
            drawOn(pad, 6, 7, 8, 5, 2);
            waitForText(gesture, gesture.getString(R.string.gestrue_error_frist) + left + gesture.getString(R.string.gestrue_error_last));
        }
        // the fifth wrong pattern: only the login password gets past (no cancel, no back)
        drawOn(pad, 6, 7, 8, 5, 2);
        // After the fifth wrong pattern the password dialog has no cancel, and back leaves the
        // activity open.
        assertFalse(viewInDialog(R.id.cancle_btn).isShown());
        gesture.onBackPressed();
        assertFalse(gesture.isFinishing());
        // The login password comes from the fake server's sample data, so it matches what the
        // server checks.
        type(viewInDialog(R.id.login_pwd_et), server.sample().getJSONObject("customer").getString("loginPassword"));
        click(viewInDialog(R.id.confirm_btn));
        idleUntil(gesture::isFinishing);
        // the password passed: the gesture is drawn anew
        shadowOf(home).receiveResult(asked.intent, shadowOf(gesture).getResultCode(), null);
        // A passed password sends home to the set page to draw a new gesture, while the user stays
        // logged in.
        idleUntil(() -> home.getCurrentFragment() instanceof GestrueSetFragment);
        assertTrue(BaseApplication.isLogin);
    }

    /** Logged in with this gesture set from the Me tab, back on the home page. */
    private MainActivity withGesture(int... cells) throws Exception {
        // These are the same steps as the start of setChangeAndTurnOffGesturePassword, for tests
        // that need a gesture already in place.
        MainActivity home = settings(login(startHome()));
        click(view(home, R.id.check_gestrue));
        idleUntil(() -> home.getCurrentFragment() instanceof GestrueSetFragment);
        draw(home, cells);
        draw(home, cells);
        idleUntil(() -> home.getCurrentFragment() instanceof GestrueSuccessFragment);
        click(view(home, R.id.gestrue_confirm_btn));
        idleUntil(() -> home.getCurrentFragment() instanceof HomeFragment);
        return home;
    }

    /** The screen goes off for this long and on again; returns what the app then started for a result, if anything. */
    private static ShadowActivity.IntentForResult away(MainActivity home, long millis) {
        // Each call removes one recorded start, so the empty loop drains them until it gets null.
        while (shadowOf(home).getNextStartedActivityForResult() != null) {
            // starts are recorded app-wide: the launcher started MainActivity itself; only what follows counts
        }
        home.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Idling after each broadcast runs its receivers before the clock moves. The screen-off is
        // therefore handled at the earlier time and the screen-on at the later one.
        ShadowLooper.idleMainLooper();
        // Moves the time that SystemClock reports on by millis without really waiting.
        ShadowSystemClock.advanceBy(millis, TimeUnit.MILLISECONDS);
        home.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper();
        // This is null when nothing was started for a result, as after the 20-second absence.
        return shadowOf(home).getNextStartedActivityForResult();
    }

    /** Logged in, the Me tab's "手势密码" opens the gesture settings. */
    private static MainActivity settings(MainActivity home) {
        // Returns the same activity, so it can wrap login(startHome()) or be called again later in
        // a test.
        tap(home, "手势密码");
        idleUntil(() -> home.getCurrentFragment() instanceof GestruePwdSetFragment);
        return home;
    }

    private static String pattern(MainActivity home) {
        // Reads what the app stored for the pattern through a fresh LockPatternUtils; the tests
        // only compare it for equality.
        return new LockPatternUtils(home).getLockPaternString();
    }

    /** Draws through the cells (0-8, row by row) of the page's pattern pad with one finger. */
    static void draw(MainActivity home, int... cells) {
        // lock_view is the pad on the set page; the unlock activity's pad has another id and goes
        // to drawOn directly.
        drawOn(view(home, R.id.lock_view), cells);
    }

    /**
     * Also used on the unlock activity's pad, which is not inside MainActivity's current fragment.
     */
    public static void drawOn(View pad, int... cells) {
        // The grid is the largest square inside the padding, split into three. For example, a 300
        // by 360 pad with no padding gives side 100.
        float side = Math.min(pad.getWidth() - pad.getPaddingLeft() - pad.getPaddingRight(),
                pad.getHeight() - pad.getPaddingTop() - pad.getPaddingBottom()) / 3f;
        assertTrue("pattern pad not laid out", side > 0);
        // The square is centred across the width: a 300 by 360 pad gives left 0, while a 360 by
        // 300 pad gives side 100 and left 30.
        float left = pad.getPaddingLeft() + (pad.getWidth() - pad.getPaddingLeft() - pad.getPaddingRight() - 3 * side) / 2;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // Cell n sits in column n % 3 and row n / 3. With side 100 and left 0, cell 5 is
            // touched at its centre, (250, 150).
            float x = left + (cells[i] % 3) * side + side / 2;
            float y = pad.getPaddingTop() + (cells[i] / 3) * side + side / 2;
            // One finger: the first cell presses, the rest move, and the up comes at the last
            // point, so a single cell gets both a down and an up. Event times rise by one
            // millisecond per cell from one down time.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
            if (i == cells.length - 1) {
                pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        // Lets the pad's listeners, and any page change they post, run before the caller checks
        // the result.
        ShadowLooper.idleMainLooper();
    }
}
