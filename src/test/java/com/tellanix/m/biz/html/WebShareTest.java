/*
 * Opens function F0800 from the home screen and follows it into WebShareActivity, whose web view
 * must have loaded ts150101.html under ApiConfig.baseUrl. Sharing to WeChat from the header
 * button, with no WeChat client installed, must only show a toast and send no ts150102 request.
 */
package com.tellanix.m.biz.html;

import android.webkit.WebView;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.constant.ApiConfig;
import com.tellanix.m.dialog.DialogManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.tellanix.m.biz.login.LoginTest.dialogView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class WebShareTest extends AppTest {
    @Before
    public void freshDialogs() {
        DialogManager.getInstance().release();
    }

    @Test
    public void weChatShareGameWithoutWeChat() throws Exception {
        MainActivity home = startHome();
        openFunction(home, "F0800");
        WebShareActivity game = (WebShareActivity) follow(home);
        assertEquals(ApiConfig.baseUrl + "ts150101.html", shadowOf((WebView) game.findViewById(R.id.wv)).getLastLoadedUrl());
        click(game.findViewById(R.id.btn_right_head));
        click(dialogView(R.id.ll_weixin));
        // The toast text is compared exactly, so a change to the message string fails this test.
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertFalse(server.requests().contains("ts150102"));
    }
}
