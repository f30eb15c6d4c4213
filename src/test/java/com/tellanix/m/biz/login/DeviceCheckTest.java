/*
 * Covers the device check that follows a password login when the customer sample has
 * isDeviceIdFlag set to "1". The code can be requested by SMS or by voice, and a right code
 * finishes the login without a ts010201 request. A wrong code is refused and cleared, and backing
 * out afterwards leaves the user logged out. checkPage brings each test from the home screen to
 * LoginVerifyDeviceFragment, and loggedIn checks the finished login.
 */
package com.tellanix.m.biz.login;

import android.widget.TextView;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.biz.MainActivity;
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

public class DeviceCheckTest extends AppTest {
    @Before
    public void newDevice() {
        DialogManager.getInstance().release();
        // Set before every test in this class, so each one meets the device check.
        server.sample().getJSONObject("customer").put("isDeviceIdFlag", "1");
    }

    @Test
    public void newDeviceCheckBySms() throws Exception {
        MainActivity home = checkPage();
        assertEquals("138****8000", ((TextView) view(home, R.id.tv_mobile)).getText().toString());
        click(view(home, R.id.btn_code));
        idleUntil(() -> server.smsCode() != null);
        typeIn(view(home, R.id.edt_sms_code), server.smsCode());
        click(view(home, R.id.btn_commit));
        loggedIn(home);
    }

    @Test
    public void newDeviceCheckByVoiceCode() throws Exception {
        MainActivity home = checkPage();
        click(view(home, R.id.tv_voice_code_btn));
        // The voice path waits for a code and also for tv_voice_code_after to be shown, so the
        // page has changed state before the code is typed.
        idleUntil(() -> server.smsCode() != null && view(home, R.id.tv_voice_code_after).isShown());
        typeIn(view(home, R.id.edt_sms_code), server.smsCode());
        click(view(home, R.id.btn_commit));
        loggedIn(home);
    }

    @Test
    public void deviceCheckRefusesWrongCodeAndBackLogsOut() throws Exception {
        MainActivity home = checkPage();
        click(view(home, R.id.btn_code));
        idleUntil(() -> server.smsCode() != null);
        // Always types a code that differs from the issued one: 222222 if the issued code is
        // 111111, otherwise 111111.
        typeIn(view(home, R.id.edt_sms_code), "111111".equals(server.smsCode()) ? "222222" : "111111");
        click(view(home, R.id.btn_commit));
        waitForText(home, "短信验证码错误");
        // the refused code is cleared for a new one
        assertEquals("", ((com.tellanix.m.widget.MCombinEditText) view(home, R.id.edt_sms_code)).getText());
        // The error's secondary dialog is dismissed so that the header's back button can be
        // reached.
        DialogManager.getInstance().dismissSecondary();
        click(view(home, R.id.btn_left_head));
        // Backing out must end the login: isLogin turns false and the check page is gone.
        idleUntil(() -> !BaseApplication.isLogin && !(home.getCurrentFragment() instanceof LoginVerifyDeviceFragment));
    }

    private MainActivity checkPage() throws Exception {
        MainActivity home = openLogin(startHome());
        submitLogin(home, "abc123");
        idleUntil(() -> home.getCurrentFragment() instanceof LoginVerifyDeviceFragment);
        return home;
    }

    /** The login completes: the page goes and the welcome greets the customer. */
    private void loggedIn(MainActivity home) {
        // Neither the check page nor the login form may still be current when isLogin is read.
        idleUntil(() -> !(home.getCurrentFragment() instanceof LoginVerifyDeviceFragment)
                && !(home.getCurrentFragment() instanceof LoginFragment));
        assertTrue(BaseApplication.isLogin);
        // zunjingde is a format string that is filled with the customer's name.
        waitForText(home, home.getString(R.string.zunjingde, "张三"));
        assertFalse(server.requests().contains("ts010201"));
    }
}
