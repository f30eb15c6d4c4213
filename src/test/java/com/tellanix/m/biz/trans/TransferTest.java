/*
 * Drives transfers from the transfer input page. They go to a card shown under 示例金融, to another
 * bank in real-time, normal and next-day modes, and to mobile numbers; other tests cover a
 * reported duplicate, limit refusals and input checks. Each test calls the helpers in a fixed
 * order: openTransferInput, fill for name, account and amount, submit, then confirm with the SMS
 * code and a password, which first waits for the confirm page. Results are checked on screen, in
 * the transaction codes the server recorded, and in server.sample(), which some tests change
 * before opening the page. Several tests then follow a transfer into account details, spending and
 * receipts.
 */
package com.tellanix.m.biz.trans;

import android.widget.EditText;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.biz.acc.traderecord.TradeRecordFragment;
import com.tellanix.m.biz.assetanalysis.AssetConstrastFragment;
import com.tellanix.m.biz.assetanalysis.AssetTest;
import com.tellanix.m.biz.electronic.EleReceiptDetailFragment;
import com.tellanix.m.biz.electronic.EleReceiptQueryListFragment;
import com.tellanix.m.biz.electronic.EleReceiptVerifyFragment;
import com.tellanix.m.biz.tran.TranSuccessFragment;
import com.tellanix.m.widget.MCombinEditText;

import org.junit.Test;

