/*
 * Tests the existing investment plans page, function B0905, for plan DT2026030100001: changing the
 * plan, switching its end rule from a count of debits to an end date, and stopping it through a
 * confirm dialog. myPlans logs in, waits for the plan and checks its next debit date, which
 * depends on the day the test runs.
 */
package com.tellanix.m.biz.fund;

import android.view.View;
import android.widget.EditText;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.base.fragment.OptionsListFragment;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.biz.fund.invest.FundInvestAlterConfirmFragment;
import com.tellanix.m.biz.fund.invest.FundInvestAlterInputFragment;
import com.tellanix.m.biz.fund.invest.FundInvestAlterSuccessFragment;
import com.tellanix.m.biz.fund.invest.FundInvestFragment;
import com.tellanix.m.biz.fund.invest.FundTerminateSuccessFragment;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class FundInvestTest extends AppTest {
    private static View view(MainActivity home, int id) {
        return home.getCurrentFragment().getView().findViewById(id);
    }

    private MainActivity myPlans() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "B0905");
        waitFor(home, FundInvestFragment.class);
        waitForText(home, "DT2026030100001");
        // 每月15日: its first debit falls on a coming 15th
        java.time.LocalDate today = java.time.LocalDate.now();
        // On the 10th the expected date is this month's 15th; on the 15th or later it is next
        // month's 15th, so the 15th itself counts as already passed.
        see(home, (today.getDayOfMonth() < 15 ? today : today.plusMonths(1)).withDayOfMonth(15).toString());
        return home;
    }

    @Test
    public void changeInvestmentPlan() throws Exception {
        MainActivity home = myPlans();
        tapRow(home, "DT2026030100001");
        tapRow(home, "定投修改");
        waitFor(home, FundInvestAlterInputFragment.class);
        // Waits for request ts020101 and the balance 12,580.50 on screen, so the next steps act on
        // a loaded page.
        idleUntil(() -> server.requests().contains("ts020101") && screenText(home).contains("12,580.50"));
        // The reading checkbox is ticked before moving on to the confirm page.
        click(view(home, R.id.cb_fund_read));
        click(view(home, R.id.btn_next));
        waitFor(home, FundInvestAlterConfirmFragment.class);
        type((EditText) view(home, R.id.et_fund_pwd), "135790");
        click(view(home, R.id.btn_submit));
        waitFor(home, FundInvestAlterSuccessFragment.class);
        waitForText(home, "成长混合");
    }

    @Test
    public void changeInvestmentPlanToEndOnADate() throws Exception {
        MainActivity home = myPlans();
        tapRow(home, "DT2026030100001");
        tapRow(home, "定投修改");
        waitFor(home, FundInvestAlterInputFragment.class);
        // the plan ends after 12 debits; ending it on a date asks for the end date instead
        assertTrue(!view(home, R.id.view_stop_day).isShown());
        click(view(home, R.id.ll_terminate_type));
        waitFor(home, OptionsListFragment.class);
        tapRow(home, "按结束日期");
        waitFor(home, FundInvestAlterInputFragment.class);
        assertTrue(view(home, R.id.view_stop_day).isShown());
        assertTrue(!view(home, R.id.view_stop_period).isShown());
    }

    @Test
    public void stopInvestmentPlan() throws Exception {
        MainActivity home = myPlans();
        tapRow(home, "DT2026030100001");
        tapRow(home, "定投终止");
        waitForText(home, "您确认终止该基金定投设置吗？");
        // The confirm button belongs to the dialog, so it is found through ShadowDialog's latest
        // dialog.
        click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        waitFor(home, FundTerminateSuccessFragment.class);
        waitForText(home, "DT2026030100001");
    }
}
