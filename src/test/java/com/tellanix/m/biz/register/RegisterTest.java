/*
 * Exercises self-registration opened from the login screen's btn_dredge_login. registerHome waits
 * for the image code, and fillHome submits identity and card data with a chosen card password. The
 * sample's isNewCustFlag then picks the branch: "1" leads to RegisterConfirmFragment, where
 * fillConfirm sets a login password; otherwise RegisterUpgradeFragment shows the stored
 * certificate and mobile. Tests check which request names reach the server and that a refused card
 * password or unequal passwords stop the flow. The DialogManager release before each test keeps
 * dialogs left by an earlier test off the screen.
 */
package com.tellanix.m.biz.register;

import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.biz.login.LoginFragment;
import com.tellanix.m.dialog.DialogManager;

import org.junit.Before;
import org.junit.Test;

import static com.tellanix.m.biz.login.LoginTest.openLogin;
import static com.tellanix.m.biz.login.LoginTest.typeIn;
import static com.tellanix.m.biz.login.LoginTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RegisterTest extends AppTest {
    @Before
    public void freshDialogs() {
        DialogManager.getInstance().release();
    }

    @Test
    public void registerNewCustomer() throws Exception {
        // Set before the app starts, so the server takes the new-customer branch; without it the
        // flow goes to the upgrade page, as in registerExistingCustomer.
        server.sample().getJSONObject("customer").put("isNewCustFlag", "1");
        MainActivity home = registerHome();
        // With the form still empty, the next button starts disabled.
        assertFalse(view(home, R.id.btn_next).isEnabled());
        fillHome(home, "135790");
        idleUntil(() -> home.getCurrentFragment() instanceof RegisterConfirmFragment);
        fillConfirm(home, "abc789");
        idleUntil(() -> home.getCurrentFragment() instanceof RegisterSuccessFragment);
        click(view(home, R.id.btn_ok));
        idleUntil(() -> home.getCurrentFragment() instanceof LoginFragment);
        assertTrue(server.requests().contains("ts000102"));
        // Registering does not log in; isLogin turns true only after submitLogin below.
        assertFalse(BaseApplication.isLogin);
        // the new customer signs in with the password chosen
        Button imageCode = (Button) view(home, R.id.btn_security_code_login);
        // This is the same ready condition registerHome uses for its image-code button, now on the
        // login page.
        idleUntil(() -> imageCode.getText().length() == 0);
        com.tellanix.m.biz.login.LoginTest.submitLogin(home, "abc789");
        idleUntil(() -> BaseApplication.isLogin);
    }

    @Test
    public void registerExistingCustomer() throws Exception {
        MainActivity home = registerHome();
        fillHome(home, "135790");
        idleUntil(() -> home.getCurrentFragment() instanceof RegisterUpgradeFragment);
        // The upgrade branch shows the server's certificate and mobile as text, and the mobile
        // input stays hidden.
        assertEquals("110101199001011234", ((TextView) view(home, R.id.tv_certificate)).getText().toString());
        assertEquals("13800138000", ((TextView) view(home, R.id.tv_mobile)).getText().toString());
        assertFalse(view(home, R.id.edt_mobile).isShown());
        typeIn(view(home, R.id.edt_pwd), "abc123");
        click(view(home, R.id.btn_commit));
        idleUntil(() -> home.getCurrentFragment() instanceof RegisterSuccessFragment);
        click(view(home, R.id.btn_ok));
        idleUntil(() -> home.getCurrentFragment() instanceof LoginFragment);
        assertTrue(server.requests().contains("ts000103"));
    }

    @Test
    public void registrationRefusesWrongCardPasswordAndUnequalPasswords() throws Exception {
        server.sample().getJSONObject("customer").put("isNewCustFlag", "1");
        MainActivity home = registerHome();
        // The card password 135799 is one digit off the 135790 that passes elsewhere, so the
        // server answers with the wrong-password text.
        fillHome(home, "135799");
        waitForText(home, "密码错误");
        // a new image code for the next try
        idleUntil(() -> server.requests().lastIndexOf("verifyCodeNew") > server.requests().indexOf("ts000101"));
        // The error dialog is closed first so the typing and click below reach the form.
        DialogManager.getInstance().dismissSecondary();
        typeIn(view(home, R.id.edt_veritfy), server.imageCode());
        // Only the image code and card password are retyped; the other fields keep what fillHome
        // entered.
        typeIn(view(home, R.id.edt_password), "135790");
        click(view(home, R.id.btn_next));
        idleUntil(() -> home.getCurrentFragment() instanceof RegisterConfirmFragment);
        typeIn(view(home, R.id.edt_login_name), "zhangsan");
        typeIn(view(home, R.id.edt_pwd), "abc123");
        typeIn(view(home, R.id.edt_confirm_pwd), "abc124");
        typeIn(view(home, R.id.edt_mobile), "13800138000");
        typeIn(view(home, R.id.edt_sms_code), "123456");
        click(view(home, R.id.btn_confirm_next));
        // abc123 and abc124 differ, so the confirm page shows regexp_two_no_same and ts000102 is
        // never sent.
        waitForText(home, home.getString(R.string.regexp_two_no_same));
        assertFalse(server.requests().contains("ts000102"));
    }

    private MainActivity registerHome() throws Exception {
        MainActivity home = openLogin(startHome());
        click(view(home, R.id.btn_dredge_login));
        idleUntil(() -> home.getCurrentFragment() instanceof RegisterHomeFragment);
        Button imageCode = (Button) view(home, R.id.btn_verify);
        // Tests start typing only after the image-code button's text is empty, because fillHome
        // reads server.imageCode().
        idleUntil(() -> imageCode.getText().length() == 0);
        return home;
    }

    /** Identity card, bank card and its password, name and the image's code; agrees and goes on. */
    private void fillHome(MainActivity home, String cardPassword) {
        typeIn(view(home, R.id.edt_certificate), "110101199001011234");
        typeIn(view(home, R.id.edt_acct_no), "6228480012345678901");
        typeIn(view(home, R.id.edt_password), cardPassword);
        typeIn(view(home, R.id.edt_account_name), "张三");
        typeIn(view(home, R.id.edt_veritfy), server.imageCode());
        // The agreement box is ticked before btn_next is clicked.
        click(view(home, R.id.registerHome_checkbox));
        click(view(home, R.id.btn_next));
    }

    /** Login name, the login password twice, the mobile and the SMS code it receives. */
    private void fillConfirm(MainActivity home, String password) {
        typeIn(view(home, R.id.edt_login_name), "zhangsan");
        typeIn(view(home, R.id.edt_pwd), password);
        typeIn(view(home, R.id.edt_confirm_pwd), password);
        typeIn(view(home, R.id.edt_mobile), "13800138000");
        click(view(home, R.id.btn_sms_code));
        // The code is typed only after the server has recorded one for the mobile entered above.
        idleUntil(() -> server.smsCode() != null);
        typeIn(view(home, R.id.edt_sms_code), server.smsCode());
        click(view(home, R.id.btn_confirm_next));
    }
}
