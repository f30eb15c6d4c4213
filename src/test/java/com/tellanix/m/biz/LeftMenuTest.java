package com.tellanix.m.biz;

import android.support.v4.app.Fragment;
import android.widget.AbsListView;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.base.fragment.WebViewFragment;
import com.tellanix.m.biz.acc.debit.DebitListFragment;
import com.tellanix.m.biz.acc.myacct.MyAcctFragment;
import com.tellanix.m.biz.advice.AdviceNewFragment;
import com.tellanix.m.biz.allfunction.AllFunctionFragment;
import com.tellanix.m.biz.acc.crcd.CrcdCardListFragment;
import com.tellanix.m.biz.home2.me.HomeContactUsFragment;
import com.tellanix.m.biz.home2.me.HomeSafeCenterFragment;
import com.tellanix.m.biz.loan.myloan.LoanListFragment;
import com.tellanix.m.biz.login.LoginFragment;
import com.tellanix.m.biz.safecenter.fragment.AboutFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertFalse;

/** The left menu's list and grid open their pages. */
public class LeftMenuTest extends AppTest {
    /** Opens the left pane and taps the row or cell at this position; waits for this page on top. */
    private static void pick(MainActivity home, int menu, int position, Class<? extends Fragment> page) {
        home.showMenuOrContent();
        ShadowLooper.idleMainLooper();
        AbsListView list = home.findViewById(menu);
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        idleUntil(() -> page.isInstance(home.getCurrentFragment()));
    }

    @Test
    public void leftMenu() throws Exception {
        // The sample customer holds the credit card among his accounts, as the bill cell needs one.
        server.sample().getJSONArray("accounts").add(server.sample().getJSONObject("creditCard"));
        MainActivity home = startHome();
        pick(home, R.id.list_menu, 0, HomeContactUsFragment.class);
        pick(home, R.id.list_menu, 1, HomeSafeCenterFragment.class);
        pick(home, R.id.list_menu, 2, WebViewFragment.class);
        pick(home, R.id.list_menu, 3, AdviceNewFragment.class);
        pick(home, R.id.list_menu, 4, AboutFragment.class);
        pick(home, R.id.grid_menu, 4, AllFunctionFragment.class);
        assertFalse(home.getSlidingPaneLayout().isOpen());
        // Logged out, the grid's account cells ask for login first.
        pick(home, R.id.grid_menu, 0, LoginFragment.class);
        login(home);
        pick(home, R.id.grid_menu, 0, MyAcctFragment.class);
        pick(home, R.id.grid_menu, 1, DebitListFragment.class);
        pick(home, R.id.grid_menu, 2, CrcdCardListFragment.class);
        pick(home, R.id.grid_menu, 3, LoanListFragment.class);
        waitForText(home, home.getString(R.string.loan_my));
    }
}
