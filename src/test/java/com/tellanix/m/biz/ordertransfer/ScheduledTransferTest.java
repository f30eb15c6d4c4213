/*
 * Drives the scheduled-transfer flow through the UI against the sandbox server, with each test
 * logging in afresh. openOrderInput fills the A0501 form with a payee, a bank picked from the
 * list, an amount of 500 and the tips box checked, and both tests start from it. The first test
 * picks a type, keeps the default period, confirms with the SMS code read back from the server,
 * and then checks the session values, the request codes sent and the A0502 list. The second test
 * submits with no type chosen and expects a hint dialog.
 */
package com.tellanix.m.biz.ordertransfer;

import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.biz.ordertransfer.fragment.OrderTransferPeriodChoose;
import com.tellanix.m.biz.ordertransfer.fragment.OrderTransferType;
import com.tellanix.m.biz.tran.AppSession;
import com.tellanix.m.biz.tran.BankListFragment;
import com.tellanix.m.biz.tran.TranInputPayeeFragment;
import com.tellanix.m.biz.tran.TranManageFragment;
import com.tellanix.m.biz.tran.TranSuccessFragment;
import com.tellanix.m.biz.trans.TranConfirmFragment;
import com.tellanix.m.widget.MCombinEditText;

import org.junit.Test;

import static com.tellanix.m.biz.acc.DialogViews.inDialog;
import static com.tellanix.m.biz.acc.DialogViews.onPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ScheduledTransferTest extends AppTest {

    @Test
    public void setUpScheduledTransfer() throws Exception {
        // The form already holds the payee and amount, so only the type is left to choose.
        MainActivity home = openOrderInput();
        click(onPage(home, R.id.ll_type));
        idleUntil(() -> home.getCurrentFragment() instanceof OrderTransferType);
        // The row is found by its text, the first entry of R.array.order_type, so reordering that
        // array changes which type the test picks.
        tapRow(home, home.getResources().getStringArray(R.array.order_type)[0]);
        idleUntil(() -> home.getCurrentFragment() instanceof TranManageFragment);
        // With a type set, submit leads to the period page; scheduledTransferNeedsItsUse shows the
        // same button without a type giving a hint instead.
        click(onPage(home, R.id.btn_submit_tran_manage));
        idleUntil(() -> home.getCurrentFragment() instanceof OrderTransferPeriodChoose);
        // The period is left alone: the page opens in day mode, one transfer.
        assertEquals(R.id.rb_day, ((RadioGroup) onPage(home, R.id.rg_date)).getCheckedRadioButtonId());
        assertEquals("1", ((TextView) onPage(home, R.id.tv_order_num)).getText().toString());
        click(onPage(home, R.id.btn_submit));
        // Both conditions are awaited because the SMS code is issued by the server separately;
        // typing before smsCode() is non-null would pass null to type.
        idleUntil(() -> home.getCurrentFragment() instanceof TranConfirmFragment && server.smsCode() != null);
        // What was sent (ts130101 echoes it back): daily, one transfer.
        assertEquals("1", AppSession.getInstance().getLoginInfo().get("tranFlag"));
        assertEquals("1", AppSession.getInstance().getLoginInfo().get("num"));
        // The confirm page's tv_order_time shows the same count of one.
        assertEquals("1", ((TextView) onPage(home, R.id.tv_order_time)).getText().toString());
        type((EditText) onPage(home, R.id.et_sms_code), server.smsCode());
        type((EditText) onPage(home, R.id.et_password), "135790");
        click(onPage(home, R.id.btn_tranfer));
        idleUntil(() -> home.getCurrentFragment() instanceof TranSuccessFragment);
        assertTrue(screenText(home).contains(home.getString(R.string.order_transfer_already_submit)));
        // Only presence is checked, not the order or the number of times each code was sent.
        assertTrue(server.requests().contains("ts130101"));
        assertTrue(server.requests().contains("ts130102"));
        // the scheduled transfers in force: the sample's and the new one
        openFunction(home, "A0502");
        // Only screen lines exactly equal to 预约中 are counted, so the condition holds once the
        // sample's entry and the new one are both listed: 1 + 1 = 2.
        idleUntil(() -> home.getCurrentFragment() instanceof com.tellanix.m.biz.ordertransfer.fragment.OrderTransferManage
                && java.util.Collections.frequency(java.util.Arrays.asList(screenText(home).split("\n")), "预约中") == 2);
    }

    @Test
    public void scheduledTransferNeedsItsUse() throws Exception {
        // ll_type is never clicked here, so no order type is set before submitting.
        MainActivity home = openOrderInput();
        click(onPage(home, R.id.btn_submit_tran_manage));
        waitForText(home, home.getString(R.string.order_type_is_null_hint));
        // Confirming closes the hint so the test ends with no dialog open.
        click(inDialog(R.id.confirm_btn));
    }

    /** A0501 with an own-bank payee typed in and an amount, the tips agreed to. */
    private MainActivity openOrderInput() throws Exception {
        // Each step waits for the expected fragment before touching its views, because onPage
        // looks views up on the page that is shown at that moment.
        MainActivity home = login(startHome());
        openFunction(home, "A0501");
        idleUntil(() -> home.getCurrentFragment() instanceof TranManageFragment);
        // A dialog opens with the page, and its btn_tran_confirm is clicked before the form is
        // used.
        click(inDialog(R.id.btn_tran_confirm));
        click(onPage(home, R.id.ll_bank_name_tran_comman));
        idleUntil(() -> home.getCurrentFragment() instanceof TranInputPayeeFragment);
        // MCombinEditText wraps an EditText, and text is typed into its mEditText field.
        type(((MCombinEditText) onPage(home, R.id.et_payee_name_tran_manage)).mEditText, "李四");
        type(((MCombinEditText) onPage(home, R.id.et_payee_num_tran_manage)).mEditText, "6228480011112222333");
        click(onPage(home, R.id.ll_bank_name_tran_manage));
        idleUntil(() -> home.getCurrentFragment() instanceof BankListFragment);
        // The bank row is matched by its visible text; choosing it returns to the payee page.
        tapRow(home, "示例金融");
        idleUntil(() -> home.getCurrentFragment() instanceof TranInputPayeeFragment);
        // Submitting the payee page returns to TranManageFragment with the payee filled in, where
        // the amount field is then reached.
        click(onPage(home, R.id.btn_submit_tran_manage));
        idleUntil(() -> home.getCurrentFragment() instanceof TranManageFragment);
        type(((MCombinEditText) onPage(home, R.id.et_transfer_money_tran_manage)).mEditText, "500");
        click(onPage(home, R.id.cb_tran_tips));
        return home;
    }
}
