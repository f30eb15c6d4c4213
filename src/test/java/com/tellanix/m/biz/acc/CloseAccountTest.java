/*
 * Adds the sample credit card to the customer's accounts, logs in and opens the account-closing
 * function C0600. It closes the savings card and the credit card in both orders. Each closure is
 * confirmed in a dialog and must reach DelDebitSuccessFragment, and that page's confirm button
 * returns to the list. The checks cover which transaction code the server received and how the
 * success page labels the account.
 */
package com.tellanix.m.biz.acc;

import android.widget.TextView;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.biz.acc.DelAccFragment;
import com.tellanix.m.biz.safecenter.accmanager.debitmanager.DelDebitSuccessFragment;

import org.junit.Test;

import static com.tellanix.m.biz.acc.DialogViews.inDialog;
import static com.tellanix.m.biz.acc.DialogViews.onPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CloseAccountTest extends AppTest {

    @Test
    public void closeDebitOrCreditAccount() throws Exception {
        // Without the credit card in the accounts, the closing list has no credit-card row to tap.
        server.sample().getJSONArray("accounts").add(server.sample().getJSONObject("creditCard"));
        MainActivity home = login(startHome());
        openFunction(home, "C0600");
        idleUntil(() -> home.getCurrentFragment() instanceof DelAccFragment);
        tapRow(home, "储蓄卡");
        waitForText(home, home.getString(R.string.acc_del_confirm_info));
        // The dialog and the page both use the id confirm_btn, so inDialog and onPage choose which
        // of the two is clicked.
        click(inDialog(R.id.confirm_btn));
        idleUntil(() -> home.getCurrentFragment() instanceof DelDebitSuccessFragment);
        // ts050401 is the savings-card closure's request, and ts040201 below is the credit card's.
        assertTrue(server.requests().contains("ts050401"));
        click(onPage(home, R.id.confirm_btn));
        idleUntil(() -> home.getCurrentFragment() instanceof DelAccFragment);
        tapRow(home, "信用卡");
        click(inDialog(R.id.confirm_btn));
        idleUntil(() -> home.getCurrentFragment() instanceof DelDebitSuccessFragment);
        assertTrue(server.requests().contains("ts040201"));
    }

    @Test
    public void closeCreditThenDebitAccount() throws Exception {
        server.sample().getJSONArray("accounts").add(server.sample().getJSONObject("creditCard"));
        MainActivity home = login(startHome());
        openFunction(home, "C0600");
        idleUntil(() -> home.getCurrentFragment() instanceof DelAccFragment);
        tapRow(home, "信用卡");
        click(inDialog(R.id.confirm_btn));
        idleUntil(() -> home.getCurrentFragment() instanceof DelDebitSuccessFragment);
        // After a credit-card closure, the success page shows the bank_num2 label.
        assertEquals(home.getString(R.string.bank_num2), ((TextView) onPage(home, R.id.current_acc_tv1)).getText().toString());
        click(onPage(home, R.id.confirm_btn));
        idleUntil(() -> home.getCurrentFragment() instanceof DelAccFragment);
        // the savings card's success page names an account, not a card number
        tapRow(home, "储蓄卡");
        click(inDialog(R.id.confirm_btn));
        idleUntil(() -> home.getCurrentFragment() instanceof DelDebitSuccessFragment);
        assertEquals("账号", ((TextView) onPage(home, R.id.current_acc_tv1)).getText().toString());
    }
}
