/*
 * Opens the about page (G0502) with the sample app at 1.0 and checks the already-newest message.
 * It then raises the sample's versionNo to 2.0 and expects the new-version prompt and its release
 * note.
 */
package com.tellanix.m.biz.safecenter;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class AboutTest extends AppTest {
    @Test
    public void aboutAndVersionCheck() throws Exception {
        MainActivity home = startHome();
        openFunction(home, "G0502");
        waitForText(home, home.getString(R.string.app_versionName, "1.0"));
        click(home.findViewById(R.id.rl_update_check));
        waitForText(home, home.getString(R.string.bankisnew));

        server.sample().getJSONObject("app").put("versionNo", "2.0");
        // The first dialog is closed before the second check so rl_update_check can be clicked
        // again.
        click(findText(home, "确定"));
        click(home.findViewById(R.id.rl_update_check));
        waitForText(home, home.getString(R.string.checknewversion, "2.0"));
        assertTrue(screenText(home).contains("优化转账体验"));
    }
}
