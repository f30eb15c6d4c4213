/*
 * Checks function I0100, which opens SellingBankFragment with a web view. Logged out, it loads the
 * index page and sends no ts051501. Logged in, it loads a login page that carries a ticket
 * parameter. When the ts051501 reply fails, a retry button shows, and tapping it loads the page.
 * loaded reads the web view's last loaded URL through Robolectric's shadow.
 */
package com.tellanix.m.biz.login;

import android.webkit.WebView;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.dialog.DialogManager;

import org.junit.Before;
import org.junit.Test;

import static com.tellanix.m.biz.login.LoginTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DirectBankTest extends AppTest {
    @Before
    public void freshDialogs() {
        DialogManager.getInstance().release();
    }

    @Test
    public void directBankLoggedOut() throws Exception {
        MainActivity home = startHome();
        openFunction(home, "I0100");
        idleUntil(() -> home.getCurrentFragment() instanceof SellingBankFragment);
        assertEquals("https://one.bank.example/H5/index.html", loaded(home));
        assertFalse(server.requests().contains("ts051501"));
    }

    @Test
    public void directBankLoggedIn() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "I0100");
        idleUntil(() -> home.getCurrentFragment() instanceof SellingBankFragment);
        // Waits for any URL first, since the logged-in load can come after the fragment is
        // current.
        idleUntil(() -> loaded(home) != null);
        assertEquals("https://one.bank.example/H5/login.html?ticket=DIRECT-0001", loaded(home));
    }

    @Test
    public void directBankOffersRetryAfterFailedReply() throws Exception {
        MainActivity home = login(startHome());
        // Set before the function opens, so the failure meets the call made as the page opens.
        server.failNext("ts051501", "MBS999001", "系统繁忙");
        openFunction(home, "I0100");
        idleUntil(() -> home.getCurrentFragment() instanceof SellingBankFragment);
        waitForText(home, "系统繁忙");
        DialogManager.getInstance().dismissSecondary();
        // After the failure btn_require must be shown, and its tap must lead to a loaded URL with
        // the web view shown.
        assertTrue(view(home, R.id.btn_require).isShown());
        click(view(home, R.id.btn_require));
        idleUntil(() -> loaded(home) != null);
        assertTrue(view(home, R.id.info_webview).isShown());
    }

    private static String loaded(MainActivity home) {
        return shadowOf((WebView) view(home, R.id.info_webview)).getLastLoadedUrl();
    }
}
