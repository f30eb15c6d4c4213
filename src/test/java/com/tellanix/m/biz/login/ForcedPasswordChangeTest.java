/*
 * Drives a customer whose sample record has isPassFlag "0" through login, the password reset page
 * and the sign-in afterwards. It covers one successful change and two refusals. Before each test
 * the shared DialogManager is released and the flag is set. resetPage then logs in with the sample
 * password abc123 and waits for ResetPwdFragment. change fills the old, new and confirm fields in
 * that order and taps confirm. It does not wait, so every call is followed by an idleUntil or
 * waitForText.
 */
package com.tellanix.m.biz.login;

import android.widget.TextView;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.biz.safecenter.editpass.EditLoginPwdSuccessFragment;
import com.tellanix.m.dialog.DialogManager;

import org.junit.Before;
import org.junit.Test;

import static com.tellanix.m.biz.login.LoginTest.openLogin;
import static com.tellanix.m.biz.login.LoginTest.submitLogin;
import static com.tellanix.m.biz.login.LoginTest.typeIn;
import static com.tellanix.m.biz.login.LoginTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ForcedPasswordChangeTest extends AppTest {
    @Before
    public void passwordExpired() {
        // The DialogManager instance outlives a single test. Releasing it here keeps dialogs from
        // an earlier test out of this test's text searches and dismissals.
        DialogManager.getInstance().release();
        // This runs before startHome in every test, so the first login already reads the flag. The
        // tests expect the flag to send that login to ResetPwdFragment instead of signing in.
        server.sample().getJSONObject("customer").put("isPassFlag", "0");
    }

    @Test
    public void forcedPasswordChangeAtLogin() throws Exception {
        MainActivity home = resetPage();
        // The reset page greets the sample customer by name.
        assertTrue(((TextView) view(home, R.id.tv_name_reset_pwd)).getText().toString().contains("张三"));
        change(home, "abc123", "abc456", "abc456");
        idleUntil(() -> home.getCurrentFragment() instanceof EditLoginPwdSuccessFragment);
        click(view(home, R.id.confirm_btn));
        // back on the emptied login form, to sign in with the new password
        idleUntil(() -> home.getCurrentFragment() instanceof LoginFragment);
        // After the change, the login name field is emptied rather than remembered.
        assertEquals("", LoginTest.name(home).getText().toString());
        // the old password is refused, the new one signs in
        submitLogin(home, "abc123");
        waitForText(home, "密码错误");
        // Using lastIndexOf on both names makes this wait for an image code fetched after the
        // latest ts010101 request. A code fetched before an earlier login in this test therefore
        // cannot satisfy it, and submitLogin then types the current code.
        idleUntil(() -> server.requests().lastIndexOf("verifyCodeNew") > server.requests().lastIndexOf("ts010101"));
        // Closes the 密码错误 message so the form takes the second try.
        DialogManager.getInstance().dismissSecondary();
        submitLogin(home, "abc456");
        idleUntil(() -> com.tellanix.m.base.application.BaseApplication.isLogin);
    }

    @Test
    public void passwordChangeChecksConfirmationAndOldPassword() throws Exception {
        MainActivity home = resetPage();
        change(home, "abc123", "abc456", "abc457");
        waitForText(home, home.getString(R.string.regexp_two_no_same));
        // The mismatch of abc456 and abc457 is caught on the page, so no ts010103 request reaches
        // the server.
        assertFalse(server.requests().contains("ts010103"));
        DialogManager.getInstance().dismissSecondary();
        // abc999 is not the sample's abc123, so the server refuses it and the page stays on
        // ResetPwdFragment.
        change(home, "abc999", "abc456", "abc456");
        waitForText(home, "密码错误");
        assertTrue(home.getCurrentFragment() instanceof ResetPwdFragment);
    }

    private MainActivity resetPage() throws Exception {
        MainActivity home = openLogin(startHome());
        submitLogin(home, "abc123");
        idleUntil(() -> home.getCurrentFragment() instanceof ResetPwdFragment);
        return home;
    }

    private void change(MainActivity home, String old, String pwd, String confirm) {
        typeIn(view(home, R.id.et_old_pwd_reset), old);
        typeIn(view(home, R.id.et_new_pwd_reset), pwd);
        typeIn(view(home, R.id.et_confirm_new_pwd_reset), confirm);
        click(view(home, R.id.btn_confirm_reset_pwd));
    }
}
