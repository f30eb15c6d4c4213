/*
 * Checks that a normal start reaches MainActivity with menus loaded from the server. It then walks
 * each bottom tab, waiting for the texts that the server's menus, banners, products and notice
 * should put on that tab's page. The helpers find a tab's page among the current fragment's child
 * fragments and read the banner pager's parts by child position. texts gathers every TextView's
 * text under a view.
 */
package com.tellanix.m.biz;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.biz.home2.HomeFinanceFragment;
import com.tellanix.m.biz.home2.HomeHomeFragment;
import com.tellanix.m.biz.home2.HomeLifeFragment;
import com.tellanix.m.biz.home2.HomeLoanFragment;
import com.tellanix.m.biz.home2.HomeMeFragment;
import com.tellanix.m.widget.newhome.CustomerViewPage;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {
    @Test
    public void startOpensHomeWithServerMenus() throws Exception {
        MainActivity home = startHome();
        BaseApplication app = (BaseApplication) home.getApplication();
        // The full-function list is already filled from the start's responses when the home opens.
        assertFalse(app.getListAllFun().isEmpty());
        idleUntil(() -> screenText(home).contains("转账汇款"));
        assertTrue(server.requests().contains("ts061001"));
    }

    @Test
    public void homeTabsShowServerMenusBannersProductsAndNotice() throws Exception {
        // Goes from the loading screen to the home here, rather than through startHome, so this
        // test can wait for the welcome notice and dismiss it itself.
        MainActivity home = (MainActivity) follow(startLoading());
        BaseApplication app = (BaseApplication) home.getApplication();
        waitForText(home, "欢迎使用手机银行，请妥善保管您的密码。");
        tapDialog("确定");
        idleUntil(() -> app.getAd("home") != null);
        assertEquals("首页", app.getAd("HOME").getToTitle());

        tab(home, R.id.rb_home_home, HomeHomeFragment.class, "转账汇款", "账户查询", "手机银行全新上线", "稳盈理财1号");
        // Counts the children of the pager's second child, one per banner.
        assertEquals(2, bannerDots(home, HomeHomeFragment.class)); // mainImgList's two banners
        tab(home, R.id.rb_home_finance, HomeFinanceFragment.class, "理财产品", "成长混合", "大额存单三年期");
        assertTrue(bannerPager(home, HomeFinanceFragment.class).getAdapter() != null); // invtImgList's banner
        tab(home, R.id.rb_home_loan, HomeLoanFragment.class, "贷款申请", "我的贷款");
        tab(home, R.id.rb_home_life, HomeLifeFragment.class, "手机充值", "网点预约");
        tab(home, R.id.rb_home_me, HomeMeFragment.class, "登录密码", "关于");
    }

    /** Taps the tab and waits until its page shows these texts. */
    private static void tab(MainActivity home, int button, Class<? extends Fragment> page, String... texts) {
        click(home.findViewById(button));
        ShadowLooper.idleMainLooper();
        // Tab pages are child fragments of the current fragment, so the page is looked up there.
        View view = page(home, page).getView();
        for (String text : texts) {
            // texts(view) is rebuilt on every poll, so content that loads late still counts. Each
            // text is waited for in turn.
            idleUntil(() -> texts(view).contains(text));
        }
    }

    private static Fragment page(MainActivity home, Class<? extends Fragment> page) {
        for (Fragment f : home.getCurrentFragment().getChildFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f;
            }
        }
        // Fails the test if no child fragment has the requested type.
        throw new AssertionError("no tab page " + page.getSimpleName());
    }

    private static ViewPager bannerPager(MainActivity home, Class<? extends Fragment> page) {
        // Relies on CustomerViewPage keeping its ViewPager at child 0 and its dot container at
        // child 1.
        CustomerViewPage pager = page(home, page).getView().findViewById(R.id.view_pager_home);
        return (ViewPager) pager.getChildAt(0);
    }

    private static int bannerDots(MainActivity home, Class<? extends Fragment> page) {
        CustomerViewPage pager = page(home, page).getView().findViewById(R.id.view_pager_home);
        return ((ViewGroup) pager.getChildAt(1)).getChildCount();
    }

    /**
     * Walks the tree depth first, putting each TextView's text on its own line. For example, a
     * layout holding TextViews "A" and "B" gives "A\nB\n".
     */
    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
