package com.tellanix.m.biz.login;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.biz.gestruepwd.GestruePwdSetFragment;
import com.tellanix.m.biz.home2.HomeFragment;
import com.tellanix.m.biz.home2.me.HomeSafeCenterFragment;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.widget.MCombinEditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTest {
    @Before
    public void freshDialogs() {
        // a new process has no dialogs left from another run
        DialogManager.getInstance().release();
    }

    @Test
    public void passwordLogin() throws Exception {
        String minute = "yyyy-MM-dd HH:mm";
        String before = now(minute);
        MainActivity home = login(startHome());
        String after = now(minute);
        assertTrue(BaseApplication.isLogin);
        // the Me tab's head: the customer, the login before this one and the city the location gave, sent with the login
        waitForText(home, "张三");
        see(home, "上次登录：" + java.time.LocalDate.now().minusDays(1) + " 20:15 | 北京市");
        assertEquals("6", SellingBankInfo.getInstance().getResponseData().get("times"));

        // the next login tells of this one, and counts it
        sessionEnds(home);
        login(home);
        idleUntil(() -> screenText(home).contains("上次登录：" + before) || screenText(home).contains("上次登录：" + after));
        assertEquals("7", SellingBankInfo.getInstance().getResponseData().get("times"));
    }

    private static String now(String pattern) {
        return java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern(pattern));
    }

    @Test
    public void welcomeAndDefaultAccountDialogs() throws Exception {
        // a customer who has chosen no default account yet
        server.sample().getJSONObject("customer").remove("acctNo");
        MainActivity home = openLogin(startHome());
        submitLogin(home, "abc123");
        waitForText(home, home.getString(R.string.zunjingde, "张三"));
        assertTrue(screenText(home).contains("北京市"));
        click(dialogView(R.id.btn_close_dialog));
        click(dialogView(R.id.btn_confirm_wel_dialog));
        idleUntil(() -> home.getCurrentFragment() instanceof com.tellanix.m.biz.safecenter.accmanager.debitmanager.SetDefaultAccFragment);
    }

    @Test
    public void pendingFunctionReopenedAfterLogin() throws Exception {
        MainActivity home = startHome();
        click(home.findViewById(R.id.rb_home_me));
        tap(home, "手势密码");
        idleUntil(() -> home.getCurrentFragment() instanceof LoginFragment);
        login(home);
        idleUntil(() -> home.getCurrentFragment() instanceof GestruePwdSetFragment);
    }

    @Test
    public void sessionEndLogsOutAndLoginRemembersName() throws Exception {
        MainActivity home = openLogin(startHome());
        click(home.findViewById(R.id.cb_rember_certificate_login));
        login(home);
        sessionEnds(home);
        openLogin(home);
        assertEquals("z******n", name(home).getText().toString());
    }

    @Test
    public void wrongPasswordOrImageCodeShowsServerMessage() throws Exception {
        MainActivity home = openLogin(startHome());
        typeIn(view(home, R.id.et_certificate_login), "zhangsan");
        typeIn(view(home, R.id.et_pwd_login), "abc123");
        typeIn(view(home, R.id.et_secuity_code_login), "0000");
        click(view(home, R.id.btn_login_login));
        waitForText(home, "图形验证码错误，请重新输入");
        assertFalse(BaseApplication.isLogin);
        tapDialog("确定");
        submitLogin(home, "abc999");
        waitForText(home, "密码错误");
        assertFalse(BaseApplication.isLogin);
        // a new image code for the next try
        idleUntil(() -> server.requests().lastIndexOf("verifyCodeNew") > server.requests().indexOf("ts010101"));
    }

    @Test
    public void emptyNameAsksForIt() throws Exception {
        MainActivity home = openLogin(startHome());
        click(home.findViewById(R.id.btn_login_login));
        waitForText(home, home.getString(R.string.e_login_name));
        assertFalse(server.requests().contains("ts010101"));
    }

    @Test
    public void passwordKeysTypeAndACancelledDeleteStops() throws Exception {
        MainActivity home = openLogin(startHome());
        EditText password = (EditText) view(home, R.id.et_pwd_login);
        password.requestFocus();
        ShadowLooper.idleMainLooper();
        View letters = org.robolectric.Shadows.shadowOf(home.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layer_char_low);
        for (String letter : new String[] {"a", "b", "c"}) {
            click(find(letters, letter));
        }
        assertEquals("abc", password.getText().toString());
        // a held delete key whose touch is cancelled deletes no more than a tap does
        View delete = letters.findViewById(R.id.low_char_row_three_delete);
        delete.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        delete.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertTrue(password.getText().toString(), password.getText().toString().startsWith("ab"));
    }

    /** The server ends the session: the next request the user makes (from the safe centre) logs the app out. */
    public static void sessionEnds(MainActivity home) {
        server.failNext("getToken", "MBS010202", "登录已超时");
        nextRequestLogsOut(home, "登录已超时");
    }

    /** From the home page to the safe centre, whose next request the server answers with this message, logging the app out. */
    public static void nextRequestLogsOut(MainActivity home, String message) {
        while (!(home.getCurrentFragment() instanceof HomeFragment)) {
            home.onBackPressed();
            ShadowLooper.idleMainLooper();
        }
        click(home.findViewById(R.id.rl_img_head_two));
        idleUntil(() -> home.getCurrentFragment() instanceof HomeSafeCenterFragment);
        click(view(home, R.id.edit_loginpass_view));
        waitForText(home, message);
        click(dialogView(R.id.confirm_btn));
        assertFalse(BaseApplication.isLogin);
    }

    /** Types the sample customer's name, this password and the image's code into the open login page, taps login. */
    public static void submitLogin(MainActivity home, String password) {
        typeIn(view(home, R.id.et_certificate_login), server.sample().getJSONObject("customer").getString("loginName"));
        typeIn(view(home, R.id.et_pwd_login), password);
        typeIn(view(home, R.id.et_secuity_code_login), imageCode(home));
        click(view(home, R.id.btn_login_login));
    }

    /** The view with this id on the page in front. */
    public static View view(MainActivity home, int id) {
        View v = home.getCurrentFragment().getView().findViewById(id);
        assertTrue("no view " + home.getResources().getResourceEntryName(id) + " on " + home.getCurrentFragment(), v != null);
        return v;
    }

    public static void typeIn(View field, String text) {
        type(field instanceof MCombinEditText ? ((MCombinEditText) field).mEditText : (EditText) field, text);
    }

    /** A view of the dialog on top. */
    public static View dialogView(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View v = shown.get(i).isShowing() ? shown.get(i).findViewById(id) : null;
            if (v != null) {
                return v;
            }
        }
        throw new AssertionError("no dialog view " + id);
    }

    /** From the home page's "Me" tab head to the login page, its image code loaded. */
    public static MainActivity openLogin(MainActivity home) {
        click(home.findViewById(R.id.rb_home_me));
        click(home.findViewById(R.id.rl_img_head));
        Button imageCode = home.findViewById(R.id.btn_security_code_login);
        idleUntil(() -> imageCode.getText().length() == 0);
        return home;
    }

    public static EditText name(MainActivity home) {
        return ((MCombinEditText) home.findViewById(R.id.et_certificate_login)).mEditText;
    }

    /** Taps the shown text's nearest clickable container, as a finger on it would. */
    public static void tap(MainActivity home, String text) {
        View v = findText(home, text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        click(v);
    }
}
