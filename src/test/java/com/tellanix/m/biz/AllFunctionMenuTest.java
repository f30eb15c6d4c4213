/*
 * Opens the home screen, reaches AllFunctionFragment through the home grid's "all functions" cell,
 * taps menu items by id and checks where each tap leads. A level-2 item with children opens a
 * popup of level-3 items, and its first child sends a logged-out user to LoginFragment. A disabled
 * item or an unknown id shows a notice dialog and stays on the menu, while a logged-in tap on an
 * H5 item loads a WebView URL. openAllFunctions must run before tap, because tap reads its grid
 * from the current fragment.
 */
package com.tellanix.m.biz;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.base.fragment.HybridFragment;
import com.tellanix.m.biz.allfunction.AllFunctionFragment;
import com.tellanix.m.biz.allfunction.FunctionItem;
import com.tellanix.m.biz.login.LoginFragment;
import com.tellanix.m.constant.ApiConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The all-functions menu lists the server's menuAll by levels; each tap goes through AllFunctionController. */
public class AllFunctionMenuTest extends AppTest {
    /** Taps the home grid's "all functions" cell. */
    private static void openAllFunctions(MainActivity home) {
        // Selecting the home tab first makes the home fragment current, so its grid can be
        // searched.
        click(home.findViewById(R.id.rb_home_home)); // the home tab
        ShadowLooper.idleMainLooper();
        String name = home.getString(R.string.menu_function);
        // find returns the view that holds the text. Climbing until the parent is the RecyclerView
        // reaches the item view itself, which is the view that click is performed on.
        View cell = find(home.getCurrentFragment().getView(), name);
        while (!(cell.getParent() instanceof RecyclerView)) {
            cell = (View) cell.getParent();
        }
        click(cell);
        assertTrue(home.getCurrentFragment() instanceof AllFunctionFragment);
    }

    /** Scrolls the all-functions grid to the item with this id and taps it. */
    private static void tap(MainActivity home, String id) {
        // The item's index in the application's list is taken as its adapter position. The title
        // check below confirms that the grid has the same order. An id not in the list runs off
        // the end and fails with an index error.
        List<FunctionItem> all = ((BaseApplication) home.getApplication()).getListAllFun();
        int position = 0;
        while (!id.equals(all.get(position).getId())) {
            position++;
        }
        RecyclerView rv = home.getCurrentFragment().getView().findViewById(R.id.rview_all_function);
        // scrollToPosition only asks for a layout, so the view holder exists only after the looper
        // has run that pass. That is why the code waits for it.
        rv.scrollToPosition(position);
        final int p = position;
        idleUntil(() -> rv.findViewHolderForAdapterPosition(p) != null);
        View cell = rv.findViewHolderForAdapterPosition(p).itemView;
        assertEquals(all.get(p).getName(), ((TextView) cell.findViewById(R.id.tv_fun_title)).getText().toString());
        click(cell);
    }

    private static void closeNotice(MainActivity home, String text) {
        waitForText(home, text);
        // Confirms the newest dialog, then checks that its text has left the screen.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));
        assertFalse(screenText(home).contains(text));
    }

    @Test
    public void allFunctionsMenu() throws Exception {
        MainActivity home = startHome();
        waitForText(home, home.getString(R.string.menu_function));
        openAllFunctions(home);
        // A grid item's text appearing shows that the menu has been filled.
        waitForText(home, "账户明细");

        // A level-2 item with children shows its level 3; a login-only one, logged out, asks for login first.
        tap(home, "A0100");
        // The level-3 items sit in a PopupWindow, not in the fragment, so the list is looked up in
        // the popup's content view. The wait expects exactly three children.
        PopupWindow popup = shadowOf(home.getApplication()).getLatestPopupWindow();
        RecyclerView level3 = popup.getContentView().findViewById(R.id.rview_all_fun);
        idleUntil(() -> level3.getChildCount() == 3);
        assertEquals("转账管理", ((TextView) level3.getChildAt(0).findViewById(R.id.tv_fun_title)).getText().toString());
        click(level3.getChildAt(0));
        assertTrue(home.getCurrentFragment() instanceof LoginFragment);
        // Lets 200 ms of main-looper time pass before checking that the popup has closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(popup.isShowing());
        // Back from the login page must return to the menu, so the next taps find the grid again.
        home.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(home.getCurrentFragment() instanceof AllFunctionFragment);

        // The two ids lead to different notices. After each notice is closed, the menu must still
        // be the current page.
        tap(home, "J0100"); // isUse "0"
        closeNotice(home, "功能升级中！");
        tap(home, "J0300"); // an id the controller does not know
        closeNotice(home, "此功能待开放！");
        assertTrue(home.getCurrentFragment() instanceof AllFunctionFragment);
    }

    @Test
    public void menuUrlOpensH5Page() throws Exception {
        MainActivity home = login(startHome());
        openAllFunctions(home);
        tap(home, "J0200");
        assertTrue(home.getCurrentFragment() instanceof HybridFragment);
        WebView web = home.getCurrentFragment().getView().findViewById(R.id.webview_hybrid);
        // The expected URL is the server's baseUrl plus the page path and the device and platform
        // query.
        assertEquals(ApiConfig.baseUrl + "h5/activity.html?device=app&platform=android", shadowOf(web).getLastLoadedUrl());
    }
}
