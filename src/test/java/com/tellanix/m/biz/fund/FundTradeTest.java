package com.tellanix.m.biz.fund;

import android.view.View;
import android.widget.EditText;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.biz.fund.trade.FundRevokeFragment;
import com.tellanix.m.biz.fund.trade.FundRevokeSuccessFragment;
import com.tellanix.m.biz.fund.trade.FundTradeFragment;
import com.tellanix.m.biz.fund.trade.FundTradeHistoryDetailFragment;

import org.junit.Test;

public class FundTradeTest extends AppTest {
    private static View view(MainActivity home, int id) {
        return home.getCurrentFragment().getView().findViewById(id);
    }

    /** 当前委托 from the menu, on to 撤单 of the sample's order. */
    private static void openCancel(MainActivity home) {
        openFunction(home, "B0906");
        waitFor(home, FundTradeFragment.class);
        waitForText(home, "WT2026031500001");
        tapRow(home, "WT2026031500001");
        tapRow(home, "撤单");
        waitFor(home, FundRevokeFragment.class);
    }

    @Test
    public void cancelFundOrder() throws Exception {
        MainActivity home = login(startHome());
        openCancel(home);
        // the same order opened again from the menu and cancelled there
        openCancel(home);
        type((EditText) view(home, R.id.et_fund_pwd), "135790");
        click(view(home, R.id.btn_submit));
        waitFor(home, FundRevokeSuccessFragment.class);
        waitForText(home, "WT2026031500001");
        // 当前委托 no longer lists it
        click(view(home, R.id.btn_ok));
        waitFor(home, FundTradeFragment.class);
        org.junit.Assert.assertFalse(screenText(home).contains("WT2026031500001"));
        // the first 撤单 page, still open on it, can't cancel it again
        home.onBackPressed();
        waitFor(home, FundRevokeFragment.class);
        type((EditText) view(home, R.id.et_fund_pwd), "135790");
        click(view(home, R.id.btn_submit));
        see(home, "该委托已撤单，不可重复撤单");
        // the 1,000.00 is back in the account, no longer a buy in progress: the asset total is the same
        openFunction(home, "G0401");
        waitFor(home, com.tellanix.m.biz.assetanalysis.AssetSummaryFragment.class);
        see(home, "130,014.99");
        // 历史交易 lists it on top, 已撤单 today
        openFunction(home, "B0906");
        waitFor(home, FundTradeFragment.class);
        click(view(home, R.id.rb_right_tab));
        waitForText(home, "已撤单");
        String history = screenText(home);
        org.junit.Assert.assertTrue(history, history.indexOf("WT2026031500001") < history.indexOf("LS2026031000001")
                && history.contains(java.time.LocalDate.now().toString()));
        // its detail shows the order's account and dividend mode
        tapRow(home, "WT2026031500001");
        tapRow(home, "详情");
        waitFor(home, FundTradeHistoryDetailFragment.class);
        waitForText(home, "现金分红");
        org.junit.Assert.assertEquals("6228480012345678901",
                ((android.widget.TextView) view(home, R.id.tv_trade_bankacctno)).getText().toString().replace(" ", ""));
    }

    @Test
    public void fundTradeHistory() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "B0906");
        waitFor(home, FundTradeFragment.class);
        click(view(home, R.id.rb_right_tab));
        waitForText(home, "LS2026031000001");
        tapRow(home, "LS2026031000001");
        tapRow(home, "详情");
        waitFor(home, FundTradeHistoryDetailFragment.class);
        waitForText(home, "稳健债券");
    }
}
