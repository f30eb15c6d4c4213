/*
 * Exercises the credit card functions against the test server: account details, bill list and
 * sorting, activation, repaying one's own or another's card, automatic repayment, bill and
 * flexible instalments, and the instalment query. loginWithCard adds the sample credit card to the
 * login's accounts. The local tapRow waits until a list's adapter holds the wanted row, then
 * clicks it. pickStages opens the instalment count list (3/6/9/12) and picks one by index. Refusal
 * checks assert that the request the form would have sent is missing from the server's request
 * log.
 */
package com.tellanix.m.biz.crcd;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.biz.crcd.activate.CrcdActivateFragment;
import com.tellanix.m.biz.crcd.activate.CrcdActivateSuccessFragment;
import com.tellanix.m.biz.crcd.autorepay.CrcdAutoBackFragment;
import com.tellanix.m.biz.crcd.autorepay.CrcdAutoRepaySettingSuccessFragment;
import com.tellanix.m.biz.crcd.autorepay.CrcdAutoSettingAgreeFragment;
import com.tellanix.m.biz.crcd.billstage.CrcdBillStageConfirmFragment;
import com.tellanix.m.biz.crcd.billstage.CrcdBillStageInputFragment;
import com.tellanix.m.biz.crcd.billstage.CrcdBillStageSuccessFragment;
import com.tellanix.m.biz.crcd.billstage.CrcdFlexibleStageConfirmFragment;
import com.tellanix.m.biz.crcd.billstage.CrcdFlexibleStageFragment;
import com.tellanix.m.biz.crcd.billstage.CrcdFlexibleStageInputFragment;
import com.tellanix.m.biz.crcd.billstage.CrcdStageNumFragment;
import com.tellanix.m.biz.crcd.billstage.CrcdStageQueryDetailFragment;
import com.tellanix.m.biz.crcd.detail.CrcdAccDealQueryFragment;
import com.tellanix.m.biz.crcd.detail.CrcdBillDetailFragment;
import com.tellanix.m.biz.crcd.detail.CrcdDetailFragment;
import com.tellanix.m.biz.crcd.repay.CrcdRepayFragment;
import com.tellanix.m.biz.crcd.repay.CrcdRepayListFragment;
import com.tellanix.m.biz.crcd.repay.CrcdRepaySuccessFragment;
import com.tellanix.m.biz.crcd.repay.CrcdReplayEntryFragment;
import com.tellanix.m.biz.login.SellingBankInfo;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CrcdTest extends AppTest {

    /** The sample customer, with the sample credit card among the accounts the login returns. */
    private MainActivity loginWithCard() throws Exception {
        // Must run before login, because the card is taken from the accounts that the login
        // returns.
        server.sample().getJSONArray("accounts").add(server.sample().getJSONObject("creditCard"));
        return login(startHome());
    }

    private static View view(MainActivity home, int id) {
        return home.getCurrentFragment().getView().findViewById(id);
    }

    private static void tapRow(MainActivity home, int id, int position) {
        ListView list = (ListView) view(home, id);
        // Waits until the adapter holds at least position + 1 rows, so the row asked for exists.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        // The row view is built from the adapter, not taken from the screen, so the click also
        // works for rows that are not laid out.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        idleUntil(() -> true);
    }

    /** Picks the number of instalments (index into 3/6/9/12) on the input page. */
    private static void pickStages(MainActivity home, int index) {
        click(view(home, R.id.ll_stage));
        waitFor(home, CrcdStageNumFragment.class);
        // The index counts from 0: 0 is 3 periods, 1 is 6, 3 is 12.
        tapRow(home, R.id.lv_list, index);
    }

    @Test
    public void cardAccountDetails() throws Exception {
        MainActivity home = loginWithCard();
        openFunction(home, "D0400");
        // Row 0 is the sample card in the card list.
        tapRow(home, R.id.acclist_lv, 0);
        waitFor(home, CrcdDetailFragment.class);
        see(home, "2026-12-25");
        // The detail page also shows the card's points, 1280分.
        assertTrue(screenText(home).contains("1280分"));
    }

    @Test
    public void billListAndBillTransactions() throws Exception {
        // the bill runs over two months: 超市购物 on 30 October, 加油站 on 28 November
        server.sample().getJSONArray("cardBills").getJSONObject(0).put("transDate", "20261030");
        MainActivity home = loginWithCard();
        openFunction(home, "D0100");
        tapRow(home, R.id.acclist_lv, 0);
        waitFor(home, CrcdAccDealQueryFragment.class);
        see(home, "2026-12");
        click(findText(home, home.getString(R.string.crcd_allready_bill_detail)));
        waitFor(home, CrcdBillDetailFragment.class);
        see(home, "超市购物");
        // 交易日期 sorts by date, the earlier first, and a second tap the later first
        click(view(home, R.id.querytiem_view));
        String shown = screenText(home);
        assertTrue(shown, shown.indexOf("超市购物") < shown.indexOf("加油站"));
        click(view(home, R.id.querytiem_view));
        shown = screenText(home);
        assertTrue(shown, shown.indexOf("加油站") < shown.indexOf("超市购物"));
    }

    @Test
    public void activateCard() throws Exception {
        MainActivity home = loginWithCard();
        openFunction(home, "D0500");
        waitFor(home, CrcdActivateFragment.class);
        enter(home, R.id.crcd_activate_num_edt, "6259650012340001");
        enter(home, R.id.crcd_activate_phone_edt, "13800138000");
        click(view(home, R.id.activate_submitBtn));
        waitFor(home, CrcdActivateSuccessFragment.class);
        // The success page shows the card number in groups of four.
        see(home, "6259 6500 1234 0001");
        assertTrue(screenText(home).contains("张三"));
    }

    @Test
    public void activateCardChecksTheCardNumber() throws Exception {
        MainActivity home = loginWithCard();
        openFunction(home, "D0500");
        waitFor(home, CrcdActivateFragment.class);
        enter(home, R.id.crcd_activate_num_edt, "625965");
        enter(home, R.id.crcd_activate_phone_edt, "13800138000");
        click(view(home, R.id.activate_submitBtn));
        see(home, "应为16位信用卡号");
        // Six digits are refused with the 16-digit message, and ts041101 is never sent.
        assertTrue(!server.requests().contains("ts041101"));
    }

    /** From the repay page (own card) to the entry page, with this amount from the first debit account. */
    private CrcdReplayEntryFragment repayOwnCardUpToEntry(MainActivity home, String amount) {
        openFunction(home, "D0201");
        waitFor(home, CrcdRepayFragment.class);
        // Waits for both replies before reading the page, since the least repayment 356.08 comes
        // from the server.
        idleUntil(() -> server.requests().contains("ts040601") && server.requests().contains("ts040301"));
        see(home, "356.08");
        click(view(home, R.id.accNum_view));
        waitFor(home, CrcdRepayListFragment.class);
        tapRow(home, R.id.crcd_repay_list_listview, 0);
        // The bottom button confirms the first listed debit account as the paying account.
        click(view(home, R.id.crcd_repay_buttom_btn));
        waitFor(home, CrcdRepayFragment.class);
        see(home, "12,580.50");
        enter(home, R.id.acc_amount_edt, amount);
        // cb_tran_tips is ticked before submitting.
        click(view(home, R.id.cb_tran_tips));
        click(view(home, R.id.submitBtn));
        waitFor(home, CrcdReplayEntryFragment.class);
        return (CrcdReplayEntryFragment) home.getCurrentFragment();
    }

    @Test
    public void repayOwnCard() throws Exception {
        MainActivity home = loginWithCard();
        repayOwnCardUpToEntry(home, "100");
        click(view(home, R.id.crcd_sms_btnhuodezcm));
        idleUntil(() -> server.smsCode() != null);
        enter(home, R.id.crcd_sms_edtyanzhengma, server.smsCode());
        enter(home, R.id.crcd_debit_cash_pass_edt, "135790");
        click(view(home, R.id.submitBtn_huankuan));
        waitFor(home, CrcdRepaySuccessFragment.class);
        see(home, "100.00");
        assertTrue(server.requests().contains("ts031801"));
        // the least repayment (356.08) is 100.00 less on the repay page opened next
        openFunction(home, "D0201");
        waitFor(home, CrcdRepayFragment.class);
        // The least repayment drops by the amount paid: 356.08 − 100.00 = 256.08.
        see(home, "256.08");
    }

    @Test
    public void repayOwnCardWithAWrongPasswordIsRefused() throws Exception {
        MainActivity home = loginWithCard();
        repayOwnCardUpToEntry(home, "500");
        click(view(home, R.id.crcd_sms_btnhuodezcm));
        idleUntil(() -> server.smsCode() != null);
        enter(home, R.id.crcd_sms_edtyanzhengma, server.smsCode());
        enter(home, R.id.crcd_debit_cash_pass_edt, "111111");
        click(view(home, R.id.submitBtn_huankuan));
        see(home, "密码错误");
        assertTrue(home.getCurrentFragment() instanceof CrcdReplayEntryFragment);
        // A refused password leaves the entry page on top, with the password field emptied.
        assertEquals("", ((EditText) view(home, R.id.crcd_debit_cash_pass_edt)).getText().toString());
    }

    @Test
    public void repayAnotherPersonsCard() throws Exception {
        MainActivity home = loginWithCard();
        openFunction(home, "D0202");
        waitFor(home, CrcdRepayFragment.class);
        // Waits until SellingBankInfo holds a sub-account before typing, so the form has a paying
        // account.
        idleUntil(() -> SellingBankInfo.getInstance().hasSubAcct());
        enter(home, R.id.othercrcd_acc_num_edt, "6259650099990002");
        enter(home, R.id.other_name, "李四");
        enter(home, R.id.acc_amount_edt, "300.00");
        click(view(home, R.id.cb_tran_tips));
        click(view(home, R.id.submitBtn));
        waitFor(home, CrcdReplayEntryFragment.class);
        see(home, "李四");
        click(view(home, R.id.crcd_sms_btnhuodezcm));
        idleUntil(() -> server.smsCode() != null);
        enter(home, R.id.crcd_sms_edtyanzhengma, server.smsCode());
        enter(home, R.id.crcd_debit_cash_pass_edt, "135790");
        click(view(home, R.id.submitBtn_huankuan));
        waitFor(home, CrcdRepaySuccessFragment.class);
        see(home, "300.00");
    }

    @Test
    public void repayAnotherPersonsCardChecksTheName() throws Exception {
        MainActivity home = loginWithCard();
        openFunction(home, "D0202");
        waitFor(home, CrcdRepayFragment.class);
        idleUntil(() -> SellingBankInfo.getInstance().hasSubAcct());
        enter(home, R.id.othercrcd_acc_num_edt, "6259650099990002");
        enter(home, R.id.acc_amount_edt, "300.00");
        click(view(home, R.id.cb_tran_tips));
        click(view(home, R.id.submitBtn));
        see(home, home.getString(R.string.pleaseinput) + home.getString(R.string.crcd_other_Name1));
        // Without the holder's name the form shows the 请输入 prompt for the name, and ts040701 is
        // never sent.
        assertTrue(!server.requests().contains("ts040701"));
    }

    @Test
    public void autoRepaySetting() throws Exception {
        MainActivity home = loginWithCard();
        openFunction(home, "D0204");
        tapRow(home, R.id.acclist_lv, 0);
        waitFor(home, CrcdAutoSettingAgreeFragment.class);
        click(view(home, R.id.agreee_checkbox));
        click(view(home, R.id.agreeBtn));
        waitFor(home, CrcdAutoBackFragment.class);
        // Picks the least-repayment option, whose label the success page then shows.
        click(view(home, R.id.m_lowwrepay_rb));
        enter(home, R.id.acc_pass_edt, "135790");
        click(view(home, R.id.submitBtn));
        waitFor(home, CrcdAutoRepaySettingSuccessFragment.class);
        see(home, home.getString(R.string.card_repay_tpye_low));
    }

    @Test
    public void autoRepaySettingWithAFailedReply() throws Exception {
        MainActivity home = loginWithCard();
        openFunction(home, "D0204");
        tapRow(home, R.id.acclist_lv, 0);
        waitFor(home, CrcdAutoSettingAgreeFragment.class);
        click(view(home, R.id.agreee_checkbox));
        click(view(home, R.id.agreeBtn));
        waitFor(home, CrcdAutoBackFragment.class);
        // The next ts040801 reply carries this error code and message instead of the sample's
        // success.
        server.failNext("ts040801", "MBS040801", "自动还款设置失败");
        enter(home, R.id.acc_pass_edt, "135790");
        click(view(home, R.id.submitBtn));
        see(home, "自动还款设置失败");
        // the refused setting is followed by a fresh token, which must not open the success page
        idleUntil(() -> server.requests().lastIndexOf("getToken") > server.requests().indexOf("ts040801"));
        assertTrue(home.getCurrentFragment() instanceof CrcdAutoBackFragment);
    }

    @Test
    public void billInstalment() throws Exception {
        MainActivity home = loginWithCard();
        openFunction(home, "D0301");
        waitFor(home, CrcdBillStageInputFragment.class);
        enter(home, R.id.et_money, "3000");
        // Index 1 picks 6 periods.
        pickStages(home, 1);
        waitFor(home, CrcdBillStageInputFragment.class);
        click(view(home, R.id.btn_next));
        waitFor(home, CrcdBillStageConfirmFragment.class);
        enter(home, R.id.et_pwd_submit, "135790");
        click(view(home, R.id.btn_submit));
        waitFor(home, CrcdBillStageSuccessFragment.class);
        // 3,000 in 6 periods at the card's fee of 0.60% a period: 518.00 a period (18.00 of it fee), 3,108.00 in all
        see(home, "518.00");
        assertTrue(screenText(home).contains("3,108.00"));
        assertTrue(screenText(home).contains("6"));
    }

    @Test
    public void billInstalmentBelowTheLeastAmountIsRefused() throws Exception {
        MainActivity home = loginWithCard();
        openFunction(home, "D0301");
        waitFor(home, CrcdBillStageInputFragment.class);
        enter(home, R.id.et_money, "500");
        // 500 is below the least amount, so next is refused with bs_input_msg_least and ts041302
        // is never sent.
        pickStages(home, 0);
        waitFor(home, CrcdBillStageInputFragment.class);
        click(view(home, R.id.btn_next));
        see(home, home.getString(R.string.bs_input_msg_least));
        assertTrue(!server.requests().contains("ts041302"));
    }

    @Test
    public void flexibleInstalment() throws Exception {
        MainActivity home = loginWithCard();
        openFunction(home, "D0302");
        waitFor(home, CrcdFlexibleStageFragment.class);
        see(home, "家电商城");
        // Row 1 is the second listed transaction, the one put into instalments.
        tapRow(home, R.id.lv_charge_invt_msg, 1);
        click(view(home, R.id.btn_confirm));
        waitFor(home, CrcdFlexibleStageInputFragment.class);
        pickStages(home, 3);
        waitFor(home, CrcdFlexibleStageInputFragment.class);
        click(view(home, R.id.btn_next));
        waitFor(home, CrcdFlexibleStageConfirmFragment.class);
        enter(home, R.id.et_pwd_submit, "135790");
        click(view(home, R.id.btn_submit));
        waitFor(home, CrcdBillStageSuccessFragment.class);
        // 2,400 in 12 periods at 0.60% a period: 214.40 a period, 2,572.80 in all
        see(home, "214.40");
        assertTrue(screenText(home).contains("2,572.80"));
    }

    @Test
    public void flexibleInstalmentNeedsATransaction() throws Exception {
        MainActivity home = loginWithCard();
        openFunction(home, "D0302");
        waitFor(home, CrcdFlexibleStageFragment.class);
        see(home, "家电商城");
        // Confirming with no transaction picked shows the fs_input_choose_bill message and stays
        // on the page.
        click(view(home, R.id.btn_confirm));
        see(home, home.getString(R.string.fs_input_choose_bill));
    }

    @Test
    public void instalmentQuery() throws Exception {
        MainActivity home = loginWithCard();
        openFunction(home, "D0303");
        waitFor(home, CrcdStageQueryDetailFragment.class);
        // The query lists the sample's bill instalment, still running (分期中).
        see(home, "账单分期");
        assertTrue(screenText(home).contains("分期中"));
    }
}
