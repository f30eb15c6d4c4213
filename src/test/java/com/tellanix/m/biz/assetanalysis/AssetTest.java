package com.tellanix.m.biz.assetanalysis;

import android.view.View;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.widget.MCombinEditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AssetTest extends AppTest {
    private static View view(MainActivity home, int id) {
        return home.getCurrentFragment().getView().findViewById(id);
    }

    @Test
    public void assetSummary() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "G0401");
        waitFor(home, AssetSummaryFragment.class);
        // the financing holdings and the order in progress, the funds held (1,000.00 x 1.2345 and 1,900.95 x 1.0521) and
        // the buy in progress, the fixed and the current deposits
        waitForText(home, "130,014.99");
    }

    private static void enterIncome(MainActivity home, String income) {
        View dialog = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.edt_income) != null) {
                dialog = d.getWindow().getDecorView();
            }
        }
        type(((MCombinEditText) dialog.findViewById(R.id.edt_income)).mEditText, income);
        click(dialog.findViewById(R.id.btn_confirm));
    }

    /** The sample's debits this month: the 1,200.00 of five days ago and the 300.00 of twelve days ago while they fall in it. */
    public static double monthSpending() {
        int day = java.time.LocalDate.now().getDayOfMonth();
        return (day > 5 ? 1200 : 0) + (day > 12 ? 300 : 0);
    }

    /** The amount as the pages show it (1,500.00). */
    public static String money(double amount) {
        return String.format(java.util.Locale.US, "%,.2f", amount);
    }

    @Test
    public void incomeAgainstSpending() throws Exception {
        // a debit of the month before's last day, within the last 30 days, is not this month's
        server.sample().getJSONArray("details").add(com.alibaba.fastjson.JSON.parseObject("{\"acctNo\": \"6228480012345678901\", \"transDate\": \""
                + java.time.LocalDate.now().withDayOfMonth(1).minusDays(1).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE)
                + "\", \"dcFlag\": \"1\", \"transAmt\": \"400.00\", \"abs\": \"消费\"}"));
        MainActivity home = login(startHome());
        openFunction(home, "G0402");
        waitFor(home, AssetConstrastFragment.class);
        waitForText(home, money(monthSpending()));
        click(view(home, R.id.rl_rest));
        enterIncome(home, "abc");
        waitForText(home, "月收入");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));
        enterIncome(home, "15000");
        waitForText(home, money(15000 - monthSpending()));
        click(view(home, R.id.ll_income));
        waitFor(home, AssetIncomeFragment.class);
        waitForText(home, "15,000.00");
    }
}
