/*
 * Covers the electronic receipt functions: listing an account's receipts and opening one,
 * narrowing the list by a date range, and looking a receipt up by its number without logging in.
 * openReceipts logs in and goes from the debit account list to that account's receipt list,
 * waiting until the payee 赵六 shows. Dates are computed from today, matching a receipt five days
 * back. pickDate drives the platform date picker dialog behind each date field.
 */
package com.tellanix.m.biz.electronic;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.biz.acc.debit.DebitListFragment;
import com.tellanix.m.widget.MCombinEditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static com.tellanix.m.biz.acc.DialogViews.inDialog;
import static com.tellanix.m.biz.acc.DialogViews.onPage;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ElectronicReceiptTest extends AppTest {

    @Test
    public void electronicReceiptListAndDetail() throws Exception {
        MainActivity home = openReceipts();
        // the receipt's day as the list and its page show it (2026-03-12)
        String day = java.time.LocalDate.now().minusDays(5).toString();
        assertTrue(screenText(home).contains(day));
        tapRow(home, "赵六");
        tapRow(home, home.getString(R.string.electronic_detail));
        idleUntil(() -> home.getCurrentFragment() instanceof EleReceiptDetailFragment);
        assertTrue(screenText(home).contains("赵六"));
        assertTrue(screenText(home).contains(day));
        // The detail page's own ts200103 request must also have been made.
        idleUntil(() -> server.requests().contains("ts200103"));
    }

    @Test
    public void receiptQueryChecksItsDates() throws Exception {
        MainActivity home = openReceipts();
        click(onPage(home, R.id.btn_right_head));
        idleUntil(() -> home.getCurrentFragment() instanceof EleReceiptQueryFragment);
        // A start two months back lies outside the one-month window, so confirming raises the
        // ele_receipt_one_month dialog instead of running the query.
        pickDate(onPage(home, R.id.tv_start_time), java.time.LocalDate.now().minusMonths(2));
        click(onPage(home, R.id.btn_confirm));
        waitForText(home, home.getString(R.string.ele_receipt_one_month));
        click(inDialog(R.id.confirm_btn));
        // Four days back is inside the window and after the receipt's day.
        pickDate(onPage(home, R.id.tv_start_time), java.time.LocalDate.now().minusDays(4));
        click(onPage(home, R.id.btn_confirm));
        idleUntil(() -> home.getCurrentFragment() instanceof EleReceiptQueryListFragment);
        // lastIndexOf above indexOf means ts200101 went out at least twice: once for the first
        // list and once for this query.
        assertTrue(server.requests().lastIndexOf("ts200101") > server.requests().indexOf("ts200101"));
        // the five-day-old receipt is before the range asked for
        assertFalse(screenText(home).contains("赵六"));
    }

    @Test
    public void verifyElectronicReceipt() throws Exception {
        MainActivity home = startHome();
        openFunction(home, "A0602");
        idleUntil(() -> home.getCurrentFragment() instanceof EleReceiptVerifyFragment);
        // The image code is read from the server only after the page has requested it.
        idleUntil(() -> server.requests().contains("verifyCodeNew"));
        type(((MCombinEditText) onPage(home, R.id.edt_electronic_num)).mEditText, "20260312");
        type(((MCombinEditText) onPage(home, R.id.edt_last_four_accout)).mEditText, "4555");
        type(((MCombinEditText) onPage(home, R.id.edt_payee)).mEditText, "赵六");
        type(((MCombinEditText) onPage(home, R.id.edt_security)).mEditText, server.imageCode());
        click(onPage(home, R.id.btn_submit));
        // The first number is refused with the electronic_receipt_error dialog; the other fields
        // keep their text, so only the number is typed again.
        waitForText(home, home.getString(R.string.electronic_receipt_error));
        click(inDialog(R.id.confirm_btn));

        type(((MCombinEditText) onPage(home, R.id.edt_electronic_num)).mEditText, "2026031210150001");
        click(onPage(home, R.id.btn_submit));
        idleUntil(() -> home.getCurrentFragment() instanceof EleReceiptDetailFragment);
        assertTrue(screenText(home).contains("赵六"));
    }

    private MainActivity openReceipts() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "A0601");
        idleUntil(() -> home.getCurrentFragment() instanceof DebitListFragment);
        tapRow(home, "工资卡");
        idleUntil(() -> home.getCurrentFragment() instanceof EleReceiptQueryListFragment);
        waitForText(home, "赵六");
        return home;
    }

    private static void pickDate(View field, java.time.LocalDate date) {
        click(field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month while getMonthValue runs 1 to 12, so March (3) goes
        // in as 2.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }
}
