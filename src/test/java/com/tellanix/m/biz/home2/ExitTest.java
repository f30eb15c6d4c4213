/*
 * Checks that choosing exit on the Me tab of a logged-in home screen first raises the
 * confirm_exit2 question. Cancelling it must close the question, keep BaseApplication.isLogin set
 * and send no ts010201 request.
 */
package com.tellanix.m.biz.home2;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.dialog.DialogManager;

import org.junit.Before;
import org.junit.Test;

import static com.tellanix.m.biz.login.LoginTest.dialogView;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ExitTest extends AppTest {
    @Before
    public void freshDialogs() {
        // DialogManager is one shared instance, so dialogs left over from an earlier test are
        // released before each test.
        DialogManager.getInstance().release();
    }

    @Test
    public void exitFromHomePageAsksFirst() throws Exception {
        MainActivity home = login(startHome());
        click(home.findViewById(R.id.rb_home_me));
        // logged in, the Me page's title offers the exit
        click(findText(home, home.getString(R.string.menu_exit)));
        waitForText(home, home.getString(R.string.confirm_exit2));
        click(dialogView(R.id.btn_cancle));
        assertFalse(screenText(home).contains(home.getString(R.string.confirm_exit2)));
        assertTrue(BaseApplication.isLogin);
        assertFalse(server.requests().contains("ts010201"));
    }
}