import static com.tellanix.m.biz.acc.DialogViews.inDialog;
import static com.tellanix.m.biz.acc.DialogViews.itemOf;
import static com.tellanix.m.biz.acc.DialogViews.onPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TransferTest extends AppTest {

    @Test
    public void transferHomeShowsRecentPayees() throws Exception {
        MainActivity home = openTransferHome();
        assertTrue(screenText(home).contains("王五"));
        click(itemOf(findText(home, "转账")));
        idleUntil(() -> home.getCurrentFragment() instanceof TranInputFragment);
    }

    @Test
    public void transferToOwnBankAccount() throws Exception {
        MainActivity home = openTransferInput();
        // For this account number the page must show the bank 示例金融 before submit.
        fill(home, "李四", "6228480011112222333", "100");
        waitForText(home, "示例金融");
        submit(home);
        confirm(home, "135790");
        idleUntil(() -> home.getCurrentFragment() instanceof TranSuccessFragment);
        // All three codes must be recorded; ts030201 goes out on submit, as the failNext step in
        // the input-check test shows.
        assertTrue(server.requests().contains("ts030201"));
        assertTrue(server.requests().contains("ts031801"));
        assertTrue(server.requests().contains("ts030202"));
        // the paying account now holds 100.00 less
        click(onPage(home, R.id.btn_tranfer_again_success));
        idleUntil(() -> home.getCurrentFragment() instanceof TranInputFragment);
        // 12,480.50 is the earlier 12,580.50 less the 100.
        waitForText(home, "12,480.50");
        // its details list the transfer: the week's spending was 1,200.00
        openFunction(home, "A0200");
        waitForText(home, "储蓄卡");
        tapRow(home, "工资卡");
        waitFor(home, TradeRecordFragment.class);
        // 1,300.00 is the week's earlier 1,200.00 plus the 100.
        see(home, "1,300.00");
        // on top, as the newest row, with the balance the account now holds
        android.support.v7.widget.RecyclerView records = onTop(home, R.id.recycler_record);
        android.widget.TextView balance = records.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_balance);
        assertTrue(balance.getText().toString().equals("12,480.50"));
        // and the month's spending counts it
        openFunction(home, "G0402");
        waitFor(home, AssetConstrastFragment.class);
        // AssetTest.monthSpending() is the month's spending before this transfer, and money turns
        // that plus 100 into the text looked for.
        see(home, AssetTest.money(AssetTest.monthSpending() + 100));
        // and the paying account's receipts list it first; its detail shows the payee's account
        openFunction(home, "A0601");
        waitFor(home, com.tellanix.m.biz.acc.debit.DebitListFragment.class);
        tapRow(home, "工资卡");
        waitFor(home, EleReceiptQueryListFragment.class);
        see(home, "李四");
        tapRow(home, "李四");
        tapRow(home, home.getString(R.string.electronic_detail));
        waitFor(home, EleReceiptDetailFragment.class);
        // The payee's number 6228480011112222333 is shown in groups of four.
        see(home, "6228 4800 1111 2222 333");
    }

    @Test
    public void transferReportedAsDuplicateGoesOnWhenConfirmed() throws Exception {
        // With hasSameRecord set to 1 on the sample's last transfer, confirm shows a warning
        // carrying that transfer's time; ticking its box and confirming must still send ts030202.
        server.sample().getJSONObject("lastTransfer").put("hasSameRecord", "1");
        MainActivity home = openTransferInput();
        fill(home, "李四", "6228480011112222333", "100");
        waitForText(home, "示例金融");
        submit(home);
        confirm(home, "135790");
        waitForText(home, home.getString(R.string.tran_msg_1, "2026-03-15 09:30:00"));
        click(inDialog(R.id.check_tran_tips));
        click(inDialog(R.id.btn_tran_confirm));
        idleUntil(() -> home.getCurrentFragment() instanceof TranSuccessFragment);
        assertTrue(server.requests().contains("ts030202"));
    }

    @Test
    public void transferToOtherBankRealTime() throws Exception {
        MainActivity home = openTransferInput();
        fill(home, "王五", "6222020044445555666", "100");
        // For another bank's number, that bank's name must show before submit.
        waitForText(home, "中国工商银行");
        submit(home);
        confirm(home, "135790");
        idleUntil(() -> home.getCurrentFragment() instanceof TranSuccessFragment);
        assertTrue(server.requests().contains("ts030502"));
        assertTrue(server.requests().contains("ts030503"));
        // its receipt's number, the payee's last four digits and name find the receipt
        String othNo = server.sample().getJSONArray("receipts").getJSONObject(0).getString("othNo");
        // Counts requests before opening the verify page, so the wait below ends only when
        // verifyCodeNew is asked after this point and the image code read is the new one.
        int asked = server.requests().size();
        openFunction(home, "A0602");
        waitFor(home, EleReceiptVerifyFragment.class);
        idleUntil(() -> server.requests().lastIndexOf("verifyCodeNew") >= asked);
        type(((MCombinEditText) onPage(home, R.id.edt_electronic_num)).mEditText, othNo);
        // 5666 is the last four digits of 6222020044445555666.
        type(((MCombinEditText) onPage(home, R.id.edt_last_four_accout)).mEditText, "5666");
        type(((MCombinEditText) onPage(home, R.id.edt_payee)).mEditText, "王五");
        type(((MCombinEditText) onPage(home, R.id.edt_security)).mEditText, server.imageCode());
        click(onPage(home, R.id.btn_submit));
        waitFor(home, EleReceiptDetailFragment.class);
        see(home, "中国工商银行");
    }

    @Test
    public void transferToOtherBankNormalOrNextDay() throws Exception {
        MainActivity home = openTransferInput();
        fill(home, "王五", "6222020044445555666", "100");
        waitForText(home, "中国工商银行");
        // Picking the normal type changes the codes sent to ts031501 and ts031502; the next-day
        // type below gives ts031701 and ts031702.
        click(onPage(home, R.id.ll_tran_type_btn));
        tapRow(home, home.getString(R.string.tran_type_normal));
        submit(home);
        confirm(home, "135790");
        idleUntil(() -> home.getCurrentFragment() instanceof TranSuccessFragment);
        assertTrue(server.requests().contains("ts031501"));
        assertTrue(server.requests().contains("ts031502"));

        // Transfer again returns to the input page, where the same payee and amount are entered
        // once more.
        click(onPage(home, R.id.btn_tranfer_again_success));
        idleUntil(() -> home.getCurrentFragment() instanceof TranInputFragment);
        fill(home, "王五", "6222020044445555666", "100");
        waitForText(home, "中国工商银行");
        click(onPage(home, R.id.ll_tran_type_btn));
        tapRow(home, home.getString(R.string.tran_type_tomorrow));
        submit(home);
        confirm(home, "135790");
        idleUntil(() -> home.getCurrentFragment() instanceof TranSuccessFragment);
        assertTrue(server.requests().contains("ts031701"));
        assertTrue(server.requests().contains("ts031702"));
    }

    @Test
    public void transferToMobileNumber() throws Exception {
        MainActivity home = openTransferInput();
        // A mobile number goes in the account field, so the bank is picked by hand from the bank
        // list before submit.
        fill(home, "李四", "13900139000", "100");
        click(onPage(home, R.id.ll_to_bank));
        idleUntil(() -> home.getCurrentFragment() instanceof com.tellanix.m.biz.tran.BankListFragment);
        waitForText(home, "示例金融");
        tapRow(home, "示例金融");
        idleUntil(() -> home.getCurrentFragment() instanceof TranInputFragment);
        submit(home);
        confirm(home, "135790");
        idleUntil(() -> home.getCurrentFragment() instanceof TranSuccessFragment);
        assertTrue(server.requests().contains("ts030101"));
        assertTrue(server.requests().contains("ts030102"));
        // the paying account now holds 100.00 less: no page showed a fee
        click(onPage(home, R.id.btn_tranfer_again_success));
        idleUntil(() -> home.getCurrentFragment() instanceof TranInputFragment);
        // 12,480.50 is 12,580.50 less the 100 alone.
        waitForText(home, "12,480.50");
    }

    @Test
    public void transferToMobileNumberThroughMobilePay() throws Exception {
        MainActivity home = openTransferInput();
        fill(home, "王五", "13700137000", "100");
        click(onPage(home, R.id.ll_to_bank));
        idleUntil(() -> home.getCurrentFragment() instanceof com.tellanix.m.biz.tran.BankListFragment);
        // Picking the other bank for a mobile number must send ts030106, ts030112 and ts030113 in
        // place of ts030101 and ts030102.
        tapRow(home, "中国工商银行");
        idleUntil(() -> home.getCurrentFragment() instanceof TranInputFragment);
        submit(home);
        confirm(home, "135790");
        idleUntil(() -> home.getCurrentFragment() instanceof TranSuccessFragment);
        assertTrue(server.requests().containsAll(java.util.Arrays.asList("ts030106", "ts030112", "ts030113")));
        // the payee saved with it comes first among the recent payees
        openFunction(home, "A0100");
        waitFor(home, TranHomeFragment.class);
        android.widget.ListView payees = (android.widget.ListView) onPage(home, R.id.lv_trans_payee);
        assertEquals(1, payees.getPositionForView(findText(home, "王五")));
    }

    @Test
    public void transferOverTheCustomersLimitsIsRefused() throws Exception {
        // 单笔 1,000 / 日累计 3,000 kept, and 2,500.00 transferred earlier today
        server.sample().getJSONObject("limits").fluentPut("custTranSingle", "1000.00").put("clientTranAmt", "3000.00");
        // Clones the first receipt, dates it today in yyyyMMdd form with 2500.00 and puts it
        // first, so the day's total before this transfer is 2,500.00.
        com.alibaba.fastjson.JSONObject earlier = (com.alibaba.fastjson.JSONObject) server.sample().getJSONArray("receipts").getJSONObject(0).clone();
        earlier.fluentPut("day", java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE)).put("transAmt", "2500.00");
        server.sample().getJSONArray("receipts").add(0, earlier);
        MainActivity home = openTransferInput();
        // 1500 exceeds the 1,000 single limit, so confirm is refused with the single-limit
        // message.
        fill(home, "李四", "6228480011112222333", "1500");
        waitForText(home, "示例金融");
        submit(home);
        confirm(home, "135790");
        waitForText(home, "转账金额超过单笔限额");
        click(inDialog(R.id.btn_confirm));

        home.onBackPressed();
        waitFor(home, TranInputFragment.class);
        // 1000 is within the single limit, but 2,500 plus 1,000 makes 3,500, over the 3,000 day
        // limit.
        type(((MCombinEditText) onPage(home, R.id.et_tran_amt)).mEditText, "1000");
        // Counts requests before the resubmit and waits for a ts000309 recorded after it, so
        // confirm acts only after the new submit reached the server.
        int asked = server.requests().size();
        click(onPage(home, R.id.btn_submit));
        idleUntil(() -> server.requests().lastIndexOf("ts000309") >= asked);
        confirm(home, "135790");
        waitForText(home, "转账金额超过日累计限额");
        // Neither attempt moved money: the first account still holds 12580.50 in the sample.
        assertEquals("12580.50", server.sample().getJSONArray("accounts").getJSONObject(0).getString("balance"));
    }

    @Test
    public void transferChecksAmountPasswordAndReplies() throws Exception {
        MainActivity home = openTransferInput();
        // An empty amount is caught before any SMS step; the dialog text joins the please-input
        // string and the amount label.
        fill(home, "李四", "6228480011112222333", "");
        waitForText(home, "示例金融");
        submit(home);
        waitForText(home, home.getString(R.string.pleaseinput) + home.getString(R.string.regexp_tran_trans_money));
        click(inDialog(R.id.confirm_btn));

        // 20000 is more than the first account's 12,580.50, so the balance-lack message shows.
        type(((MCombinEditText) onPage(home, R.id.et_tran_amt)).mEditText, "20000");
        click(onPage(home, R.id.btn_submit));
        waitForText(home, home.getString(R.string.trans_balance_lack));
        click(inDialog(R.id.confirm_btn));

        // from the second account, which holds 3,200.00: 5,000 is more than it holds
        click(onPage(home, R.id.ll_tran_from));
        idleUntil(() -> home.getCurrentFragment() instanceof com.tellanix.m.biz.acc.debit.DebitListFragment);
        tapRow(home, "储蓄卡");
        idleUntil(() -> home.getCurrentFragment() instanceof TranInputFragment);
        waitForText(home, "3,200.00");
        type(((MCombinEditText) onPage(home, R.id.et_tran_amt)).mEditText, "5000");
        click(onPage(home, R.id.btn_submit));
        waitForText(home, home.getString(R.string.trans_balance_lack));
        click(inDialog(R.id.confirm_btn));

        type(((MCombinEditText) onPage(home, R.id.et_tran_amt)).mEditText, "100");
        // Makes the server's next ts030201 fail; the submit shows that message, and the input page
        // stays for the next try.
        server.failNext("ts030201", "MBS030201", "收款账户状态异常");
        click(onPage(home, R.id.btn_submit));
        waitForText(home, "收款账户状态异常");
        click(inDialog(R.id.confirm_btn));

        // With that failure spent, submit goes on to confirm, where 246801 is not the 135790 used
        // to succeed, so the password error shows and the password field must be emptied.
        click(onPage(home, R.id.btn_submit));
        confirm(home, "246801");
        waitForText(home, "密码错误");
        assertTrue(((EditText) onPage(home, R.id.et_password)).getText().length() == 0);
    }

    private MainActivity openTransferHome() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "A0100");
        idleUntil(() -> home.getCurrentFragment() instanceof TranHomeFragment);
        waitForText(home, "李四");
        return home;
    }

    private MainActivity openTransferInput() throws Exception {
        MainActivity home = openTransferHome();
        click(itemOf(findText(home, "转账")));
        idleUntil(() -> home.getCurrentFragment() instanceof TranInputFragment);
        return home;
    }

    /**
     * Types name, account number and amount, in that order, into each MCombinEditText's inner
     * field.
     */
    private static void fill(MainActivity home, String name, String acctNo, String amount) {
        type(((MCombinEditText) onPage(home, R.id.et_to_acctname)).mEditText, name);
        type(((MCombinEditText) onPage(home, R.id.et_to_acct_no)).mEditText, acctNo);
        type(((MCombinEditText) onPage(home, R.id.et_tran_amt)).mEditText, amount);
    }

    /**
     * Resubmits on the same input page press only the button, leaving the box as this first click
     * set it.
     */
    private static void submit(MainActivity home) {
        click(onPage(home, R.id.cb_tran_tips));
        click(onPage(home, R.id.btn_submit));
    }

    /**
     * Waits for both the confirm page and a server SMS code, then enters that code and the given
     * password and presses transfer; callers pass 135790 to succeed or another value to test the
     * error.
     */
    private static void confirm(MainActivity home, String password) {
        idleUntil(() -> home.getCurrentFragment() instanceof TranConfirmFragment && server.smsCode() != null);
        type((EditText) onPage(home, R.id.et_sms_code), server.smsCode());
        type((EditText) onPage(home, R.id.et_password), password);
        click(onPage(home, R.id.btn_tranfer));
    }
}
