/*
 * Drives the credit card picker page through the app's functions and checks that picking a card
 * opens the right next page. A shared setup adds the sample credit card to the login's accounts,
 * so the picker has a row to tap. Each check opens a function, waits for the picker, taps a card
 * row by its label, and waits for the target page. It then backs out past the picker, so the next
 * check starts from a page other than the picker.
 */
package com.tellanix.m.biz.acc;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.biz.acc.crcd.CrcdCardListFragment;
import com.tellanix.m.biz.acc.crcd.CrcdCardSelectFragment;
import com.tellanix.m.biz.crcd.billstage.CrcdStageQueryDetailFragment;
import com.tellanix.m.biz.crcd.billstage.CrcdStageQueryFragment;
import com.tellanix.m.biz.crcd.detail.CrcdAccDealQueryFragment;
import com.tellanix.m.biz.crcd.detail.CrcdDetailFragment;

import org.junit.Before;
import org.junit.Test;

import java.util.function.BooleanSupplier;

import static com.tellanix.m.biz.acc.DialogViews.onPage;
import static org.junit.Assert.assertTrue;

public class CrcdCardListTest extends AppTest {

    /** The sample customer also holds the sample credit card. */
    @Before
    public void withCreditCard() {
        // Runs before every test, so each login in this class returns the credit card among its
        // accounts.
        server.sample().getJSONArray("accounts").add(server.sample().getJSONObject("creditCard"));
    }

    @Test
    public void creditCardListInEachMode() throws Exception {
        MainActivity home = login(startHome());
        // Each call must leave the picker before it returns, since the next call's first wait is
        // for a fresh CrcdCardListFragment.
        pickCard(home, "D0400", () -> home.getCurrentFragment() instanceof CrcdDetailFragment);
        pickCard(home, "D0100", () -> home.getCurrentFragment() instanceof CrcdAccDealQueryFragment);
        pickCard(home, "D0700", () -> home.getCurrentFragment() instanceof com.tellanix.m.biz.safecenter.accmanager.crcdmanager.EditTradePwdFragment);
        pickCard(home, "D0204", () -> home.getCurrentFragment() instanceof com.tellanix.m.biz.crcd.autorepay.CrcdAutoSettingAgreeFragment);
    }

    @Test
    public void pickUnionCardNumber() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "D0303");
        // With the single sample card, D0303 lands on the instalment query detail page, not on the
        // picker.
        idleUntil(() -> home.getCurrentFragment() instanceof CrcdStageQueryDetailFragment);
        click(onPage(home, R.id.btn_right_head));
        idleUntil(() -> home.getCurrentFragment() instanceof CrcdStageQueryFragment);
        // The card number field opens CrcdCardSelectFragment, which lists cards by their full
        // spaced number.
        click(onPage(home, R.id.rl_card_num));
        idleUntil(() -> home.getCurrentFragment() instanceof CrcdCardSelectFragment);
        // The row is found by its full number in groups of four.
        tapRow(home, "6259 6500 1234 0001");
        idleUntil(() -> home.getCurrentFragment() instanceof CrcdStageQueryFragment);
        // The query page shows the chosen card masked: the first and last four digits kept and the
        // middle eight starred.
        assertTrue(screenText(home).contains("6259 **** **** 0001"));
    }

    @Test
    public void creditCardListInStageModesWithSeveralCards() throws Exception {
        // The copy of the card entry gets its own account number, card number and alias, so the
        // list holds two card rows that the alias tells apart.
        com.alibaba.fastjson.JSONObject second = (com.alibaba.fastjson.JSONObject) server.sample().getJSONObject("creditCard").clone();
        second.put("acctNo", "6259650012340002");
        second.put("cardNo", "6259650012340002");
        second.put("acctAlias", "白金卡");
        // Added after the @Before step, so the accounts hold the sample card first and this second
        // card after it.
        server.sample().getJSONArray("accounts").add(second);
        MainActivity home = login(startHome());
        // Each instalment function is checked with the second card, picked by its alias 白金卡.
        pickCard(home, "D0301", "白金卡", () -> home.getCurrentFragment() instanceof com.tellanix.m.biz.crcd.billstage.CrcdBillStageInputFragment);
        pickCard(home, "D0302", "白金卡", () -> home.getCurrentFragment() instanceof com.tellanix.m.biz.crcd.billstage.CrcdFlexibleStageFragment);
        pickCard(home, "D0303", "白金卡", () -> home.getCurrentFragment() instanceof CrcdStageQueryDetailFragment);
    }

    /**
     * The one-card form picks the row labelled 信用卡.
     */
    private static void pickCard(MainActivity home, String function, BooleanSupplier opened) {
        pickCard(home, function, "信用卡", opened);
    }

    /**
     * Leaves the app one step back from the picker. The first back returns from the target page to
     * the picker, and the second closes the picker.
     */
    private static void pickCard(MainActivity home, String function, String card, BooleanSupplier opened) {
        openFunction(home, function);
        idleUntil(() -> home.getCurrentFragment() instanceof CrcdCardListFragment);
        tapRow(home, card);
        idleUntil(opened);
        home.onBackPressed();
        idleUntil(() -> home.getCurrentFragment() instanceof CrcdCardListFragment);
        home.onBackPressed();
        // Waits only until the picker is gone, not for any given page, since functions may start
        // from different places.
        idleUntil(() -> !(home.getCurrentFragment() instanceof CrcdCardListFragment));
    }
}
