/*
 * Covers debit account management. That includes setting the default account (C0300), changing the
 * card number, deleting the card, setting limits and changing the cash password through
 * openDebitManager. It also covers reporting a card lost (C0800), after which a transfer from it
 * is refused. Each test logs in fresh, moves by clicking views and waiting on fragment types, and
 * checks results by on-screen text, request names recorded by the server or SellingBankInfo's
 * response data.
 */
package com.tellanix.m.biz.safecenter;

import android.widget.EditText;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.biz.acc.DialogViews;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.safecenter.accmanager.debitmanager.CardMissingSuccessFragment;
import com.tellanix.m.biz.safecenter.accmanager.debitmanager.DebitAccManagerFragment;
import com.tellanix.m.biz.safecenter.accmanager.debitmanager.DelDebitSuccessFragment;
import com.tellanix.m.biz.safecenter.accmanager.debitmanager.EditCashPwdSuccessFragment;
import com.tellanix.m.biz.safecenter.accmanager.debitmanager.SetLimitSumFragment;
import com.tellanix.m.biz.safecenter.accmanager.debitmanager.SetLimitSumSuccessFragment;
import com.tellanix.m.biz.trans.TranConfirmFragment;
import com.tellanix.m.biz.trans.TranHomeFragment;
import com.tellanix.m.biz.trans.TranInputFragment;
import com.tellanix.m.widget.MCombinEditText;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DebitManagerTest extends AppTest {
    @Test
    public void setDefaultAccount() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "C0300");
        see(home, home.getString(R.string.mbank_moren_acc));
        clickRow(home.findViewById(R.id.acclist_lv), "储蓄卡");
        // Picking the row only opens a confirm dialog; the default changes after confirm_btn.
        click(viewInDialog(R.id.confirm_btn));
        see(home, home.getString(R.string.set_default_succ));
        // After success the acctNo in SellingBankInfo's response data is the 储蓄卡's number.
        assertEquals("6228480098765432109", SellingBankInfo.getInstance().getResponseData().get("acctNo"));
    }

    @Test
    public void changeDebitCardNumber() throws Exception {
        MainActivity home = openDebitManager();
        click(home.findViewById(R.id.change_accNum_view));
        see(home, home.getString(R.string.refresh_success));
        // The refresh message alone does not prove a server call, so ts051001 is checked as well.
        assertTrue(server.requests().contains("ts051001"));
    }

    @Test
    public void deleteDebitCard() throws Exception {
        MainActivity home = openDebitManager();
        click(onTop(home, R.id.submit_btn));
        // Deleting asks for confirmation first; ts050401 is expected only after confirm_btn.
        see(home, home.getString(R.string.acc_del_confirm_info));
        click(viewInDialog(R.id.confirm_btn));
        idleUntil(() -> home.getCurrentFragment() instanceof DelDebitSuccessFragment);
        assertTrue(server.requests().contains("ts050401"));
    }

    @Test
    public void limitSettingShowsTheLimits() throws Exception {
        MainActivity home = openDebitManager();
        click(home.findViewById(R.id.setting_limit_view));
        waitFor(home, SetLimitSumFragment.class);
        // the bank's ceilings for the day and for one transfer
        see(home, "500,000.00");
        assertTrue(screenText(home).contains("200,000.00"));
        // The limits typed, 80000 for the day and 20000 for one transfer, are below the ceilings
        // shown, so the page accepts them.
        type(((MCombinEditText) onTop(home, R.id.et_tran_day)).mEditText, "80000");
        type(((MCombinEditText) onTop(home, R.id.et_tran_single)).mEditText, "20000");
        click(onTop(home, R.id.btn_confirm));
        waitFor(home, SetLimitSumSuccessFragment.class);
    }

    @Test
    public void changeCashPassword() throws Exception {
        MainActivity home = openDebitManager();
        click(home.findViewById(R.id.edit_cashpass_view));
        idleUntil(() -> home.getCurrentFragment() instanceof com.tellanix.m.biz.safecenter.accmanager.debitmanager.EditCashPwdFragment);
        // Three tries in a row. First, unequal new passwords 246810 and 246811 give
        // regexp_title_reset_pwd_error. Next, the wrong old password 135791 gives the
        // wrong-password text. Last, 135790 with matching new passwords succeeds. Each error
        // dialog is closed so the next typing reaches the page.
        fill(home, "135790", "246810", "246811");
        click(home.findViewById(R.id.btn_confirm_reset_pwd));
        see(home, home.getString(R.string.regexp_title_reset_pwd_error));
        click(viewInDialog(R.id.confirm_btn));

        fill(home, "135791", "246810", "246810");
        click(home.findViewById(R.id.btn_confirm_reset_pwd));
        see(home, "密码错误");
        click(viewInDialog(R.id.confirm_btn));

        fill(home, "135790", "246810", "246810");
        click(home.findViewById(R.id.btn_confirm_reset_pwd));
        idleUntil(() -> home.getCurrentFragment() instanceof EditCashPwdSuccessFragment);
        see(home, home.getString(R.string.edit_cashpass_success));
    }

    @Test
    public void reportDebitCardLost() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "C0800");
        clickRow(home.findViewById(R.id.debit_listview), "工资卡");
        idleUntil(() -> home.getCurrentFragment() instanceof com.tellanix.m.biz.safecenter.accmanager.debitmanager.CardMissingFragment);
        // Submitting with the cash password empty shows pleaseinput followed by tran_pwd; nothing
        // is sent until it is typed.
        click(home.findViewById(R.id.btn_confirm_reset_pwd));
        see(home, home.getString(R.string.pleaseinput) + home.getString(R.string.tran_pwd));
        click(viewInDialog(R.id.confirm_btn));
        type((EditText) home.findViewById(R.id.et_chash_pass), "135790");
        click(home.findViewById(R.id.btn_confirm_reset_pwd));
        idleUntil(() -> home.getCurrentFragment() instanceof CardMissingSuccessFragment);
        assertTrue(server.requests().contains("ts051101"));

        // the lost card can't pay: a transfer from it is refused
        openFunction(home, "A0100");
        waitFor(home, TranHomeFragment.class);
        // The payee 李四 must be listed before its 转账 item can be clicked.
        waitForText(home, "李四");
        click(DialogViews.itemOf(findText(home, "转账")));
        waitFor(home, TranInputFragment.class);
        type(((MCombinEditText) onTop(home, R.id.et_to_acctname)).mEditText, "李四");
        type(((MCombinEditText) onTop(home, R.id.et_to_acct_no)).mEditText, "6228480011112222333");
        type(((MCombinEditText) onTop(home, R.id.et_tran_amt)).mEditText, "88.80");
        see(home, "示例金融");
        click(onTop(home, R.id.cb_tran_tips));
        click(onTop(home, R.id.btn_submit));
        // The confirm page and an issued SMS code are both needed before the code and password can
        // be typed.
        idleUntil(() -> home.getCurrentFragment() instanceof TranConfirmFragment && server.smsCode() != null);
        type((EditText) onTop(home, R.id.et_sms_code), server.smsCode());
        type((EditText) onTop(home, R.id.et_password), "135790");
        click(onTop(home, R.id.btn_tranfer));
        // The refusal comes only at the last step, when btn_tranfer sends the transfer from the
        // card reported lost.
        see(home, "该卡已挂失，不能交易");
    }

    /** From the start, logged in, through the "Me" tab's security centre and its account manager to the first debit card. */
    private MainActivity openDebitManager() throws Exception {
        MainActivity home = login(startHome());
        click(home.findViewById(R.id.rb_home_me));
        click(home.findViewById(R.id.rl_safe));
        click(home.findViewById(R.id.acc_manager_view));
        clickRow(home.findViewById(R.id.debit_listview), "工资卡");
        idleUntil(() -> home.getCurrentFragment() instanceof DebitAccManagerFragment);
        return home;
    }

    /**
     * The three fields are plain EditTexts, filled in the order old, new, confirm; each retry
     * overwrites all three.
     */
    private static void fill(MainActivity home, String old, String pwd, String confirm) {
        type((EditText) home.findViewById(R.id.et_old_pwd_reset), old);
        type((EditText) home.findViewById(R.id.et_new_pwd_reset), pwd);
        type((EditText) home.findViewById(R.id.et_confirm_new_pwd_reset), confirm);
    }

}
