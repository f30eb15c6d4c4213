/*
 * Robolectric tests of the classic home page reached from the home title's switch: its
 * debit-account service cards, the account alias dialog and the gallery of credit cards. Each test
 * logs in and switches over with classicHome. It then clicks views, waiting on the main looper for
 * the expected fragment or text and on the fake server's request log. The CARDS table drives the
 * card test, so each entry opens one page and is backed out of before the next.
 */
package com.tellanix.m.biz.home2;

import android.view.View;
import android.widget.ListView;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.biz.crcd.detail.CrcdDetailFragment;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.widget.MCustomCallery;
import com.tellanix.mbank.biz.home.HomePageFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import static com.tellanix.m.biz.login.LoginTest.dialogView;
import static com.tellanix.m.biz.login.LoginTest.typeIn;
import static com.tellanix.m.biz.login.LoginTest.view;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ClassicHomeTest extends AppTest {
    /** Debit-account cards in the order the page lists them: card index, the tapped view, the page it opens. */
    private static final Object[][] CARDS = {
            {0, R.id.btn_title, "TradeRecordFragment"},
            {1, R.id.top_header_btn, "TranInputFragment"},
            {2, R.id.btn_title, "SellingBankFragment"},
            {3, R.id.rl_sb_account, "SBAcctFragment"},
            {3, R.id.rl_sb_protocol, "SBProtocolFragment"},
            {3, R.id.rl_sb_transfer, "SBTransferInputFragment"},
            {4, R.id.rl_nocard_pre, "NoCardBookInputFragment"},
            {4, R.id.rl_nocard_record, "NoCardBookRecordFragment"},
            {5, R.id.rl_market, "FinanceHomeFragment"},
            {5, R.id.rl_mydelegate, "FinancingDelegateFragment"},
            {5, R.id.rl_mypro, "FinancingProFragment"},
            {5, R.id.rl_myrisk, "FinancingSurveyFragment"},
            {6, R.id.rl_nd_one, "NDMyFragment"},
            {6, R.id.rl_nd_two, "NDTurnInputFragment"},
            {6, R.id.rl_nd_three, "NDAutoFragment"},
            {7, R.id.rl_order_manage, "OrderTransferManage"},
            {7, R.id.rl_order_record_query, "OrderTransferRecordQurey"},
            {7, R.id.rl_order_setting, "TranManageFragment"},
            {8, R.id.rl_np_sign_in, "NPMyDateRecordFragment"},
            {8, R.id.rl_np_fill_form, "NPFormFragment"},
            {8, R.id.rl_np_form_record, "NPFormRecordFragment"},
            {8, R.id.rl_np_query, "NPSearchManageFragment"},
            {10, R.id.btn_title, "ShakeHomeFrament"},
            {11, R.id.btn_title, "ChargeHomeFragment"},
            {12, R.id.btn_title, "WebViewFragment"},
            {13, R.id.btn_title, "TrafficHomeFragment"},
            {14, R.id.btn_title, "AdviceNewFragment"},
    };

    /**
     * DialogManager is a singleton, so dialogs left by an earlier test are released before each
     * test.
     */
    @Before
    public void freshDialogs() {
        DialogManager.getInstance().release();
    }

    @Test
    public void classicHomeAccountsAndServiceCards() throws Exception {
        MainActivity home = classicHome();
        // the selected account with its balance from the server
        waitForText(home, "12,580.50");
        assertTrue(screenText(home).contains("工资卡"));
        ListView cards = (ListView) view(home, R.id.vivew_list);
        // getChildAt needs that row laid out; classicHome waits for enough rows to cover the
        // highest index, 14.
        for (Object[] card : CARDS) {
            click(cards.getChildAt((Integer) card[0]).findViewById((Integer) card[1]));
            // Compared by simple class name, so the table names target pages as strings without
            // importing them.
            idleUntil(() -> card[2].equals(home.getCurrentFragment().getClass().getSimpleName()));
            // Both dialog layers are closed so the back presses below reach the fragments.
            DialogManager.getInstance().dismiss();
            DialogManager.getInstance().dismissSecondary();
            // Presses back until the classic home is current, idling before and after each press
            // so pending fragment changes settle.
            while (!(home.getCurrentFragment() instanceof HomePageFragment)) {
                ShadowLooper.idleMainLooper();
                home.onBackPressed();
                ShadowLooper.idleMainLooper();
            }
        }
    }

    @Test
    public void classicHomeAliasDialog() throws Exception {
        MainActivity home = classicHome();
        click(view(home, R.id.alias_iv));
        waitForText(home, "工资卡");
        // This alias is refused with the alias message, and no ts050601 request is sent.
        typeIn(dialogView(R.id.alias_edt), "工资卡#1");
        click(dialogView(R.id.confirm_btn));
        waitForText(home, home.getString(R.string.acc_alias));
        assertFalse(server.requests().contains("ts050601"));
        // Closes only the message and leaves the alias dialog open for a second try.
        DialogManager.getInstance().dismissSecondary();
        typeIn(dialogView(R.id.alias_edt), "房贷卡");
        click(dialogView(R.id.confirm_btn));
        // An accepted alias goes out as ts050601, and the alias dialog then closes.
        idleUntil(() -> server.requests().contains("ts050601"));
        assertFalse(dialogShows(R.id.alias_edt));
    }

    @Test
    public void classicHomeCreditDetailOpensOnlyWhenAsked() throws Exception {
        com.alibaba.fastjson.JSONObject first = server.sample().getJSONObject("creditCard");
        // A copy of the credit card with its own number and a 16000.00 balance. Both cards are
        // appended to accounts before login, so the gallery lists two credit cards last.
        com.alibaba.fastjson.JSONObject second = ((com.alibaba.fastjson.JSONObject) first.clone())
                .fluentPut("acctNo", "6259650012340009").fluentPut("cardNo", "6259650012340009").fluentPut("availBal", "16000.00");
        server.sample().getJSONArray("accounts").fluentAdd(first).fluentAdd(second);
        MainActivity home = classicHome();
        MCustomCallery cards = (MCustomCallery) view(home, R.id.home_viewPager);
        // the last two accounts are the credit cards; the add-card slot comes after them
        int count = cards.getAdapter().getCount();
        // With the add-card slot last, count - 3 is the first credit card and count - 2 the
        // second; for example, 5 entries give positions 2 and 3.
        cards.setSelection(count - 3);
        ShadowLooper.idleMainLooper();
        click(cards.getGallery().getSelectedView().findViewById(R.id.btn_acc_detail_card_item));
        idleUntil(() -> home.getCurrentFragment() instanceof CrcdDetailFragment);
        home.onBackPressed();
        idleUntil(() -> home.getCurrentFragment() instanceof HomePageFragment);
        // the other card's limit loads on the home page, with no detail page asked for
        cards.setSelection(count - 2);
        // The second card's 16000.00 shows as 16,000.00 once its data loads on selection.
        waitForText(home, "16,000.00");
        assertTrue(home.getCurrentFragment() instanceof HomePageFragment);
    }

    /** Logged in, the home title's switch opens the classic home. */
    private MainActivity classicHome() throws Exception {
        MainActivity home = login(startHome());
        click(home.findViewById(R.id.btn_right_one));
        idleUntil(() -> home.getCurrentFragment() instanceof HomePageFragment);
        // Index 14 in CARDS needs at least 15 rows.
        idleUntil(() -> ((ListView) view(home, R.id.vivew_list)).getChildCount() > 14);
        return home;
    }

    private static boolean dialogShows(int id) {
        try {
            // dialogView fails with an AssertionError when no dialog holds the view, and that case
            // counts as not shown.
            View v = dialogView(id);
            return v.isShown();
        } catch (AssertionError e) {
            return false;
        }
    }
}
