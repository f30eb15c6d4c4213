/*
 * Tests the financing holdings, orders, risk survey and direct-bank pages after logging in, each
 * opened by its function code: redeeming a holding, cancelling an order, the order history tab,
 * answering the survey and two direct-bank lists. The redeem and cancel tests end by reopening a
 * page to see the change on the server, so they rest on the same sample data the purchase tests
 * read. view() searches only the current fragment's layout.
 */
package com.tellanix.m.biz.financing;

import android.view.View;
import android.widget.EditText;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.biz.financing.delegate.FinancingDelegateFragment;
import com.tellanix.m.biz.financing.fragment.FinancingCancelFragment;
import com.tellanix.m.biz.financing.fragment.FinancingCancelSuccess;
import com.tellanix.m.biz.financing.fragment.FinancingProFragment;
import com.tellanix.m.biz.financing.fragment.FinancingRedeemFragment;
import com.tellanix.m.biz.financing.fragment.FinancingRedeemSuccessFragment;
import com.tellanix.m.biz.financing.fragment.FinancingSurveyFragment;
import com.tellanix.m.biz.financing.fragment.FinancingSurveySuccessFragment;
import com.tellanix.m.biz.financing.invest.FinanceInvestFragment;

import org.junit.Test;

public class FinancingTest extends AppTest {
    private static View view(MainActivity home, int id) {
        return home.getCurrentFragment().getView().findViewById(id);
    }

    @Test
    public void redeemFinancingHolding() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "B0102");
        waitFor(home, FinancingProFragment.class);
        // the holding of the product on sale earns from after its 募集期 (after today) and matures after that
        View row = findText(home, "稳盈理财1号");
        // Climbs from the text view to the row whose parent is the AdapterView, so the
        // findViewById calls below search that row only and not another product's.
        while (!(row.getParent() instanceof android.widget.AdapterView)) {
            row = (View) row.getParent();
        }
        String start = ((android.widget.TextView) row.findViewById(R.id.tv_start_day)).getText().toString();
        // ISO dates compare as strings; on failure the message shows the start day read.
        org.junit.Assert.assertTrue(start, start.compareTo(java.time.LocalDate.now().toString()) > 0
                && ((android.widget.TextView) row.findViewById(R.id.tv_end_day)).getText().toString().compareTo(start) > 0);
        tapRow(home, "天天利");
        click(findText(home, home.getString(R.string.financing_payback)));
        waitFor(home, FinancingRedeemFragment.class);
        click(view(home, R.id.btn_submit));
        // Submitting before a share amount is given raises tip_null naming financing_share1; its
        // confirm_btn closes it.
        waitForText(home, home.getString(R.string.tip_null, home.getString(R.string.financing_share1)));
        click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));
        // The full-redemption option is chosen instead of typing a share count.
        click(view(home, R.id.rb_all_redeem));
        type((EditText) view(home, R.id.sb_pwd), "135790");
        click(view(home, R.id.btn_submit));
        waitFor(home, FinancingRedeemSuccessFragment.class);
        waitForText(home, "天天利");
        // the 10,000.00 shares at the net value 1.0000 are back on the account that held them
        openFunction(home, "C0100");
        see(home, "储蓄卡");
        click(findText(home, "显示"));
        // 13,200.00 is the 10,000.00 shares at 1.0000 added to 3,200.00 held before.
        see(home, "13,200.00");
    }

    @Test
    public void cancelFinancingOrder() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "B0103");
        waitFor(home, FinancingDelegateFragment.class);
        waitForText(home, "稳盈理财1号");
        tapRow(home, "稳盈理财1号");
        tapRow(home, home.getString(R.string.financing_cancel_title));
        waitFor(home, FinancingCancelFragment.class);
        // The cancel page must show the order's product type as 封闭型.
        org.junit.Assert.assertEquals("封闭型", ((android.widget.TextView) view(home, R.id.tv_type)).getText().toString());
        type((EditText) view(home, R.id.sb_pwd), "135790");
        click(view(home, R.id.btn_submit));
        waitFor(home, FinancingCancelSuccess.class);
        // The success page must show the order number LCWT2026031501.
        waitForText(home, "LCWT2026031501");
        // the orders show it cancelled
        openFunction(home, "B0103");
        waitFor(home, FinancingDelegateFragment.class);
        waitForText(home, "已撤单");
    }

    @Test
    public void financingOrderHistory() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "B0103");
        waitFor(home, FinancingDelegateFragment.class);
        // The right tab holds the earlier orders, which must include 天天利.
        click(view(home, R.id.rb_right_tab));
        waitForText(home, "天天利");
    }

    @Test
    public void financingRiskSurvey() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "B0104");
        waitFor(home, FinancingSurveyFragment.class);
        tapRow(home, "A、没有经验");
        click(home.getCurrentFragment().getView().findViewById(R.id.btn_confirm));
        // Confirming with a question left unanswered raises financing_risk_choose_answer; after
        // the second answer the survey reaches the success page showing 68.
        waitForText(home, home.getString(R.string.financing_risk_choose_answer));
        click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));
        tapRow(home, "B、百分之二十以内");
        click(home.getCurrentFragment().getView().findViewById(R.id.btn_confirm));
        waitFor(home, FinancingSurveySuccessFragment.class);
        waitForText(home, "68");
    }

    @Test
    public void directBankProjects() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "I0200");
        waitFor(home, FinanceInvestFragment.class);
        waitForText(home, "直销安心盈");
        tapRow(home, "直销安心盈");
        waitFor(home, com.tellanix.m.base.fragment.WebViewFragment.class);
        // The tapped project opens a WebViewFragment whose KEY_URL argument must be that project's
        // address.
        org.junit.Assert.assertEquals("https://direct.bank.example/proj/PJ2026001",
                home.getCurrentFragment().getArguments().getString("KEY_URL"));
    }

    @Test
    public void directBankFundYield() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "I0300");
        waitFor(home, FinanceInvestFragment.class);
        // Passes once the fund's name appears in the list.
        waitForText(home, "直销宝货币基金");
    }
}
