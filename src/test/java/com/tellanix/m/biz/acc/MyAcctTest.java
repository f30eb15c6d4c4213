/*
 * Covers the own-accounts list (C0100) and an account's detail page with its actions: refresh,
 * alias, default account, password change, loss report, safety lock and delete. openMyAccounts
 * logs in and waits for the list, and openAccount taps a row by position and waits for
 * MyAcctDetailFragment. Several checks reopen C0100 afterwards to see that a change made on the
 * detail page shows in the list.
 */
package com.tellanix.m.biz.acc;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.biz.acc.myacct.MyAcctDetailFragment;
import com.tellanix.m.biz.acc.myacct.MyAcctLockFragment;
import com.tellanix.m.biz.acc.myacct.MyAcctLockSuccessFragment;
import com.tellanix.m.biz.safecenter.accmanager.debitmanager.CardMissingFragment;
import com.tellanix.m.biz.safecenter.accmanager.debitmanager.DelDebitSuccessFragment;
import com.tellanix.m.biz.safecenter.accmanager.debitmanager.EditCashPwdFragment;
import com.tellanix.m.widget.MCombinEditText;

import org.junit.Test;

import static com.tellanix.m.biz.acc.DialogViews.inDialog;
import static com.tellanix.m.biz.acc.DialogViews.onPage;
import static org.junit.Assert.assertTrue;

public class MyAcctTest extends AppTest {
    @Test
    public void listOwnAccountsWithBalances() throws Exception {
        MainActivity home = openMyAccounts();
        // 12,580.50 is the sample balance, and waiting for it means the balances have loaded, not
        // just the names.
        waitForText(home, "12,580.50");
        assertTrue(screenText(home).contains("储蓄卡"));
        click(findText(home, "显示"));
        // Tapping 显示 is expected to remove that label from the screen.
        idleUntil(() -> !screenText(home).contains("显示"));
    }

    @Test
    public void accountDetailAndItsActions() throws Exception {
        MainActivity home = openMyAccounts();
        // Position 2 is the second account, since row 0 of the list is the refresh header.
        openAccount(home, 2);
        waitForText(home, "活期储蓄");
        ((ListView) onPage(home, R.id.acc_detail_listview)).setSelection(1);
        waitForText(home, "整存整取");

        click(onPage(home, R.id.tv_update_acct));
        waitForText(home, home.getString(R.string.refresh_success));
        // The refresh result comes in a dialog that has to be confirmed before the next button on
        // the page can be tapped.
        click(inDialog(R.id.confirm_btn));

        click(onPage(home, R.id.tv_set_alias));
        type(((MCombinEditText) inDialog(R.id.alias_edt)).mEditText, "日常卡");
        click(inDialog(R.id.confirm_btn));
        // The alias request ts050601 reaching the server is the only sign of success that this
        // step waits for.
        idleUntil(() -> server.requests().contains("ts050601"));

        click(onPage(home, R.id.tv_set_default_acct));
        // Setting the default asks first, so one confirm sends the request and a second closes the
        // result dialog.
        click(inDialog(R.id.confirm_btn));
        waitForText(home, home.getString(R.string.set_default_succ));
        click(inDialog(R.id.confirm_btn));
        assertTrue(screenText(home).contains(home.getString(R.string.acc_default)));

        click(onPage(home, R.id.tv_alter_pwd));
        idleUntil(() -> home.getCurrentFragment() instanceof EditCashPwdFragment);
        home.onBackPressed();
        // Back from the password page returns to the same account's detail, where the loss report
        // button is then tapped.
        idleUntil(() -> home.getCurrentFragment() instanceof MyAcctDetailFragment);
        click(onPage(home, R.id.tv_loss_acct));
        idleUntil(() -> home.getCurrentFragment() instanceof CardMissingFragment);

        // the account list shows the alias set above
        openFunction(home, "C0100");
        // The list is reopened to show that the alias set earlier was kept.
        waitForText(home, "日常卡");
    }

    @Test
    public void accountSafetyLockAsksForASixDigitPassword() throws Exception {
        MainActivity home = openMyAccounts();
        openAccount(home, 1);
        click(onPage(home, R.id.tv_set_safe_lock));
        idleUntil(() -> home.getCurrentFragment() instanceof MyAcctLockFragment);
        // Switches on the night lock option, which the success page and the reopened lock page
        // then show as set.
        click(onPage(home, R.id.cb_lock_night));
        type((EditText) onPage(home, R.id.et_pwd), "1357");
        click(onPage(home, R.id.btn_submit));
        // The four-digit 1357 is refused on the device with a message, before any password check.
        waitForText(home, "应为6位数字");
        click(inDialog(R.id.confirm_btn));
        type((EditText) onPage(home, R.id.et_pwd), "246801");
        click(onPage(home, R.id.btn_submit));
        // 246801 has the right length but is not the account password, so the server's answer 密码错误
        // is shown.
        waitForText(home, "密码错误");
        click(inDialog(R.id.confirm_btn));
        type((EditText) onPage(home, R.id.et_pwd), "135790");
        click(onPage(home, R.id.btn_submit));
        idleUntil(() -> home.getCurrentFragment() instanceof MyAcctLockSuccessFragment);
        // The success page shows the night lock's label followed directly by its "yes" label, as
        // one string.
        assertTrue(screenText(home).contains(home.getString(R.string.safe_lock_night) + home.getString(R.string.safe_lock_yes)));
        click(onPage(home, R.id.btn_ok));
        idleUntil(() -> home.getCurrentFragment() instanceof MyAcctDetailFragment);
        // the lock opened again shows the setting kept
        click(onPage(home, R.id.tv_set_safe_lock));
        idleUntil(() -> home.getCurrentFragment() instanceof MyAcctLockFragment);
        // Reopening the lock page shows that the night option kept its checked state.
        assertTrue(((android.widget.CheckBox) onPage(home, R.id.cb_lock_night)).isChecked());
    }

    @Test
    public void deleteAccountFromItsDetail() throws Exception {
        MainActivity home = openMyAccounts();
        openAccount(home, 2);
        click(onPage(home, R.id.tv_delete_acct));
        // Deletion asks first. One confirm sends it, and the success page follows.
        waitForText(home, home.getString(R.string.acc_del_confirm_info));
        click(inDialog(R.id.confirm_btn));
        idleUntil(() -> home.getCurrentFragment() instanceof DelDebitSuccessFragment);
        // the account list no longer holds the deleted account
        openFunction(home, "C0100");
        waitForText(home, "工资卡");
        // 工资卡 stays and 储蓄卡 is gone, so the refreshed list has dropped exactly the deleted
        // account.
        assertTrue(!screenText(home).contains("储蓄卡"));
    }

    private MainActivity openMyAccounts() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "C0100");
        // Waits for an account label, so callers start with the rows laid out.
        waitForText(home, "工资卡");
        return home;
    }

    /** Taps the account row (1 = first account; row 0 is the list's refresh header). */
    private static void openAccount(MainActivity home, int position) {
        // The row is looked up in the list on top, since lower pages may hold a view with the same
        // id.
        ListView list = (ListView) onPage(home, R.id.acct_list);
        // getChildAt counts only the laid-out rows, so the list position is shifted by the first
        // visible one. With nothing scrolled, position 2 is child 2.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // The list position doubles as the row id passed to the click.
        list.performItemClick(row, position, position);
        idleUntil(() -> home.getCurrentFragment() instanceof MyAcctDetailFragment);
    }
}
