/*
 * Runs the notify-deposit functions through the main activity: listing a deposit, booking and
 * cancelling notices, advance withdrawals, turning current money into a notify deposit and the
 * auto-transfer contract. The helpers build on one another: openMyNotifyDeposits logs in and lists
 * the deposits, and depositAction opens an action on deposit row 0005. notifiable and
 * advanceWithdrawal build their flows on depositAction. The sample deposit holds 200,000.00, with
 * 100,000.00 already under a notice, which sets the limits the tests probe. Tests that move
 * current money first raise the first account's balance through loginWithSavings.
 */
package com.tellanix.m.biz.notifydeposit;

import android.widget.ListView;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.biz.login.SellingBankInfo;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class NotifyDepositTest extends AppTest {

    /** Logged in, on "my notify deposits" with the deposits of the first account listed. */
    private MainActivity openMyNotifyDeposits() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "B0401");
        // The fragment is awaited first and then the product text, so the rows are loaded before a
        // test taps them.
        waitFor(home, NDMyFragment.class);
        see(home, "七天通知存款");
        return home;
    }

    /** Taps the listed deposit and picks this action from the dialog. */
    private static void depositAction(MainActivity home, int action) {
        // The row is found in the list on top by the text 0005; the tap opens a dialog of actions,
        // and the second tap picks the one labelled by this string id.
        clickRow((ListView) onTop(home, R.id.lv_list), "0005");
        tapRow(home, home.getString(action));
    }

    /** 通知支取 of the listed deposit: its input page's 可通知余额. */
    private static String notifiable(MainActivity home) {
        depositAction(home, R.string.btn_notify_withdraw);
        waitFor(home, NDWithdrawInputFragment.class);
        // The shown text is returned as is, formatting included, so callers check it with
        // contains; the input page stays open for an amount.
        return ((android.widget.TextView) onTop(home, R.id.tv_nd_leftavailablebal)).getText().toString();
    }

    /** The sample customer with enough money on the first account for a notify deposit (at least 50 000). */
    private MainActivity loginWithSavings() throws Exception {
        // The balance is written into the test server's sample before login, so the account data
        // loaded at login already carries it.
        server.sample().getJSONArray("accounts").getJSONObject(0).put("balance", "260000.00");
        return login(startHome());
    }

    @Test
    public void myNotifyDepositsAndWithdrawals() throws Exception {
        MainActivity home = openMyNotifyDeposits();
        see(home, "0005");
        // The sample deposit must be listed with its 200,000.00 amount.
        assertTrue(screenText(home).contains("200,000.00"));
    }

    @Test
    public void bookANotifyWithdrawal() throws Exception {
        MainActivity home = openMyNotifyDeposits();
        // the sample's pending notice of 100,000.00 is off the 200,000.00
        String left = notifiable(home);
        // Booking the whole 100,000.00 next leaves nothing to notify, which the end of this test
        // relies on.
        assertTrue(left, left.contains("100,000.00"));
        enter(home, R.id.et_money, "100000");
        click(onTop(home, R.id.btn_next));
        waitFor(home, NDWithdrawConfirmFragment.class);
        click(onTop(home, R.id.btn_submit));
        waitFor(home, NDSuccessFragment.class);
        see(home, "通知支取预约成功");
        // 通知记录: the new notice on top, to be withdrawn 7 days after today's notice
        click(onTop(home, R.id.btn_ok_success));
        waitFor(home, NDMyFragment.class);
        see(home, "0005");
        depositAction(home, R.string.btn_query_history);
        waitFor(home, NDMyHistoryFragment.class);
        // The withdrawal day is today plus seven in the year-month-day form LocalDate.toString
        // gives; its position before the sample notice's number shows the new notice is listed
        // above it.
        String reachDay = java.time.LocalDate.now().plusDays(7).toString();
        see(home, reachDay);
        String history = screenText(home);
        assertTrue(history, history.indexOf(reachDay) < history.indexOf("TZ20260313001"));
        // nothing is left to notify
        home.onBackPressed();
        waitFor(home, NDMyFragment.class);
        // Called here only to reach the input page; 50000 is above the 30000 the minimum check
        // refuses, so only the maximum check can stop it.
        notifiable(home);
        enter(home, R.id.et_money, "50000");
        click(onTop(home, R.id.btn_next));
        see(home, home.getString(R.string.hint_withdraw_maxmoney));
    }

    @Test
    public void notifyWithdrawalBelowTheLeastSumIsRefused() throws Exception {
        MainActivity home = openMyNotifyDeposits();
        depositAction(home, R.string.btn_notify_withdraw);
        waitFor(home, NDWithdrawInputFragment.class);
        enter(home, R.id.et_money, "30000");
        click(onTop(home, R.id.btn_next));
        see(home, home.getString(R.string.hint_withdraw_minmoney));
        // No getToken request reached the test server, so the page refused the amount before
        // making that request.
        assertTrue(!server.requests().contains("getToken"));
    }

    /** Advance withdrawal of this amount, sent with this password from its confirm page. */
    private static void advanceWithdrawal(MainActivity home, String amount, String password) {
        // The advance action first asks for confirmation in a dialog; the password goes in on the
        // confirm page, and the caller checks what follows the submit.
        depositAction(home, R.string.btn_advance_withdraw);
        click(viewInDialog(R.id.btn_confirm));
        waitFor(home, NDWithdrawInputFragment.class);
        enter(home, R.id.et_money, amount);
        click(onTop(home, R.id.btn_next));
        waitFor(home, NDWithdrawConfirmFragment.class);
        enter(home, R.id.et_pwd_submit, password);
        click(onTop(home, R.id.btn_submit));
    }

    @Test
    public void advanceWithdrawal() throws Exception {
        MainActivity home = openMyNotifyDeposits();
        advanceWithdrawal(home, "100000", "135790");
        waitFor(home, NDSuccessFragment.class);
        // The 100,000.00 not under notice can be withdrawn in advance with the accepted password.
        see(home, "100,000.00");
    }

    @Test
    public void advanceWithdrawalBeyondTheBookedNoticesIsRefused() throws Exception {
        // 200 000.00 on the deposit, 100 000.00 of it booked for a notice
        advanceWithdrawalRefused("120000", "135790", "支取金额超过可通知余额，请先撤销通知");
    }

    @Test
    public void advanceWithdrawalWithAWrongPassword() throws Exception {
        // 100000 is within the allowed amount, so only the password causes the refusal.
        advanceWithdrawalRefused("100000", "111111", "密码错误");
    }

    /** An advance withdrawal refused with this message, its confirm page staying. */
    private void advanceWithdrawalRefused(String amount, String password, String message) throws Exception {
        MainActivity home = openMyNotifyDeposits();
        advanceWithdrawal(home, amount, password);
        see(home, message);
        // The confirm fragment still being current shows that the refusal did not lead on to the
        // success page.
        assertTrue(home.getCurrentFragment() instanceof NDWithdrawConfirmFragment);
    }

    @Test
    public void noticeHistoryAndCancellingANotice() throws Exception {
        MainActivity home = openMyNotifyDeposits();
        depositAction(home, R.string.btn_query_history);
        waitFor(home, NDMyHistoryFragment.class);
        // The sample's notice row is picked by its notice number; cancelling it asks for
        // confirmation in a dialog.
        clickRow((ListView) onTop(home, R.id.lv_list), "TZ20260313001");
        tapRow(home, home.getString(R.string.btn_cancel_withdraw));
        click(viewInDialog(R.id.btn_confirm));
        waitFor(home, NDSuccessFragment.class);
        see(home, "通知已撤销");
        // the cancelled notice's amount can be notified again
        click(onTop(home, R.id.btn_ok_success));
        waitFor(home, NDMyFragment.class);
        String left = notifiable(home);
        // With the 100,000.00 notice cancelled, the whole 200,000.00 deposit can be notified
        // again.
        assertTrue(left, left.contains("200,000.00"));
    }

    @Test
    public void turnCurrentIntoNotifyDeposit() throws Exception {
        MainActivity home = loginWithSavings();
        openFunction(home, "B0402");
        waitFor(home, NDTurnInputFragment.class);
        // Typing waits until ts180701 has been sent and the sub-account info is in, after which
        // the rate is checked.
        idleUntil(() -> server.requests().contains("ts180701") && SellingBankInfo.getInstance().hasSubAcct());
        see(home, "1.10%");
        // 100000 fits within the 260,000.00 put on the account; the confirm page takes the
        // password before the success page shows the amount.
        enter(home, R.id.edt_transfer_money, "100000");
        click(onTop(home, R.id.btn_next_step));
        waitFor(home, NDTurnConfirmFragment.class);
        enter(home, R.id.edt_password, "135790");
        click(onTop(home, R.id.btn_submit));
        waitFor(home, NDTurnSuccessFragment.class);
        see(home, "100,000.00");
    }

    @Test
    public void turnIntoNotifyDepositBelowTheLeastSumIsRefused() throws Exception {
        MainActivity home = loginWithSavings();
        openFunction(home, "B0402");
        waitFor(home, NDTurnInputFragment.class);
        idleUntil(() -> server.requests().contains("ts180701") && SellingBankInfo.getInstance().hasSubAcct());
        // 30000 is refused on the input page with the turn-amount error, as it is for notices.
        enter(home, R.id.edt_transfer_money, "30000");
        click(onTop(home, R.id.btn_next_step));
        see(home, home.getString(R.string.nd_turn_input_amt_error));
    }

    @Test
    public void autoTransferSign() throws Exception {
        MainActivity home = loginWithSavings();
        // the account has no auto-transfer yet: the query answers without data
        server.failNext("ts180601", "0000", "");
        openFunction(home, "B0403");
        waitFor(home, NDAutoFragment.class);
        idleUntil(() -> SellingBankInfo.getInstance().hasSubAcct() && onTop(home, R.id.btn_now_sign).isShown());
        click(onTop(home, R.id.btn_now_sign));
        waitFor(home, NDAutoInputFragment.class);
        idleUntil(() -> server.requests().contains("ts180701"));
        see(home, "1.10%");
        // The 60000 typed here must come back as 60,000.00 on the success page.
        enter(home, R.id.edt_transfer_money, "60000");
        click(onTop(home, R.id.btn_next_step));
        waitFor(home, NDAutoConfirmFragment.class);
        click(onTop(home, R.id.btn_submit));
        waitFor(home, NDAutoSuccessFragment.class);
        see(home, home.getString(R.string.nd_auto_success_sign));
        assertTrue(screenText(home).contains("60,000.00"));
    }

    @Test
    public void autoTransferSignWhenTheQueryAnswersNotSigned() throws Exception {
        MainActivity home = loginWithSavings();
        // Here the query fails with an error code and message; the page shows the message in a
        // dialog, and once it is closed the sign button is offered as in the no-data case.
        server.failNext("ts180601", "E0300060004", "该账户未签约自动转存");
        openFunction(home, "B0403");
        waitFor(home, NDAutoFragment.class);
        see(home, "该账户未签约自动转存");
        click(viewInDialog(R.id.confirm_btn));
        idleUntil(() -> SellingBankInfo.getInstance().hasSubAcct());
        assertTrue(onTop(home, R.id.btn_now_sign).isShown());
        click(onTop(home, R.id.btn_now_sign));
        waitFor(home, NDAutoInputFragment.class);
    }

    /** The signed auto-transfer of the first account, and this action from its dialog. */
    private MainActivity signedAutoTransfer(int action) throws Exception {
        // With no failNext set, the sample answers with a signed auto-transfer of 80,000.00 shown
        // as item_nd_auto; tapping it opens a dialog of actions, and the caller is left on
        // whatever that action opens.
        MainActivity home = loginWithSavings();
        openFunction(home, "B0403");
        waitFor(home, NDAutoFragment.class);
        idleUntil(() -> SellingBankInfo.getInstance().hasSubAcct() && onTop(home, R.id.item_nd_auto).isShown());
        see(home, "80,000.00");
        click(onTop(home, R.id.item_nd_auto));
        tapRow(home, home.getString(action));
        return home;
    }

    @Test
    public void autoTransferRevise() throws Exception {
        MainActivity home = signedAutoTransfer(R.string.nd_auto_query_revise_sign);
        waitFor(home, NDAutoInputFragment.class);
        idleUntil(() -> server.requests().contains("ts180701"));
        see(home, "1.10%");
        // Revising goes through the same input and confirm pages as signing, with 90000 replacing
        // the 80,000.00.
        enter(home, R.id.edt_transfer_money, "90000");
        click(onTop(home, R.id.btn_next_step));
        waitFor(home, NDAutoConfirmFragment.class);
        click(onTop(home, R.id.btn_submit));
        waitFor(home, NDAutoSuccessFragment.class);
        see(home, home.getString(R.string.nd_auto_success_revise));
        assertTrue(screenText(home).contains("90,000.00"));
    }

    @Test
    public void autoTransferRevoke() throws Exception {
        MainActivity home = signedAutoTransfer(R.string.nd_auto_query_revoke_sign);
        // Revocation needs only the dialog's confirmation, after which ts180901 is sent.
        click(viewInDialog(R.id.btn_confirm));
        waitFor(home, NDAutoSuccessFragment.class);
        see(home, home.getString(R.string.nd_auto_success_revoke));
        assertTrue(server.requests().contains("ts180901"));
    }
}
