/*
 * Exercises the fund market: the fund home B0900 and market list B0903 without login, searching,
 * the detail and fee pages, and, logged in, buying, setting up a regular investment plan and the
 * refusals on the buy page. The buy and plan tests wait for exactly two ts020101 requests before
 * typing, so the input page has finished loading. buyFund changes the server's sample data before
 * logging in, then follows the order into the orders in progress (B0906), its detail page and the
 * asset summary (G0401). Orders are confirmed with trade password 135790.
 */
package com.tellanix.m.biz.fund;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.biz.fund.home.FundHomeFragment;
import com.tellanix.m.biz.fund.market.FundBuyConfirmFragment;
import com.tellanix.m.biz.fund.market.FundBuyInputFragment;
import com.tellanix.m.biz.fund.market.FundBuySuccessFragment;
import com.tellanix.m.biz.fund.market.FundInvestConfirmFragment;
import com.tellanix.m.biz.fund.market.FundInvestInputFragment;
import com.tellanix.m.biz.fund.market.FundInvestSuccessFragment;
import com.tellanix.m.biz.fund.market.FundMarketDetailFragment;
import com.tellanix.m.biz.fund.market.FundMarketFeeFragment;
import com.tellanix.m.biz.fund.market.FundMarketFragment;
import com.tellanix.m.widget.MCombinEditText;

import org.junit.Test;

import static org.junit.Assert.assertFalse;

public class FundMarketTest extends AppTest {
    private static View view(MainActivity home, int id) {
        return home.getCurrentFragment().getView().findViewById(id);
    }

    @Test
    public void fundHome() throws Exception {
        MainActivity home = startHome();
        openFunction(home, "B0900");
        waitFor(home, FundHomeFragment.class);
        waitForText(home, "成长混合");
        tapRow(home, "稳健债券");
        waitFor(home, FundMarketDetailFragment.class);
        waitForText(home, "博时基金");
    }

    @Test
    public void browseAndSearchFundMarket() throws Exception {
        MainActivity home = startHome();
        openFunction(home, "B0903");
        waitFor(home, FundMarketFragment.class);
        waitForText(home, "成长混合");
        type((EditText) view(home, R.id.cet_search), "债券");
        waitForText(home, "稳健债券");
        // Searching 债券 keeps 稳健债券 and drops 成长混合 from the screen.
        assertFalse(screenText(home).contains("成长混合"));
    }

    @Test
    public void fundDetailAndFeeSchedule() throws Exception {
        MainActivity home = startHome();
        openFunction(home, "B0903");
        waitFor(home, FundMarketFragment.class);
        waitForText(home, "成长混合");
        tapRow(home, "成长混合");
        tapRow(home, "详情");
        waitFor(home, FundMarketDetailFragment.class);
        waitForText(home, "华夏基金");
        click(view(home, R.id.ll_fee));
        waitFor(home, FundMarketFeeFragment.class);
        // The fee schedule has loaded once 1.2% shows.
        waitForText(home, "1.2%");
    }

