/*
 * Drives the deposit pages end to end: each test logs in, opens a deposit function by its code and
 * waits for the transfer page with the sub-account loaded before entering amounts. The
 * current-to-fixed path goes through the term list, confirm and success pages. The
 * fixed-to-current path keeps its steps up to the confirm page in one helper, so its success and
 * wrong-password tests differ only in the password typed. Amounts on the detail pages are checked
 * against the sample account's balance.
 */
package com.tellanix.m.biz.deposit;

import android.widget.ListView;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.biz.login.SellingBankInfo;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class DepositTest extends AppTest {

    /** From the start, logged in, on the deposit transfer page with the chosen account's balance loaded. */
    private MainActivity openDepositTransfer(String id) throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, id);
        waitFor(home, DepositTransferFragment.class);
        // Returns only after the shared SellingBankInfo singleton reports a sub-account, so every
        // later step runs with the account loaded.
        idleUntil(() -> SellingBankInfo.getInstance().hasSubAcct());
        return home;
    }

    @Test
    public void currentToFixedDeposit() throws Exception {
        MainActivity home = openDepositTransfer("B0500");
        enter(home, R.id.et_deposit_money, "5000");
        click(onTop(home, R.id.ll_deposit_limit));
        waitFor(home, DepositFixedLimitFragment.class);
        clickRow((ListView) onTop(home, R.id.lv_deposit_list), "三年");
        waitFor(home, DepositTransferFragment.class);
        // Choosing 三年 in the term list returns to the transfer page, which must now show that term
        // with its 1.95% rate.
        see(home, "三年(年利率1.95%)");
        click(onTop(home, R.id.btn_deposit_submit));
        waitFor(home, DepositFixedConfirmFragment.class);
        enter(home, R.id.et_pwd_submit, "135790");
        click(onTop(home, R.id.deposit_submit_btn));
        waitFor(home, DepositFixedSuccessFragment.class);
        see(home, "5,000.00");
        // The sequence number must match the one in the server sample's issued object rather than
        // a fixed string.
        assertTrue(screenText(home).contains(server.sample().getJSONObject("issued").getString("fixedSeqno")));
        assertTrue(screenText(home).contains("1.95"));
        // the account's detail: its balance less the amount deposited
        click(onTop(home, R.id.btn_deposit_success_detail));
        // 7,580.50 is a 12,580.50 balance less the 5,000 entered, the same starting balance the
        // fixed-to-current test implies.
        see(home, "7,580.50");
        see(home, server.sample().getJSONObject("issued").getString("fixedSeqno"));
    }

    @Test
    public void currentToFixedDepositBelowFiftyIsRefused() throws Exception {
        MainActivity home = openDepositTransfer("B0500");
        enter(home, R.id.et_deposit_money, "30");
        click(onTop(home, R.id.btn_deposit_submit));
        see(home, home.getString(R.string.deposit_money_msg2));
        // 30 is under fifty, so the refusal comes from the page itself: no getToken request may
        // have reached the server.
        assertTrue(!server.requests().contains("getToken"));
    }

    /** The "current" tab, a fixed deposit of the account, its transfer to current, to the confirm page. */
    private void fixedToCurrentUpToConfirm(MainActivity home) {
        click(onTop(home, R.id.rb_right_tab));
        // Waits for the ts031201 request before looking for deposit 0002 in the list.
        idleUntil(() -> server.requests().contains("ts031201"));
        see(home, "0002");
        clickRow((ListView) onTop(home, R.id.lv_deposit_trans_list), "0002");
        tapRow(home, home.getString(R.string.deposit_current_btn));
        waitFor(home, DepositCurrentInputFragment.class);
        enter(home, R.id.edt_deposit_money, "10000");
        click(onTop(home, R.id.btn_next));
        waitFor(home, DepositCurrentConfirmFragment.class);
    }

    @Test
    public void fixedToCurrent() throws Exception {
        MainActivity home = openDepositTransfer("B0502");
        fixedToCurrentUpToConfirm(home);
        enter(home, R.id.et_pwd_submit, "135790");
        click(onTop(home, R.id.deposit_submit_btn));
        waitFor(home, DepositCurrentSuccessFragment.class);
        see(home, "10,000.00");
        // the account's detail: its balance and the amount taken out of the fixed deposit
        click(onTop(home, R.id.btn_deposit_success_detail));
        // 22,580.50 is the 12,580.50 balance plus the 10,000 entered on the input page.
        see(home, "22,580.50");
        see(home, "40,000.00");
    }

    @Test
    public void fixedToCurrentWithAWrongPassword() throws Exception {
        MainActivity home = openDepositTransfer("B0502");
        fixedToCurrentUpToConfirm(home);
        enter(home, R.id.et_pwd_submit, "111111");
        click(onTop(home, R.id.deposit_submit_btn));
        see(home, "密码错误");
        // A refused password leaves the user on the confirm page to try again.
        assertTrue(home.getCurrentFragment() instanceof DepositCurrentConfirmFragment);
    }
}
