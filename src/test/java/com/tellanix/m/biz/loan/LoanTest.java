/*
 * Drives the loan pages end to end. Each test logs in, opens the contract list of function E0100
 * and enters one contract's detail page. From there it draws money, repays, views the plan or
 * records, changes the repayment account or stops the contract. Drawing and repaying E_CONTRACT go
 * through the ...E pages, while OTHER_CONTRACT uses the ...2 pages. Later steps read balances that
 * earlier steps left in server.sample(). Refused input is checked by the error text and by the
 * absence of a getToken or transaction request.
 */
package com.tellanix.m.biz.loan;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.biz.acc.debit.DebitListFragment;
import com.tellanix.m.biz.loan.alteracct.LoanAlterAcctFragment;
import com.tellanix.m.biz.loan.alteracct.LoanAlterAcctSuccessFragment;
import com.tellanix.m.biz.loan.draw2.LoanDraw2ConfirmFragment;
import com.tellanix.m.biz.loan.draw2.LoanDraw2InputFragment;
import com.tellanix.m.biz.loan.draw2.LoanDraw2SuccessFragment;
import com.tellanix.m.biz.loan.drawE.LoanDrawEConfirmFragment;
import com.tellanix.m.biz.loan.drawE.LoanDrawEInputFragment;
import com.tellanix.m.biz.loan.myloan.LoanDetailFragment;
import com.tellanix.m.biz.loan.myloan.LoanListFragment;
import com.tellanix.m.biz.loan.record.LoanRecordFragment;
import com.tellanix.m.biz.loan.repay2.LoanRepay2ConfirmFragment;
import com.tellanix.m.biz.loan.repay2.LoanRepay2InputFragment;
import com.tellanix.m.biz.loan.repay2.LoanRepay2SuccessFragment;
import com.tellanix.m.biz.loan.repay2.LoanRepayListFragment;
import com.tellanix.m.biz.loan.repayE.LoanRepayEConfirmFragment;
import com.tellanix.m.biz.loan.repayE.LoanRepayEDetailFragment;
import com.tellanix.m.biz.loan.repayE.LoanRepayEInputFragment;
import com.tellanix.m.biz.loan.repayE.LoanRepayEListFragment;
import com.tellanix.m.biz.loan.repayE.LoanRepayEPlanFragment;
import com.tellanix.m.biz.loan.stopcontract.LoanStopContractFragment;
import com.tellanix.m.biz.loan.stopcontract.LoanStopSuccessFragment;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class LoanTest extends AppTest {
    /** Contracts of the stand-in's ts160101: the first is of product kind "1", the second of another kind. */
    private static final String E_CONTRACT = "个人消费贷";
    private static final String OTHER_CONTRACT = "经营循环贷";

    /** Asks for the SMS code with the button and types the code the stand-in issued. */
    private static void smsCode(MainActivity home, int button, int field) {
        click(onTop(home, button));
        // The wait holds until a code exists, so the field is never filled with null.
        idleUntil(() -> server.smsCode() != null);
        enter(home, field, server.smsCode());
    }

    /** From the start, logged in, into "my loans" and the detail of this contract. */
    private MainActivity openContract(String name) throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "E0100");
        waitFor(home, LoanListFragment.class);
        clickRow((ListView) onTop(home, R.id.lv_charge_invt_msg), name);
        waitFor(home, LoanDetailFragment.class);
        return home;
    }

    /** Taps one of the detail page's buttons. */
    private static void tapButton(MainActivity home, int label) {
        String text = home.getString(label);
        idleUntil(() -> screenText(home).contains(text));
        // The label text sits inside the button, so its parent is clicked. Waiting for the text
        // first keeps findText from running before the detail page has drawn its buttons.
        click((View) findText(home, text).getParent());
    }

    @Test
    public void myLoanContractsAndContractDetail() throws Exception {
        MainActivity home = openContract(E_CONTRACT);
        see(home, "HT2025000101");
        assertTrue(screenText(home).contains("本行营业部"));
        assertTrue(screenText(home).contains("2028-06-30"));
    }

    @Test
    public void repaymentPlan() throws Exception {
        MainActivity home = openContract(OTHER_CONTRACT);
        tapButton(home, R.string.loan_btn_repay_plan);
        waitFor(home, LoanRepayEPlanFragment.class);
        // what the draws still owe: their interest on the coming 15th, 还款日, their principal on a later one
        see(home, "63795.43");
        java.time.LocalDate today = java.time.LocalDate.now();
        // The coming 15th falls in this month when today is before the 15th, otherwise in next
        // month. On day 14 it is this month's 15th; on day 15 or 20 it is next month's. plusMonths
        // runs before withDayOfMonth(15), so the result is always a valid date. BASIC_ISO_DATE
        // writes it as eight digits: year, month, day.
        String coming = (today.getDayOfMonth() < 15 ? today : today.plusMonths(1)).withDayOfMonth(15).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
        assertTrue(screenText(home).contains(coming));
        assertTrue(!screenText(home).contains("20260405"));
    }

    @Test
    public void drawMoneyProductKindOne() throws Exception {
        MainActivity home = openContract(E_CONTRACT);
        tapButton(home, R.string.loan_btn_draw_money);
        waitFor(home, LoanDrawEInputFragment.class);
        enter(home, R.id.ed_limit_money, "5000");
        click(onTop(home, R.id.btn_loan_limit_next));
        waitFor(home, LoanDrawEConfirmFragment.class);
        smsCode(home, R.id.btn_sms_verify_submit, R.id.ver_code_edt);
        click(onTop(home, R.id.btn_loan_limit_confirm));
        waitFor(home, LoanSuccessFragment.class);
        see(home, "提款成功，款项已转入您的账户");
    }

    @Test
    public void drawMoneyProductKindOneBelowTheLeastSum() throws Exception {
        MainActivity home = openContract(E_CONTRACT);
        tapButton(home, R.string.loan_btn_draw_money);
        waitFor(home, LoanDrawEInputFragment.class);
        enter(home, R.id.ed_limit_money, "500");
        click(onTop(home, R.id.btn_loan_limit_next));
        // The test above accepts 5000, while 500 is refused on the input page itself with
        // limit_input_big_money, before any getToken request is made.
        see(home, home.getString(R.string.limit_input_big_money));
        assertTrue(!server.requests().contains("getToken"));
    }

    @Test
    public void drawMoneyOtherProduct() throws Exception {
        MainActivity home = openContract(OTHER_CONTRACT);
        tapButton(home, R.string.loan_btn_draw_money);
        waitFor(home, LoanDraw2InputFragment.class);
        enter(home, R.id.edt_draw_money, "8000");
        click(onTop(home, R.id.btn_next_step));
        waitFor(home, LoanDraw2ConfirmFragment.class);
        smsCode(home, R.id.btn_sms_code, R.id.edt_code);
        enter(home, R.id.edt_pwd, "135790");
        click(onTop(home, R.id.btn_draw_confirm));
        waitFor(home, LoanDraw2SuccessFragment.class);
        see(home, "8,000.00");
    }

    @Test
    public void drawMoneyOtherProductWithAWrongSmsCode() throws Exception {
        MainActivity home = openContract(OTHER_CONTRACT);
        tapButton(home, R.string.loan_btn_draw_money);
        waitFor(home, LoanDraw2InputFragment.class);
        enter(home, R.id.edt_draw_money, "8000");
        click(onTop(home, R.id.btn_next_step));
        waitFor(home, LoanDraw2ConfirmFragment.class);
        click(onTop(home, R.id.btn_sms_code));
        idleUntil(() -> server.smsCode() != null);
        // Always types a code that differs from the issued one: 111111 if the issued code is
        // 000000, otherwise 000000.
        enter(home, R.id.edt_code, server.smsCode().equals("000000") ? "111111" : "000000");
        enter(home, R.id.edt_pwd, "135790");
        click(onTop(home, R.id.btn_draw_confirm));
        see(home, "短信验证码错误");
        // The refusal keeps the user on the confirm page, so the code can be typed again.
        assertTrue(home.getCurrentFragment() instanceof LoanDraw2ConfirmFragment);
    }

    /** From the contract's detail page to the repayment detail of its draw of 2025-07-10. */
    private static void openDrawToRepay(MainActivity home) {
        tapButton(home, R.string.loan_btn_repay_money);
        waitFor(home, LoanRepayEListFragment.class);
        clickRow((ListView) onTop(home, R.id.lv_charge_invt_msg), "20250710");
        // The chosen draw's detail is opened through the row entry labelled loan_list_btn_detail.
        tapRow(home, home.getString(R.string.loan_list_btn_detail));
        waitFor(home, LoanRepayEDetailFragment.class);
    }

    /** Ticks the draw's box in the list of draws to repay. */
    private static void tick(MainActivity home, String accountNo) {
        View row = findText(home, accountNo);
        // Climbs from the account-number text to the row whose parent is the ListView, so the
        // radio button found belongs to that draw and not to another row.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        click(row.findViewById(R.id.radio_button));
    }

    /** Opens 还款记录 from a repayment's success page, waits for that amount and gives its rows' texts, from the top status on. */
    private static String repayRecords(MainActivity home, String shown) throws Exception {
        click(onTop(home, R.id.btn_query_detail));
        waitFor(home, LoanRecordFragment.class);
        click(onTop(home, R.id.rb_right_tab));
        see(home, shown);
        String screen = screenText(home);
        // Cuts away the text above the first rapay_flag_success, so callers compare indexOf
        // positions among record rows only. If that string is missing, indexOf gives -1 and
        // substring throws.
        return screen.substring(screen.indexOf(home.getString(R.string.rapay_flag_success)));
    }

    private static String text(MainActivity home, int id) {
        return ((TextView) onTop(home, id)).getText().toString();
    }

    @Test
    public void repayLoanProductKindOne() throws Exception {
        MainActivity home = repayDraw("1000");
        waitFor(home, LoanSuccessFragment.class);
        see(home, "还款成功");
        // the draw's interest of 120.00 is paid first, then 880.00 of its principal
        click(onTop(home, R.id.ok_success_btn));
        clickRow((ListView) onTop(home, R.id.lv_charge_invt_msg), E_CONTRACT);
        waitFor(home, LoanDetailFragment.class);
        openDrawToRepay(home);
        // Before this repayment the draw showed 35,000.00. Of the 1000 paid, 880.00 went to
        // principal, so 35,000.00 − 880.00 = 34,120.00.
        see(home, "34,120.00");
    }

    @Test
    public void repayLoanProductKindOneOverTheAccountsBalance() throws Exception {
        // the whole debt, more than the repaying account's 12,580.50
        MainActivity home = repayDraw("35120");
        waitForText(home, "还款账户余额不足");
        // The refused repayment must leave the first account's balance in the sample unchanged at
        // 12580.50.
        org.junit.Assert.assertEquals("12580.50", server.sample().getJSONArray("accounts").getJSONObject(0).getString("balance"));
    }

    /** Repays this amount of the consumer loan's open draw, through its input and confirm pages. */
    private MainActivity repayDraw(String amount) throws Exception {
        MainActivity home = openContract(E_CONTRACT);
        openDrawToRepay(home);
        // 35,000.00 is the draw's principal before repayment; repayLoanProductKindOne checks the
        // reduced figure against it.
        see(home, "35,000.00");
        click(onTop(home, R.id.btn_detail_confirm));
        waitFor(home, LoanRepayEInputFragment.class);
        enter(home, R.id.repay_amt_edt, amount);
        click(onTop(home, R.id.btn_repay_input_next));
        waitFor(home, LoanRepayEConfirmFragment.class);
        smsCode(home, R.id.btn_sms_verify_submit, R.id.ver_code_edt);
        click(onTop(home, R.id.btn_loan_repay_confirm));
        return home;
    }

    @Test
    public void repayLoanOtherProduct() throws Exception {
        MainActivity home = openContract(OTHER_CONTRACT);
        tapButton(home, R.string.loan_btn_repay_money);
        waitFor(home, LoanRepay2InputFragment.class);
        // by draw: -09 ticked before -01 (stored after it), then part of their debt
        click(onTop(home, R.id.rb_debt_repay));
        click(onTop(home, R.id.view_select_debit));
        waitFor(home, LoanRepayListFragment.class);
        tick(home, "JJ2026000202-09");
        tick(home, "JJ2025000202-01");
        click(onTop(home, R.id.btn_confirm));
        waitFor(home, LoanRepay2InputFragment.class);
        // The input page joins the ticked draws with a comma, in ticking order.
        see(home, "JJ2026000202-09,JJ2025000202-01");
        // 10246.80 is -01's 1,481.37 (120.00 interest plus 1,361.37 principal) plus -09's 8,765.43
        // in full, which settles -09.
        enter(home, R.id.edt_repay_money, "10246.80");
        click(onTop(home, R.id.btn_next_step));
        waitFor(home, LoanRepay2ConfirmFragment.class);
        smsCode(home, R.id.btn_sms_code, R.id.edt_code);
        enter(home, R.id.edt_pwd, "135790");
        click(onTop(home, R.id.btn_repay_confirm));
        waitFor(home, LoanRepay2SuccessFragment.class);
        see(home, "10,246.80");
        // 还款记录: a row for each draw paid, newest on top, split as paid: -01 (its 120.00 interest first) over -09 in full
        String records = repayRecords(home, "1,361.37");
        // Record rows write draw numbers in groups of four separated by spaces, so the searches
        // use that form. Each order check puts a draw above its own amount, with -01 above -09.
        assertTrue(records, records.indexOf("JJ20 2500 0202 -01") < records.indexOf("1,481.37")
                && records.indexOf("1,481.37") < records.indexOf("JJ20 2600 0202 -09") && records.indexOf("JJ20 2600 0202 -09") < records.indexOf("8,765.43"));
        // the next repayment page: -09 is settled and gone from the draws, -01 owes 48,518.63, -12 as before, and the figures add up
        home.onBackPressed();
        waitFor(home, LoanRepay2SuccessFragment.class);
        click(onTop(home, R.id.ok_success_btn));
        clickRow((ListView) onTop(home, R.id.lv_charge_invt_msg), OTHER_CONTRACT);
        waitFor(home, LoanDetailFragment.class);
        tapButton(home, R.string.loan_btn_repay_money);
        waitFor(home, LoanRepay2InputFragment.class);
        // Each figure ends its label's text, hence endsWith. 53,548.63 is the 53,518.63 principal
        // plus 30.00 interest. -01's 48,518.63 is its former 49,880.00 less the 1,361.37 just
        // paid.
        assertTrue(text(home, R.id.tv_total_sum).endsWith(" 53,548.63") && text(home, R.id.tv_normal_balance).endsWith(" 53,518.63")
                && text(home, R.id.tv_inte_balance).endsWith(" 30.00"));
        click(onTop(home, R.id.rb_debt_repay));
        click(onTop(home, R.id.view_select_debit));
        waitFor(home, LoanRepayListFragment.class);
        see(home, "48,518.63");
        assertTrue(!screenText(home).contains("JJ2026000202-09"));
    }

    @Test
    public void repayLoanOtherProductBeyondTheAccountBalanceIsRefused() throws Exception {
        MainActivity home = openContract(OTHER_CONTRACT);
        tapButton(home, R.string.loan_btn_repay_money);
        waitFor(home, LoanRepay2InputFragment.class);
        enter(home, R.id.edt_repay_money, "45000");
        click(onTop(home, R.id.btn_next_step));
        // 45000 is beyond the repaying account's balance, so the input page shows
        // repay2_input_balance_tips and stops before any getToken request.
        see(home, home.getString(R.string.repay2_input_balance_tips));
        assertTrue(!server.requests().contains("getToken"));
    }

    /** Repays 2000 of the other contract by contract, up to its confirm page with the SMS code typed. */
    private MainActivity repayByContractUpToConfirm() throws Exception {
        MainActivity home = openContract(OTHER_CONTRACT);
        tapButton(home, R.string.loan_btn_repay_money);
        waitFor(home, LoanRepay2InputFragment.class);
        enter(home, R.id.edt_repay_money, "2000");
        click(onTop(home, R.id.btn_next_step));
        waitFor(home, LoanRepay2ConfirmFragment.class);
        smsCode(home, R.id.btn_sms_code, R.id.edt_code);
        return home;
    }

    @Test
    public void repayLoanOtherProductByContract() throws Exception {
        MainActivity home = repayByContractUpToConfirm();
        enter(home, R.id.edt_pwd, "135790");
        click(onTop(home, R.id.btn_repay_confirm));
        waitFor(home, LoanRepay2SuccessFragment.class);
        // 还款记录: the contract's draws are paid in order, all to -01 (its 120.00 interest first): its row on top names it, no other draw
        String records = repayRecords(home, "1,880.00");
        // Of the 2000, 120.00 pays -01's interest and 1,880.00 its principal, which is the amount
        // awaited. No 2026 draw may appear, since all of the sum went to -01.
        assertTrue(records, records.indexOf("JJ20 2500 0202 -01") < records.indexOf("1,880.00")
                && records.indexOf("1,880.00") < records.indexOf("2,160.42") && !records.contains("JJ20 2600"));
    }

    @Test
    public void repayLoanOtherProductWithAWrongPassword() throws Exception {
        MainActivity home = repayByContractUpToConfirm();
        // 111111 differs from the 135790 used by the passing flows, so the confirm must be refused
        // and the page kept.
        enter(home, R.id.edt_pwd, "111111");
        click(onTop(home, R.id.btn_repay_confirm));
        see(home, "密码错误");
        assertTrue(home.getCurrentFragment() instanceof LoanRepay2ConfirmFragment);
    }

    @Test
    public void repayLoanOtherProductWhenTheBalanceCheckFails() throws Exception {
        MainActivity home = openContract(OTHER_CONTRACT);
        tapButton(home, R.string.loan_btn_repay_money);
        waitFor(home, LoanRepay2InputFragment.class);
        enter(home, R.id.edt_repay_money, "2000");
        // Set up before tapping next, so the failure meets the call that this tap leads to. The
        // test then requires the message to be shown and the input page to stay current.
        server.failNext("ts020102", "MBS020102", "账户状态异常");
        click(onTop(home, R.id.btn_next_step));
        see(home, "账户状态异常");
        assertTrue(home.getCurrentFragment() instanceof LoanRepay2InputFragment);
    }

    @Test
    public void loanRecordsDrawAndRepay() throws Exception {
        MainActivity home = openContract(E_CONTRACT);
        tapButton(home, R.string.loan_btn_detail_query);
        waitFor(home, LoanRecordFragment.class);
        see(home, home.getString(R.string.drawings_record_status1));
        click(onTop(home, R.id.rb_right_tab));
        // The right tab's rows are checked for the rapay_flag_success status.
        see(home, home.getString(R.string.rapay_flag_success));
        assertTrue(server.requests().contains("ts160301"));
    }

    @Test
    public void changeTheRepaymentAccount() throws Exception {
        MainActivity home = openContract(OTHER_CONTRACT);
        tapButton(home, R.string.loan_btn_alter_acct);
        waitFor(home, LoanAlterAcctFragment.class);
        click(onTop(home, R.id.view_select_acct));
        waitFor(home, DebitListFragment.class);
        // Choosing the row that contains 储蓄卡 returns to the change page, where the SMS code is
        // then requested.
        clickRow((ListView) onTop(home, R.id.acclist_lv), "储蓄卡");
        waitFor(home, LoanAlterAcctFragment.class);
        smsCode(home, R.id.btn_sms, R.id.edt_code);
        enter(home, R.id.edt_pwd, "135790");
        click(onTop(home, R.id.btn_alter_acct));
        waitFor(home, LoanAlterAcctSuccessFragment.class);
        // The success page writes the new account number in groups of four.
        see(home, "6228 4800 9876 5432 109");
    }

    @Test
    public void changeTheRepaymentAccountNeedsANewAccount() throws Exception {
        MainActivity home = openContract(OTHER_CONTRACT);
        tapButton(home, R.string.loan_btn_alter_acct);
        waitFor(home, LoanAlterAcctFragment.class);
        // Confirming with no new account chosen must show loan_relevance_msg0 and send no
        // ts160701.
        click(onTop(home, R.id.btn_alter_acct));
        see(home, home.getString(R.string.loan_relevance_msg0));
        assertTrue(!server.requests().contains("ts160701"));
    }

    @Test
    public void stopAContract() throws Exception {
        MainActivity home = stopContract("个人装修贷");
        waitFor(home, LoanStopSuccessFragment.class);
        see(home, "合同已终止");
        // Stopping must remove the contract from the sample's loans, which is checked by its
        // number no longer appearing in the array's JSON text.
        assertTrue(server.sample().getJSONArray("loans").toString().indexOf("HT2026000303") < 0);
    }

    @Test
    public void stopAContractThatStillOwesIsRefused() throws Exception {
        MainActivity home = stopContract(E_CONTRACT);
        see(home, home.getString(R.string.loan_stop_contract_fail_tip));
        // The refused stop must leave this still-owing contract's number in the sample's loans.
        assertTrue(server.sample().getJSONArray("loans").toString().contains("HT2025000101"));
    }

    /** Opens the contract's stop page and confirms with the SMS code and the password. */
    private MainActivity stopContract(String name) throws Exception {
        MainActivity home = openContract(name);
        tapButton(home, R.string.loan_btn_stop_contract);
        waitFor(home, LoanStopContractFragment.class);
        // The stop page issues its code with no button tap, so the test only waits for it instead
        // of using smsCode.
        idleUntil(() -> server.smsCode() != null);
        enter(home, R.id.edt_code, server.smsCode());
        click(onTop(home, R.id.btn_next));
        see(home, "示例金融(8901)");
        // Each digit of 135790 is passed to tapDialog on its own as a one-character string.
        for (char digit : "135790".toCharArray()) {
            tapDialog(String.valueOf(digit));
        }
        click(viewInDialog(R.id.btn_confirm));
        return home;
    }
}
