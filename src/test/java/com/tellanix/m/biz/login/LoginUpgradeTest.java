/*
 * Covers login of a customer whose sample record has isMbsCust "0", which the tests expect to
 * divert to LoginUpgradeFragment. upgradePage logs in with abc123 and waits for that page. fill
 * enters a card number and card password, asks for an SMS code and waits until the server holds
 * one. The successful path types that code, ticks the agreement and commits, and ends on an
 * emptied login form while the app is still logged out. The other test types a code that differs
 * from the sent one and expects the server's SMS error while the page stays in front.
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

public class LoginUpgradeTest extends AppTest {
    @Before
    public void oldCustomer() {
        DialogManager.getInstance().release();
        // This is set in @Before, so it holds for the login inside upgradePage.
        server.sample().getJSONObject("customer").put("isMbsCust", "0");
    }

    @Test
    public void upgradeOldCustomerAtLogin() throws Exception {
        MainActivity home = upgradePage();
        // The upgrade page shows the sample customer's name and mobile before anything is typed.
        assertEquals("张三", ((TextView) view(home, R.id.tv_acct_name)).getText().toString());
        assertEquals("13800138000", ((TextView) view(home, R.id.tv_mobile)).getText().toString());
        fill(home);
        typeIn(view(home, R.id.edt_sms_code), server.smsCode());
        // Even with the card, password and SMS code all filled, commit stays disabled until the
        // agreement box is ticked.
        assertFalse(view(home, R.id.btn_commit).isEnabled());
        click(view(home, R.id.agree_checkbox));
        click(view(home, R.id.btn_commit));
        idleUntil(() -> home.getCurrentFragment() instanceof LoginUpgradeSuccessFragment);
        click(view(home, R.id.ok_successBtn));
        // back on the login form, emptied, to sign in as an upgraded customer
        idleUntil(() -> home.getCurrentFragment() instanceof LoginFragment);
        assertEquals("", LoginTest.name(home).getText().toString());
        // Completing the upgrade alone does not sign the customer in.
        assertFalse(BaseApplication.isLogin);
    }

    @Test
    public void upgradeRefusesWrongSmsCode() throws Exception {
        MainActivity home = upgradePage();
        fill(home);
        // Picks whichever of two fixed codes differs from the sent one, so the code is always
        // wrong. For example, if 111111 was sent, 222222 is typed; otherwise 111111 is typed.
        typeIn(view(home, R.id.edt_sms_code), "111111".equals(server.smsCode()) ? "222222" : "111111");
        click(view(home, R.id.agree_checkbox));
        click(view(home, R.id.btn_commit));
        waitForText(home, "短信验证码错误");
        // A refused code leaves the customer on the upgrade page to try again.
        assertTrue(home.getCurrentFragment() instanceof LoginUpgradeFragment);
    }

    private MainActivity upgradePage() throws Exception {
        MainActivity home = openLogin(startHome());
        submitLogin(home, "abc123");
        idleUntil(() -> home.getCurrentFragment() instanceof LoginUpgradeFragment);
        return home;
    }

    /** The card and its password, then the SMS code asked for. */
    private void fill(MainActivity home) {
        typeIn(view(home, R.id.edt_acct), "6228480012345678901");
        typeIn(view(home, R.id.edt_password), "135790");
        click(view(home, R.id.ver_num_btn));
        // The server holds no code before the ver_num_btn request is answered. Callers read
        // server.smsCode() right after this method, so the wait must come first.
        idleUntil(() -> server.smsCode() != null);
    }
}
