/*
 * Covers scheduled transfers: viewing and stopping one, modifying it, reactivating an ended one
 * and reading its run records. Every page is a fragment of the main activity reached by a function
 * code, so each step waits on the current fragment's type. Rows are picked by their text, and the
 * same dialog button does different things by tab: btn2 stops an active transfer and reactivates
 * an ended one. Modify and reactivate both end in resubmit, which walks the prefilled transfer
 * form to success.
 */
package com.tellanix.m.biz.ordertransfer;

import android.widget.EditText;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.biz.ordertransfer.fragment.OrderTransferDetail;
import com.tellanix.m.biz.ordertransfer.fragment.OrderTransferManage;
import com.tellanix.m.biz.ordertransfer.fragment.OrderTransferPeriodChoose;
import com.tellanix.m.biz.ordertransfer.fragment.OrderTransferRecordQurey;
import com.tellanix.m.biz.ordertransfer.fragment.OrderTransferStopSuccess;
import com.tellanix.m.biz.tran.TranManageFragment;
import com.tellanix.m.biz.tran.TranSuccessFragment;
import com.tellanix.m.biz.trans.TranConfirmFragment;

import org.junit.Test;

import static com.tellanix.m.biz.acc.DialogViews.inDialog;
import static com.tellanix.m.biz.acc.DialogViews.onPage;
import static com.tellanix.m.biz.acc.DialogViews.rowOf;
import static org.junit.Assert.assertTrue;

public class OrderTransferManageTest extends AppTest {

    @Test
    public void scheduledTransferDetailAndStop() throws Exception {
        MainActivity home = openManage();
        tapRow(home, "房租");
        // btn_order_detail in the row's dialog opens the details, which must show the payee's
        // name; going back returns to the list for the next action.
        click(inDialog(R.id.btn_order_detail));
        idleUntil(() -> home.getCurrentFragment() instanceof OrderTransferDetail);
        assertTrue(screenText(home).contains("李四"));
        home.onBackPressed();
        idleUntil(() -> home.getCurrentFragment() instanceof OrderTransferManage);

        tapRow(home, "房租");
        // btn2 on an active row stops the transfer after a second confirmation, sent as ts130401.
        click(inDialog(R.id.btn2));
        click(inDialog(R.id.btn_confirm));
        idleUntil(() -> home.getCurrentFragment() instanceof OrderTransferStopSuccess);
        assertTrue(server.requests().contains("ts130401"));
        // the stopped transfer is among the ended ones
        openFunction(home, "A0502");
        idleUntil(() -> home.getCurrentFragment() instanceof OrderTransferManage);
        // The right tab lists ended transfers, and the sample already has an ended one under the
        // same label, as reactivateScheduledTransfer shows, so the stop brings the whole-line
        // count of the ended status to two.
        onPage(home, R.id.rb_right_invt_msg).performClick();
        idleUntil(() -> java.util.Collections.frequency(java.util.Arrays.asList(screenText(home).split("\n")), "已终止") == 2);
    }

    @Test
    public void modifyScheduledTransfer() throws Exception {
        MainActivity home = openManage();
        tapRow(home, "房租");
        // btn1 opens the transfer form filled from the chosen row.
        click(inDialog(R.id.btn1));
        resubmit(home);
        assertTrue(screenText(home).contains(home.getString(R.string.order_modify_already_success)));
        // modified in place, not copied
        assertTrue(server.sample().getJSONArray("orderTransfers").size() == 2);
    }

    @Test
    public void reactivateScheduledTransfer() throws Exception {
        MainActivity home = openManage();
        // On the ended tab, btn2 reactivates rather than stops.
        click(onPage(home, R.id.rb_right_invt_msg));
        waitForText(home, "房租");
        tapRow(home, "房租");
        click(inDialog(R.id.btn2));
        resubmit(home);
        assertTrue(screenText(home).contains(home.getString(R.string.order_active_already_success)));
    }

    @Test
    public void scheduledTransferRunRecords() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "A0503");
        idleUntil(() -> home.getCurrentFragment() instanceof OrderTransferRecordQurey);
        waitForText(home, "2026-03-05");
        // The record row is found by its date text, and the click goes to ll_record_item inside
        // that row, whose details must show the success status.
        click(rowOf(findText(home, "2026-03-05")).findViewById(R.id.ll_record_item));
        waitForText(home, "交易成功");
    }

    private MainActivity openManage() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "A0502");
        idleUntil(() -> home.getCurrentFragment() instanceof OrderTransferManage);
        waitForText(home, "房租");
        return home;
    }

    /** On the prefilled scheduled-transfer page: agree, keep the period, confirm with SMS and password. */
    private static void resubmit(MainActivity home) {
        // Entering the form raises a dialog that btn_tran_confirm closes; then the box is ticked
        // and the form submitted.
        idleUntil(() -> home.getCurrentFragment() instanceof TranManageFragment);
        click(inDialog(R.id.btn_tran_confirm));
        click(onPage(home, R.id.cb_tran_tips));
        click(onPage(home, R.id.btn_submit_tran_manage));
        // The period page keeps the prefilled period, and the confirm page is used only once it is
        // current and the server has issued an SMS code, since the code and password are both
        // typed there.
        idleUntil(() -> home.getCurrentFragment() instanceof OrderTransferPeriodChoose);
        click(onPage(home, R.id.btn_submit));
        idleUntil(() -> home.getCurrentFragment() instanceof TranConfirmFragment && server.smsCode() != null);
        type((EditText) onPage(home, R.id.et_sms_code), server.smsCode());
        type((EditText) onPage(home, R.id.et_password), "135790");
        click(onPage(home, R.id.btn_tranfer));
        idleUntil(() -> home.getCurrentFragment() instanceof TranSuccessFragment);
    }
}
