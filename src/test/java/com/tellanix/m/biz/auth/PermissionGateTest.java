/*
 * Checks that the permission gate stops the direct-bank sign-on for an account whose status is 3.
 * The sample customer's status is set before login. The test then waits for the classic home page
 * to load that status into AuthSession, taps the direct-bank entry, and expects the auth_msg_0
 * notice without the sign-on request ever being sent.
 */
package com.tellanix.m.biz.auth;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.biz.login.SellingBankFragment;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.mbank.biz.home.HomePageFragment;

import org.junit.Before;
import org.junit.Test;

import static com.tellanix.m.biz.login.LoginTest.tap;
import static org.junit.Assert.assertFalse;

public class PermissionGateTest extends AppTest {
    @Before
    public void freshDialogs() {
        // DialogManager is a singleton that outlives one test, so its release is called before
        // each test here.
        DialogManager.getInstance().release();
    }

    @Test
    public void permissionGateStopsATradeTheAccountMayNotMake() throws Exception {
        // the account waits for a password change: the server's authList lets it make no direct-bank sign-on
        server.sample().getJSONObject("customer").put("acctStatus", "3");
        MainActivity home = login(startHome());
        // the classic home loads the selected account's class and status
        click(home.findViewById(R.id.btn_right_one));
        // btn_right_one switches to the classic home page, where the account's class and status
        // get loaded.
        idleUntil(() -> home.getCurrentFragment() instanceof HomePageFragment);
        // The gate reads AuthSession, so the tap must wait until that session holds the account
        // with status 3. An earlier tap could see no account info at all.
        idleUntil(() -> AuthSession.getInstance().getAccountInfo() != null
                && "3".equals(AuthSession.getInstance().getAccountInfo().get("acctStatus")));
        tap(home, home.getString(R.string.directbank_title));
        idleUntil(() -> home.getCurrentFragment() instanceof SellingBankFragment);
        waitForText(home, home.getString(R.string.auth_msg_0));
        // No ts051501 request means the gate refused on the device, not the server.
        assertFalse(server.requests().contains("ts051501"));
    }
}
