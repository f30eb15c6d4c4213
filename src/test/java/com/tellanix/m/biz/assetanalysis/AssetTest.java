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

    @Test
    public void incomeAgainstSpending() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "G0402");
        waitFor(home, AssetConstrastFragment.class);
        waitForText(home, "1,500.00");
        click(view(home, R.id.rl_rest));
        enterIncome(home, "abc");
        waitForText(home, "月收入");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));
        enterIncome(home, "15000");
        waitForText(home, "13,500.00");
        click(view(home, R.id.ll_income));
        waitFor(home, AssetIncomeFragment.class);
        waitForText(home, "15,000.00");
    }
}
