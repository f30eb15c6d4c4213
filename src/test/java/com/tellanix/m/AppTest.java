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
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.CookieCenter;
import com.tellanix.m.http.retrofitUtil.RetrofitManage;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import mbsserver.MbsServer;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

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
        BaseApplication.showLoginNotice = true;
        CookieCenter.getInstance().setCookie(null);
        SellingBankInfo.getInstance().reset();
        // Dialogs an earlier test left up (their activities are gone) would keep DialogManager's slots taken.
        com.tellanix.m.dialog.DialogManager.getInstance().dismiss();
        com.tellanix.m.dialog.DialogManager.getInstance().dismissSecondary();
    }

    /** Starts the launcher as Android would, then runs what its signature check guards. */
    protected LoadingActivity startLoading() throws Exception {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Behind the check: its notice is set aside (not tapped: its button closes the splash), as when it passes.
        com.tellanix.m.dialog.DialogManager.getInstance().dismissSecondary();
        for (String name : new String[]{"requestVersionCheck", "loadCityList"}) {
            Method m = LoadingActivity.class.getDeclaredMethod(name);
            m.setAccessible(true);
            m.invoke(loading);
        }
        return loading;
    }

    /** From the start into MainActivity (no update offered), closing the start's notice with its 确定 as a user would. */
    protected MainActivity startHome() throws Exception {
        MainActivity home = (MainActivity) follow(startLoading());
        click(viewInDialog(com.tellanix.m.R.id.tv_notice_title).getRootView().findViewById(com.tellanix.m.R.id.btn_confirm));
        return home;
    }

    /**
     * Signs the sample customer in as the user does: opens the login page from the "Me" tab's head unless a login
     * page is already on top (a login-only function opened it), waits for the image code, types the login name,
     * the password and the code the image shows, taps login, then closes the welcome dialog and skips the
     * gesture-password (or fingerprint) offer. Returns the activity, logged in, on the page the login returned to.
     */
    protected static MainActivity login(MainActivity home) {
        if (!(home.getCurrentFragment() instanceof com.tellanix.m.biz.login.LoginFragment)) {
            click(home.findViewById(com.tellanix.m.R.id.rb_home_me));
            click(home.findViewById(com.tellanix.m.R.id.rl_img_head));
        }
        android.widget.Button imageCode = home.findViewById(com.tellanix.m.R.id.btn_security_code_login);
        idleUntil(() -> imageCode.getText().length() == 0);
        com.alibaba.fastjson.JSONObject customer = server.sample().getJSONObject("customer");
        type(((com.tellanix.m.widget.MCombinEditText) home.findViewById(com.tellanix.m.R.id.et_certificate_login)).mEditText,
                customer.getString("loginName"));
        type((EditText) home.findViewById(com.tellanix.m.R.id.et_pwd_login), customer.getString("loginPassword"));
        type(((com.tellanix.m.widget.MCombinEditText) home.findViewById(com.tellanix.m.R.id.et_secuity_code_login)).mEditText, imageCode(home));
        click(home.findViewById(com.tellanix.m.R.id.btn_login_login));
        idleUntil(() -> BaseApplication.isLogin && !(home.getCurrentFragment() instanceof com.tellanix.m.biz.login.LoginFragment));
        for (Dialog d : new ArrayList<>(ShadowDialog.getShownDialogs())) {
            View close = d.isShowing() ? d.findViewById(com.tellanix.m.R.id.btn_close_dialog) : null;
            if (close != null) {
                click(close);
            }
        }
        if (home.getCurrentFragment() instanceof com.tellanix.m.biz.gestruepwd.GestrueSetFragment) {
            click(home.findViewById(com.tellanix.m.R.id.jump));
        } else if (home.getCurrentFragment() instanceof com.tellanix.m.biz.fingerprint.FingerprintIntroFragment) {
            click(home.findViewById(com.tellanix.m.R.id.tv_fingerprint_jump));
        }
        return home;
    }

    /** Taps the server menu's function with this id, as the home grid does (asking for login where it needs one). */
    protected static void openFunction(MainActivity home, String id) {
        com.tellanix.m.biz.allfunction.FunctionItem item = findFunction(((com.tellanix.m.base.application.BaseApplication) home.getApplication()).getListAllFun(), id);
        assertTrue("no menu item " + id, item != null);
        new com.tellanix.m.biz.allfunction.AllFunctionController((com.tellanix.m.base.fragment.BizFragment) home.getCurrentFragment()).onFunctionClick(item, 0, false);
        ShadowLooper.idleMainLooper();
    }

    private static com.tellanix.m.biz.allfunction.FunctionItem findFunction(List<com.tellanix.m.biz.allfunction.FunctionItem> items, String id) {
        for (com.tellanix.m.biz.allfunction.FunctionItem item : items == null ? new ArrayList<com.tellanix.m.biz.allfunction.FunctionItem>() : items) {
            com.tellanix.m.biz.allfunction.FunctionItem found = id.equals(item.getId()) ? item : findFunction(item.getChildren(), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the row of the list whose texts include this one (scrolling to it as the user would). */
    protected static void clickRow(android.widget.AdapterView<?> list, String text) {
        for (int pos = 0; pos < list.getCount(); pos++) {
            List<String> texts = new ArrayList<>();
            View row = list.getAdapter().getView(pos, null, (ViewGroup) list);
            rowTexts(row, texts);
            if (texts.contains(text)) {
                list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no row shows \"" + text + "\"");
    }

    private static void rowTexts(View v, List<String> texts) {
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView) {
            texts.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v.getVisibility() == View.VISIBLE && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            rowTexts(((ViewGroup) v).getChildAt(i), texts);
        }
    }

    /** Taps the shown list row (dialogs first) that shows this text, as the user would. */
    protected static void tapRow(Activity activity, String text) {
        View row = findText(activity, text);
        while (!(row.getParent() instanceof android.widget.AdapterView)) {
            row = (View) row.getParent();
        }
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
        int pos = list.getPositionForView(row);
        list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
        ShadowLooper.idleMainLooper();
    }

    /** Taps the view showing this text in the newest shown dialog that has one. */
    protected static void tapDialog(String text) {
        List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
        java.util.Collections.reverse(dialogs);
        for (Dialog d : dialogs) {
            View v = d.isShowing() && d.getWindow() != null ? find(d.getWindow().getDecorView(), text) : null;
            if (v != null) {
                click(v);
                return;
            }
        }
        throw new AssertionError("no dialog shows \"" + text + "\"");
    }

    /** The view with this id in the newest shown dialog that has one. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T viewInDialog(int id) {
        List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
        java.util.Collections.reverse(dialogs);
        for (Dialog d : dialogs) {
            View v = d.isShowing() ? d.findViewById(id) : null;
            if (v != null) {
                return (T) v;
            }
        }
        throw new AssertionError("no dialog shows view " + id);
    }

    /** Lets the clock run, half a second a step, until the condition holds (timers and polls fire as time passes). */
    protected static void letTimePass(BooleanSupplier condition) {
        idleUntil(() -> {
            ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    /** The view with this id on the page on top (the current fragment), not on the pages under it. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T onTop(MainActivity home, int id) {
        View v = home.getCurrentFragment().getView().findViewById(id);
        assertTrue("no view " + id + " on " + home.getCurrentFragment(), v != null);
        return (T) v;
    }

    /**
     * The code the image on the page in front shows. The login page may ask for two images at once (on opening and on
     * coming back from another page), so this is the code of the image whose ciphertext the page kept, not the last issued.
     */
    public static String imageCode(MainActivity home) {
        try {
            java.lang.reflect.Field kept = com.tellanix.m.base.fragment.BizFragment.class.getDeclaredField("cipherText");
            kept.setAccessible(true);
            return server.imageCode((String) kept.get(home.getCurrentFragment()));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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

    /**
     * Runs the main looper until the condition holds (30 s at most), letting replies arrive. The condition is asked only
     * when no call to the stand-in is on its way, so a reply the server has sent has also reached the app.
     */
    protected static void idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30000;
        while (true) {
            boolean busy = calling();
            ShadowLooper.idleMainLooper();
            if (!busy && !calling() && condition.getAsBoolean()) {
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

    /**
     * Whether a call to the stand-in is on its way: HttpManager's client counts it from its enqueue until its reply is
     * posted to the main thread, and another client's thread bears the call's URL until then.
     */
    private static boolean calling() {
        try {
            Field manage = HttpManager.class.getDeclaredField("retrofitManage");
            Field service = RetrofitManage.class.getDeclaredField("nymbsService");
            manage.setAccessible(true);
            service.setAccessible(true);
            InvocationHandler handler = Proxy.getInvocationHandler(service.get(manage.get(null)));
            for (Field f : handler.getClass().getDeclaredFields()) {
                if (f.getType() == Retrofit.class) {
                    f.setAccessible(true);
                    Dispatcher d = ((OkHttpClient) ((Retrofit) f.get(handler)).callFactory()).dispatcher();
                    if (d.runningCallsCount() + d.queuedCallsCount() > 0) {
                        return true;
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ThreadGroup root = Thread.currentThread().getThreadGroup();
        while (root.getParent() != null) {
            root = root.getParent();
        }
        Thread[] threads = new Thread[root.activeCount() + 16];
        int n = root.enumerate(threads);
        for (int i = 0; i < n; i++) {
            if (threads[i].getName().startsWith("OkHttp " + server.baseUrl())) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper until the page on top is of this class; on a time-out tells what the screen shows. */
    protected static void waitFor(MainActivity home, Class<?> page) {
        try {
            idleUntil(() -> page.isInstance(home.getCurrentFragment()));
        } catch (AssertionError e) {
            throw new AssertionError("not on " + page.getSimpleName() + " but " + home.getCurrentFragment()
                    + " after " + server.requests() + ":\n" + screenText(home));
        }
    }

    /** Waits for the text; on a time-out tells what the screen shows. */
    protected static void see(MainActivity home, String text) {
        try {
            waitForText(home, text);
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + text + "\" on " + home.getCurrentFragment() + " after " + server.requests() + ":\n" + screenText(home));
        }
    }

    /** Types into the field with this id on the page on top, a plain EditText or an MCombinEditText. */
    protected static void enter(MainActivity home, int id, String text) {
        View v = onTop(home, id);
        if (v instanceof com.tellanix.m.widget.MCombinEditText) {
            ((com.tellanix.m.widget.MCombinEditText) v).setText(text);
        } else {
            type((EditText) v, text);
        }
    }

    /** Runs the main looper until the screen (dialogs included) shows the text. */
    protected static void waitForText(Activity activity, String text) {
        idleUntil(() -> screenText(activity).contains(text));
    }

    /** Taps the view as a user can: shown, enabled and with a size on the laid-out screen. */
    protected static void click(View v) {
        assertTrue("a user can't tap: " + v, v.isShown() && v.isEnabled() && v.getWidth() > 0 && v.getHeight() > 0);
        // A check box or radio button toggles on a tap even when only a checked-change listener answers it.
        assertTrue("nothing answers a tap on " + v, v.performClick() || v instanceof android.widget.CompoundButton);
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

    /** The first shown view under v whose text is this, or null. */
    protected static View find(View v, String text) {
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
