/*
 * Covers phone top-up (F0400): a successful top-up, the missing-amount check, a wrong password and
 * the records page. openTopUp logs in and waits for the default account's balance, and
 * numberAndAmount types the number and picks an amount row from the dialog list. A full top-up
 * goes through the submit page, the SMS code, the password and the success page. It then checks
 * the records and the lowered balance.
 */
package com.tellanix.m.biz.charge;

import android.widget.ListView;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class ChargeTest extends AppTest {

    /** Logged in, on the top-up page with the default account's balance loaded. */
    private MainActivity openTopUp() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "F0400");
        waitFor(home, ChargeHomeFragment.class);
        // 12,580.50 is the default account's starting balance, and the paid-for check later
        // compares against it.
        see(home, "12,580.50");
        return home;
    }

    /** Types the number (the operator and amounts are looked up) and picks the amount of this row. */
    private static void numberAndAmount(MainActivity home, String number, String amount) {
        enter(home, R.id.cet_mobile, number);
        see(home, "中国移动");
        // amount_layout opens a dialog listing the amounts, and each row's text joins the face
        // value with the price to pay between the prefix and suffix labels.
        click(onTop(home, R.id.amount_layout));
        clickRow((ListView) viewInDialog(R.id.m_right_dialog_listview),
                amount + home.getString(R.string.recharge_actualamt_prefix) + "99.50" + home.getString(R.string.recharge_actualamt_suffix));
    }

    @Test
    public void phoneTopUp() throws Exception {
        MainActivity home = openTopUp();
        // a 159 number: every mobile prefix in use has its operator
        numberAndAmount(home, "15987654321", "100");
        // The field shows the number spaced three, four and four.
        see(home, "159 8765 4321");
        click(onTop(home, R.id.immediately_charge_btn));
        waitFor(home, ChargeSubmitFragment.class);
        // The submit page shows the number without spaces.
        see(home, "15987654321");
        click(onTop(home, R.id.btn_sms_verify_tran_submit));
        idleUntil(() -> server.smsCode() != null);
        enter(home, R.id.et_sms_verify_tran_submit, server.smsCode());
        enter(home, R.id.et_pwd_tran_submit, "135790");
        click(onTop(home, R.id.pay_confirm_btn));
        waitFor(home, ChargeSuccessFragment.class);
        // The new record's serial number starts with CZ and today's date as yyyyMMdd, so the check
        // matches that prefix.
        String seqNo = "CZ" + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
        see(home, seqNo);
        assertTrue(screenText(home).contains("15987654321"));
        // the records list the new top-up, and the account paid its price
        click(onTop(home, R.id.charge_detail_btn_success));
        waitFor(home, ChargeDetailFragment.class);
        see(home, seqNo);
        // The sample's earlier record is still listed beside the new one.
        see(home, "CZ2026030100007");
        openFunction(home, "F0400");
        // The 100 top-up cost 99.50: 12,580.50 − 99.50 = 12,481.00.
        see(home, "12,481.00");
    }

    @Test
    public void phoneTopUpNeedsAnAmount() throws Exception {
        MainActivity home = openTopUp();
        enter(home, R.id.cet_mobile, "139 0013 9000");
        see(home, "中国移动");
        // another whole number pasted over it is spaced too
        enter(home, R.id.cet_mobile, "15987654321");
        see(home, "159 8765 4321");
        click(onTop(home, R.id.immediately_charge_btn));
        see(home, home.getString(R.string.please_choose_amount));
        // Without an amount the form stops on the device, and no token is ever asked for.
        assertTrue(!server.requests().contains("getToken"));
    }

    @Test
    public void phoneTopUpWithAWrongPassword() throws Exception {
        MainActivity home = openTopUp();
        numberAndAmount(home, "139 0013 9000", "100");
        click(onTop(home, R.id.immediately_charge_btn));
        waitFor(home, ChargeSubmitFragment.class);
        click(onTop(home, R.id.btn_sms_verify_tran_submit));
        idleUntil(() -> server.smsCode() != null);
        enter(home, R.id.et_sms_verify_tran_submit, server.smsCode());
        enter(home, R.id.et_pwd_tran_submit, "111111");
        click(onTop(home, R.id.pay_confirm_btn));
        see(home, "密码错误");
        // A refused password leaves the submit page on top.
        assertTrue(home.getCurrentFragment() instanceof ChargeSubmitFragment);
    }

    @Test
    public void phoneTopUpRecords() throws Exception {
        MainActivity home = openTopUp();
        click(onTop(home, R.id.charge_detail_btn));
        waitFor(home, ChargeDetailFragment.class);
        see(home, "CZ2026030100007");
        assertTrue(screenText(home).contains("充值成功"));
    }
}