    @Test
    public void buyFund() throws Exception {
        // the card's holding of 成长混合 reinvests its dividends
        server.sample().getJSONArray("fundHoldings").getJSONObject(0).fluentPut("divMode", "0").fluentPut("divModeName", "红利再投资");
        MainActivity home = login(startHome());
        openFunction(home, "B0903");
        waitFor(home, FundMarketFragment.class);
        tapRow(home, "成长混合");
        tapRow(home, "购买");
        waitFor(home, FundBuyInputFragment.class);
        // The count must equal 2; the amount is typed only after both requests are recorded.
        idleUntil(() -> java.util.Collections.frequency(server.requests(), "ts020101") == 2);
        type(((MCombinEditText) view(home, R.id.et_amount)).mEditText, "1000");
        click(view(home, R.id.cb_fund_read));
        click(view(home, R.id.btn_next));
        waitFor(home, FundBuyConfirmFragment.class);
        type((EditText) view(home, R.id.et_fund_pwd), "135790");
        click(view(home, R.id.btn_submit));
        waitFor(home, FundBuySuccessFragment.class);
        // the orders in progress list the purchase
        openFunction(home, "B0906");
        waitFor(home, com.tellanix.m.biz.fund.trade.FundTradeFragment.class);
        // The test reads the first fundOrders entry as the new order; its serial must start with
        // WT and today's date as yyyyMMdd, formatted when the test runs.
        String order = server.sample().getJSONArray("fundOrders").getJSONObject(0).getString("serialNo");
        org.junit.Assert.assertTrue(order, order.startsWith("WT" + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date())));
        waitForText(home, order);
        // placed from 手机银行, with the holding's dividend mode
        tapRow(home, order);
        tapRow(home, "详情");
        waitFor(home, com.tellanix.m.biz.fund.trade.FundTradeDetailFragment.class);
        see(home, "手机银行");
        see(home, "红利再投资");
        // the asset total counts the buy in progress as it counts the funds held: the same as before
        openFunction(home, "G0401");
        waitFor(home, com.tellanix.m.biz.assetanalysis.AssetSummaryFragment.class);
        // After the 1000 purchase the total is expected unchanged at 130,014.99.
        see(home, "130,014.99");
    }

    @Test
    public void setUpInvestmentPlan() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "B0903");
        waitFor(home, FundMarketFragment.class);
        tapRow(home, "稳健债券");
        tapRow(home, "定投");
        waitFor(home, FundInvestInputFragment.class);
        idleUntil(() -> java.util.Collections.frequency(server.requests(), "ts020101") == 2);
        type(((MCombinEditText) view(home, R.id.et_amount)).mEditText, "500");
        type(((MCombinEditText) view(home, R.id.edt_invest_times)).mEditText, "12");
        click(view(home, R.id.view_invest_period));
        tapRow(home, "每周");
        waitFor(home, FundInvestInputFragment.class);
        click(view(home, R.id.view_invest_day));
        tapRow(home, "周三");
        waitFor(home, FundInvestInputFragment.class);
        click(view(home, R.id.cb_fund_read));
        click(view(home, R.id.btn_next));
        waitFor(home, FundInvestConfirmFragment.class);
        type((EditText) view(home, R.id.et_fund_pwd), "135790");
        click(view(home, R.id.btn_submit));
        waitFor(home, FundInvestSuccessFragment.class);
        waitForText(home, "稳健债券");
        // my plans show its first debit: the next Wednesday
        openFunction(home, "B0905");
        waitFor(home, com.tellanix.m.biz.fund.invest.FundInvestFragment.class);
        // TemporalAdjusters.next gives the Wednesday strictly after today, so a test run on a
        // Wednesday expects the one a week later.
        see(home, java.time.LocalDate.now().with(java.time.temporal.TemporalAdjusters.next(java.time.DayOfWeek.WEDNESDAY)).toString());
    }

    @Test
    public void buyRefusesAmountOverBalanceAndWrongPassword() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "B0903");
        waitFor(home, FundMarketFragment.class);
        tapRow(home, "成长混合");
        tapRow(home, "购买");
        waitFor(home, FundBuyInputFragment.class);
        idleUntil(() -> java.util.Collections.frequency(server.requests(), "ts020101") == 2);
        MCombinEditText amount = (MCombinEditText) view(home, R.id.et_amount);
        click(view(home, R.id.cb_fund_read));
        // 99999 is over the balance, so the balance tip dialog appears and is closed before
        // retrying with 1000.
        type(amount.mEditText, "99999");
        click(view(home, R.id.btn_next));
        waitForText(home, home.getString(R.string.fundbuy_input_balance_tip));
        click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));
        type(amount.mEditText, "1000");
        click(view(home, R.id.btn_next));
        waitFor(home, FundBuyConfirmFragment.class);
        EditText password = (EditText) view(home, R.id.et_fund_pwd);
        type(password, "111111");
        click(view(home, R.id.btn_submit));
        waitForText(home, "密码错误");
        assertFalse(home.getCurrentFragment() instanceof FundBuySuccessFragment);
        // After the wrong password the password field is expected to be empty again.
        org.junit.Assert.assertEquals("", password.getText().toString());
    }
}
