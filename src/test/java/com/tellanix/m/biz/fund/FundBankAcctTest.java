/*
 * Checks changing the bank account bound for funds, function B0901: picking the bound account,
 * choosing a new debit card in DebitListFragment and confirming with the old account's password.
 * The success path ends showing card 6228480098765432109, and the reopened list then shows today's
 * date. The refusal test first submits with no new account chosen, which raises the
 * bankacct_alter_option_hint dialog, then uses the wrong password 000000 and stays on
 * BankAcctAlterFragment.
 */
package com.tellanix.m.biz.fund;

import android.view.View;
import android.widget.EditText;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.biz.acc.debit.DebitListFragment;
import com.tellanix.m.biz.fund.bankacct.BankAcctAlterFragment;
import com.tellanix.m.biz.fund.bankacct.BankAcctAlterSuccessFragment;
import com.tellanix.m.biz.fund.bankacct.BankacctListFragment;

import org.junit.Test;

public class FundBankAcctTest extends AppTest {
    private static View view(MainActivity home, int id) {
        return home.getCurrentFragment().getView().findViewById(id);
    }

    @Test
    public void changeTheBoundAccount() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "B0901");
        waitFor(home, BankacctListFragment.class);
        tapRow(home, "本行营业部");
        tapRow(home, "变更账户");
        waitFor(home, BankAcctAlterFragment.class);
        // The balance 12,580.50 appears once the page's data has loaded, so the clicks below act
        // on a filled page.
        waitForText(home, "12,580.50");
        click(view(home, R.id.view_new_bank_acct));
        waitFor(home, DebitListFragment.class);
        tapRow(home, "储蓄卡");
        waitFor(home, BankAcctAlterFragment.class);
        type((EditText) view(home, R.id.edt_old_acct_pwd), "135790");
        click(view(home, R.id.btn_next_step));
        waitFor(home, BankAcctAlterSuccessFragment.class);
        waitForText(home, "6228480098765432109");
        // the bound accounts list the new one, bound today
        openFunction(home, "B0901");
        waitFor(home, BankacctListFragment.class);
        // The date is formatted as yyyy-MM-dd when the test runs, so the check matches whichever
        // day that is.
        waitForText(home, new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
    }

    @Test
    public void changeRefusesNoNewAccountAndWrongPassword() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "B0901");
        waitFor(home, BankacctListFragment.class);
        tapRow(home, "本行营业部");
        tapRow(home, "变更账户");
        waitFor(home, BankAcctAlterFragment.class);
        waitForText(home, "12,580.50");
        EditText password = (EditText) view(home, R.id.edt_old_acct_pwd);
        type(password, "135790");
        click(view(home, R.id.btn_next_step));
        waitForText(home, home.getString(R.string.bankacct_alter_option_hint));
        // The hint sits in a dialog, so its confirm button is reached through ShadowDialog's
        // latest dialog, not through the fragment view.
        click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));
        click(view(home, R.id.view_new_bank_acct));
        waitFor(home, DebitListFragment.class);
        tapRow(home, "储蓄卡");
        waitFor(home, BankAcctAlterFragment.class);
        type((EditText) view(home, R.id.edt_old_acct_pwd), "000000");
        click(view(home, R.id.btn_next_step));
        waitForText(home, "密码错误");
        org.junit.Assert.assertTrue(home.getCurrentFragment() instanceof BankAcctAlterFragment);
    }
}
