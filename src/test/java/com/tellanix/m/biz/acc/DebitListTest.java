/*
 * Checks the debit account picker from three starting points: the cash password change, the card
 * number refresh, the key activation and the transfer form. Each test logs in, reaches
 * DebitListFragment, taps a row by its account label, and checks where the app goes next or what
 * it shows. The activation and transfer checks also read the chosen account back, masked to its
 * first and last four digits.
 */
package com.tellanix.m.biz.acc;

import android.widget.TextView;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.biz.acc.debit.DebitListFragment;
import com.tellanix.m.biz.safecenter.accmanager.debitmanager.EditCashPwdFragment;
import com.tellanix.m.biz.trans.TranInputFragment;

import org.junit.Test;

import static com.tellanix.m.biz.acc.DialogViews.inDialog;
import static com.tellanix.m.biz.acc.DialogViews.itemOf;
import static com.tellanix.m.biz.acc.DialogViews.onPage;
import static org.junit.Assert.assertEquals;

public class DebitListTest extends AppTest {

    @Test
    public void debitPickerForCashPasswordAndCardNumberRefresh() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "C0900");
        idleUntil(() -> home.getCurrentFragment() instanceof DebitListFragment);
        // In the cash password flow, picking a row goes straight on to EditCashPwdFragment.
        tapRow(home, "储蓄卡");
        idleUntil(() -> home.getCurrentFragment() instanceof EditCashPwdFragment);

        home.onBackPressed();
        idleUntil(() -> home.getCurrentFragment() instanceof DebitListFragment);
        // Two backs leave the picker, so that C0700 opens a new picker rather than reusing the one
        // on screen.
        home.onBackPressed();
        idleUntil(() -> !(home.getCurrentFragment() instanceof DebitListFragment));
        openFunction(home, "C0700");
        idleUntil(() -> home.getCurrentFragment() instanceof DebitListFragment);
        tapRow(home, "工资卡");
        // In the refresh flow, picking 工资卡 stays on the picker and shows the refresh_success
        // message in a dialog, which has to be confirmed.
        waitForText(home, home.getString(R.string.refresh_success));
        click(inDialog(R.id.confirm_btn));
    }

    @Test
    public void debitPickerChoosesTheKeyFeeAccount() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "G0800");
        // view_activate is looked up on the activity, not through onPage, because it is tapped
        // before any activation page is on top.
        click(home.findViewById(R.id.view_activate));
        idleUntil(() -> home.getCurrentFragment() instanceof com.tellanix.m.biz.shield.activatereset.ShieldARInputFragment);
        click(onPage(home, R.id.tv_code_btn));
        // The code is sent to the test server, so the test waits until the server holds it before
        // typing it in.
        idleUntil(() -> server.smsCode() != null);
        // MCombinEditText wraps the real input, so the text goes into its mEditText field.
        type(((com.tellanix.m.widget.MCombinEditText) onPage(home, R.id.edt_activate_code)).mEditText, server.smsCode());
        click(onPage(home, R.id.btn_next));
        idleUntil(() -> home.getCurrentFragment() instanceof com.tellanix.m.biz.shield.activatereset.ShieldARConfirmFragment);
        click(onPage(home, R.id.ll_acct_list));
        idleUntil(() -> home.getCurrentFragment() instanceof DebitListFragment);
        tapRow(home, "储蓄卡");
        idleUntil(() -> home.getCurrentFragment() instanceof com.tellanix.m.biz.shield.activatereset.ShieldARConfirmFragment);
        // The confirm page shows the picked account masked to its first and last four digits.
        waitForText(home, "6228 **** **** 2109");
    }

    @Test
    public void debitPickerChoosesThePayingAccount() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "A0100");
        waitForText(home, "李四");
        // The 转账 entry sits inside a RecyclerView grid, so itemOf climbs from its label to the
        // grid item that takes the tap.
        click(itemOf(findText(home, "转账")));
        idleUntil(() -> home.getCurrentFragment() instanceof TranInputFragment);
        // ll_tran_from is the paying account field, and tapping it opens the debit picker.
        click(onPage(home, R.id.ll_tran_from));
        idleUntil(() -> home.getCurrentFragment() instanceof DebitListFragment);
        tapRow(home, "储蓄卡");
        idleUntil(() -> home.getCurrentFragment() instanceof TranInputFragment);
        // Reads the field back as text, so the check compares the exact masked string.
        assertEquals("6228 **** **** 2109", ((TextView) onPage(home, R.id.tv_from_acct)).getText().toString());
    }
}
