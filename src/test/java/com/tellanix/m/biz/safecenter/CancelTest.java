/*
 * Closes mobile banking (G0306) for the 储蓄卡 account. A wrong password is refused first, then the
 * right one reaches CancelSuccessFragment and sends ts051301. Afterwards the test checks that the
 * session has ended and that the same login name and password now lead to LoginUpgradeFragment.
 */
package com.tellanix.m.biz.safecenter;

import android.widget.EditText;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.biz.login.LoginTest;
import com.tellanix.m.biz.login.LoginUpgradeFragment;
import com.tellanix.m.biz.safecenter.cancel.CancelSuccessFragment;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class CancelTest extends AppTest {
    @Test
    public void closeMobileBanking() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "G0306");
        see(home, home.getString(R.string.cancel_title));
        click(home.findViewById(R.id.cancel_accNum_view));
        clickRow(home.findViewById(R.id.lv_bank_list), "储蓄卡");
        see(home, "6228 **** **** 2109");
        // 135791 is one digit off the passing 135790, so the server answers with the
        // wrong-password text.
        type((EditText) home.findViewById(R.id.et_cancel_pwd), "135791");
        click(home.findViewById(R.id.btn_confirm_cancel));
        see(home, "密码错误");
        click(viewInDialog(R.id.confirm_btn));

        type((EditText) home.findViewById(R.id.et_cancel_pwd), "135790");
        click(home.findViewById(R.id.btn_confirm_cancel));
        idleUntil(() -> home.getCurrentFragment() instanceof CancelSuccessFragment);
        see(home, home.getString(R.string.cancel_success));
        assertTrue(server.requests().contains("ts051301"));

        // closed: the session is over, and the same name and password lead to opening mobile banking again
        click(onTop(home, R.id.confirm_btn));
        LoginTest.nextRequestLogsOut(home, "请先登录");
        // The login opened on the same activity with the old password abc123 must land on the
        // upgrade page rather than logging in.
        LoginTest.submitLogin(LoginTest.openLogin(home), "abc123");
        waitFor(home, LoginUpgradeFragment.class);
    }

}
