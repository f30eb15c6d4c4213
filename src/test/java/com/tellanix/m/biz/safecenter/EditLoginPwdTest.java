/*
 * Drives the login-password change screen through the app's UI against the test server. Both tests
 * log in, open function G0301 and check the title. One test fills the old, new and confirmation
 * fields and expects the success fragment and a ts050101 request. The other makes three rejected
 * attempts, dismissing each message dialog before the next. fill types all three fields on every
 * attempt, so no attempt inherits text from the one before.
 */
package com.tellanix.m.biz.safecenter;

import android.widget.EditText;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.biz.safecenter.editpass.EditLoginPwdSuccessFragment;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class EditLoginPwdTest extends AppTest {
    @Test
    public void changeLoginPassword() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "G0301");
        see(home, home.getString(R.string.safe_title_editloginpass));
        fill(home, "abc123", "xyz789", "xyz789");
        click(home.findViewById(R.id.btn_confirm_reset_pwd));
        idleUntil(() -> home.getCurrentFragment() instanceof EditLoginPwdSuccessFragment);
        assertTrue(server.requests().contains("ts050101"));
    }

    @Test
    public void loginPasswordMistakes() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "G0301");
        see(home, home.getString(R.string.safe_title_editloginpass));
        fill(home, "abc123", "xyz789", "xyz780");
        click(home.findViewById(R.id.btn_confirm_reset_pwd));
        see(home, home.getString(R.string.regexp_two_no_same));
        click(viewInDialog(R.id.confirm_btn));

        // This attempt leaves the old password empty while the two new fields now match, so the
        // missing old field is the only thing the page can object to.
        fill(home, "", "xyz789", "xyz789");
        click(home.findViewById(R.id.btn_confirm_reset_pwd));
        see(home, home.getString(R.string.pleaseinput) + home.getString(R.string.old_pwd));
        click(viewInDialog(R.id.confirm_btn));

        fill(home, "abc124", "xyz789", "xyz789");
        click(home.findViewById(R.id.btn_confirm_reset_pwd));
        // This attempt passes the local checks and is turned down by the server's reply instead,
        // so the test then checks that the success page never appeared.
        see(home, "密码错误");
        assertTrue(!(home.getCurrentFragment() instanceof EditLoginPwdSuccessFragment));
    }

    private static void fill(MainActivity home, String old, String pwd, String confirm) {
        type((EditText) home.findViewById(R.id.edt_old_pwd), old);
        type((EditText) home.findViewById(R.id.edt_new_pwd), pwd);
        type((EditText) home.findViewById(R.id.edt_confirm_new_pwd), confirm);
    }

}
