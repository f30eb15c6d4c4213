/*
 * Runs logged-in fund account flows: the account list, opening a new account with a chosen fund
 * company, and changing the account details, including refusal of an empty billing address.
 * fundAccounts logs in, opens function B0902 and waits until the list shows account 980000012345,
 * and all three tests start from there. Each flow goes input page, then confirm page with trade
 * password 135790, then success page, waiting for each fragment class before touching its views.
 * view only searches the current fragment, so it is called after the matching waitFor.
 */
package com.tellanix.m.biz.fund;

import android.view.View;
import android.widget.EditText;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.biz.fund.acct.FundAcctListFragment;
import com.tellanix.m.biz.fund.acct.FundAlterConfirmFragment;
import com.tellanix.m.biz.fund.acct.FundAlterInputFragment;
import com.tellanix.m.biz.fund.acct.FundAlterSuccessFragment;
import com.tellanix.m.biz.fund.acct.FundOpenConfirmFragment;
import com.tellanix.m.biz.fund.acct.FundOpenInputFragment;
import com.tellanix.m.biz.fund.acct.FundOpenSuccessFragment;
import com.tellanix.m.widget.MCombinEditText;

import org.junit.Test;

public class FundAcctTest extends AppTest {
    /**
     * Looks only inside the current fragment's view; views of a dialog or of a fragment not yet
     * shown are not found this way.
     */
    private static View view(MainActivity home, int id) {
        return home.getCurrentFragment().getView().findViewById(id);
    }

    private MainActivity fundAccounts() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "B0902");
        waitFor(home, FundAcctListFragment.class);
        waitForText(home, "980000012345");
        return home;
    }

    @Test
    public void openFundAccount() throws Exception {
        MainActivity home = fundAccounts();
        click(view(home, R.id.btn_open_acct));
        waitFor(home, FundOpenInputFragment.class);
        waitForText(home, "TA代码：98");
        // Opens the choice of fund companies for the TA code.
        click(view(home, R.id.view_ta_code));
        // 易方达基金 manages two of the funds, and shows once
        see(home, "易方达基金");
        // Splits the screen text into lines and counts exact matches; a count of 1 shows the
        // company is listed once, not once per fund it manages.
        org.junit.Assert.assertEquals(1, java.util.Collections.frequency(java.util.Arrays.asList(screenText(home).split("\n")), "易方达基金"));
        tapRow(home, "博时基金");
        // Choosing 博时基金 changes the shown TA code from 98 to 50.
        waitForText(home, "TA代码：50");
        click(view(home, R.id.btn_next_step));
        waitFor(home, FundOpenConfirmFragment.class);
        type((EditText) view(home, R.id.et_fund_pwd), "135790");
        click(view(home, R.id.btn_submit));
        waitFor(home, FundOpenSuccessFragment.class);
        waitForText(home, "500000");
        // the fund accounts list shows it
        openFunction(home, "B0902");
        waitFor(home, FundAcctListFragment.class);
        waitForText(home, "500000");
    }

    @Test
    public void changeFundAccountDetails() throws Exception {
        MainActivity home = fundAccounts();
        click(view(home, R.id.btn_right_head));
        waitFor(home, FundAlterInputFragment.class);
        type(((MCombinEditText) view(home, R.id.edt_bill_address)).mEditText, "上海市黄浦区示例路8号");
        click(view(home, R.id.btn_next_step));
        waitFor(home, FundAlterConfirmFragment.class);
        type((EditText) view(home, R.id.et_fund_pwd), "135790");
        click(view(home, R.id.btn_submit));
        waitFor(home, FundAlterSuccessFragment.class);
        waitForText(home, "上海市黄浦区示例路8号");
    }

    @Test
    public void changeDetailsRefusesEmptyAddress() throws Exception {
        MainActivity home = fundAccounts();
        click(view(home, R.id.btn_right_head));
        waitFor(home, FundAlterInputFragment.class);
        // Typing an empty string leaves the billing address blank.
        type(((MCombinEditText) view(home, R.id.edt_bill_address)).mEditText, "");
        click(view(home, R.id.btn_next_step));
        waitForText(home, home.getString(R.string.fundacct_alter_input_address_tip));
        // No getToken request was recorded, so the flow stopped on the input page without reaching
        // the server for it.
        org.junit.Assert.assertFalse(server.requests().contains("getToken"));
    }
}
