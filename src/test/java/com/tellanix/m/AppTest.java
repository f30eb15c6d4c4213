package com.tellanix.m;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.biz.LoadingActivity;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.constant.ApiConfig;
import com.tellanix.m.http.bean.CookieCenter;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import mbsserver.MbsServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: starts the stand-in bank server once, points the app at it, resets the app's session state, and
 * begins behind LoadingActivity's signature check by running the code it guards.
 */
@RunWith(TellanixTestRunner.class)
public abstract class AppTest {
    protected static MbsServer server;

    @Before
    public void startServer() throws Exception {
        server = MbsServer.start();
        server.reset();
        ApiConfig.baseUrl = server.baseUrl();
        BaseApplication.isLogin = false;
        BaseApplication.isNFCLogin = false;
        CookieCenter.getInstance().setCookie(null);
        SellingBankInfo.getInstance().reset();
    }

    /** Starts the launcher as Android would, then runs what its signature check guards. */
    protected LoadingActivity startLoading() throws Exception {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        for (String name : new String[]{"requestVersionCheck", "loadCityList"}) {
            Method m = LoadingActivity.class.getDeclaredMethod(name);
            m.setAccessible(true);
            m.invoke(loading);
        }
        return loading;
    }

    /** From the start into MainActivity (no update offered). */
    protected MainActivity startHome() throws Exception {
        return (MainActivity) follow(startLoading());
    }

    /** Waits for the activity to start another one, then starts that one as Android would. */
    protected Activity follow(Activity from) {
        final Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        try {
            Class<? extends Activity> cls = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, next[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (10 s at most), letting replies arrive. */
    protected static void idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper until the screen (dialogs included) shows the text. */
    protected static void waitForText(Activity activity, String text) {
        idleUntil(() -> screenText(activity).contains(text));
    }

    protected static void click(View v) {
        assertTrue("not clickable: " + v, v.isShown() && v.performClick());
        ShadowLooper.idleMainLooper();
    }

    protected static void type(EditText field, String text) {
        field.setText(text);
        ShadowLooper.idleMainLooper();
    }

    /** The texts shown by the activity and by the dialogs on top of it, in order. */
    protected static String screenText(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null) {
                collect(d.getWindow().getDecorView(), texts);
            }
        }
        return String.join("\n", texts);
    }

    /** The first shown view (dialogs first) whose text is this. */
    protected static View findText(Activity activity, String text) {
        List<View> views = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null) {
                views.add(d.getWindow().getDecorView());
            }
        }
        views.add(activity.getWindow().getDecorView());
        for (View root : views) {
            View found = find(root, text);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no view shows \"" + text + "\" in:\n" + screenText(activity));
    }

    private static View find(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View v, List<String> texts) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                texts.add(t.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), texts);
            }
        }
    }
}
