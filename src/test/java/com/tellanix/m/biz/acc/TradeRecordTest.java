/*
 * Checks the transaction history page of the 工资卡 account: its default totals, the filter popup,
 * and the filter's checks on missing or too wide dates. openHistory logs in, picks the account,
 * and waits for the 8,500.00 income total. openFilter returns the popup's content view, whose
 * checkboxes and buttons are then tapped directly. pickDate drives the platform DatePickerDialog
 * behind a date field.
 */
package com.tellanix.m.biz.acc;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.biz.acc.traderecord.TradeRecordFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.tellanix.m.biz.acc.DialogViews.inDialog;
import static com.tellanix.m.biz.acc.DialogViews.onPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TradeRecordTest extends AppTest {

    @Test
    public void transactionHistoryWithFilter() throws Exception {
        MainActivity home = openHistory();
        // 1,200.00 is the expense total for the default range.
        assertEquals("1,200.00", ((TextView) onPage(home, R.id.tv_output)).getText().toString());
        // the week leaves out the ten-day-old 500.00
        assertEquals("8,500.00", ((TextView) onPage(home, R.id.tv_income)).getText().toString());

        View popup = openFilter(home);
        // Checking only income narrows the records to credits.
        click(popup.findViewById(R.id.cb_income));
        click(popup.findViewById(R.id.btn_confirm));
        // The filter sends ts020201 again. A last index past the first index means the server has
        // had at least two such requests.
        idleUntil(() -> server.requests().lastIndexOf("ts020201") > server.requests().indexOf("ts020201"));
        // With only income kept, the expense total drops to 0.00 while the income total is
        // unchanged.
        idleUntil(() -> "0.00".equals(((TextView) onPage(home, R.id.tv_output)).getText().toString()));
        assertEquals("8,500.00", ((TextView) onPage(home, R.id.tv_income)).getText().toString());

        popup = openFilter(home);
        click(popup.findViewById(R.id.cb_one_month));
        click(popup.findViewById(R.id.btn_confirm));
        // A month takes in the ten-day-old 500.00 as well: 8,500.00 + 500.00 = 9,000.00.
        idleUntil(() -> "9,000.00".equals(((TextView) onPage(home, R.id.tv_income)).getText().toString()));
    }

    @Test
    public void historyFilterChecksItsChoicesAndDates() throws Exception {
        MainActivity home = openHistory();
        View popup = openFilter(home);
        click(popup.findViewById(R.id.cb_seven_day));
        click(popup.findViewById(R.id.btn_confirm));
        // A period choice with no dates set is refused with the 请选择时间 message, shown in a dialog.
        waitForText(home, "请选择时间");
        click(inDialog(R.id.confirm_btn));

        // DatePickerDialog months count from 0, so 0 is January and 2 is March. The range set here
        // spans more than fourteen months, which is over the six-month limit.
        pickDate(popup.findViewById(R.id.tv_start_time), 2025, 0, 1);
        pickDate(popup.findViewById(R.id.tv_end_time), 2026, 2, 14);
        click(popup.findViewById(R.id.btn_confirm));
        // The same popup is still open after the dialog, so its date fields are used without
        // reopening it.
        waitForText(home, "只允许查询最近6个月的记录");
    }

    private MainActivity openHistory() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "A0200");
        // The account picker has loaded once 储蓄卡 shows, and only then is the 工资卡 row tapped.
        waitForText(home, "储蓄卡");
        tapRow(home, "工资卡");
        idleUntil(() -> home.getCurrentFragment() instanceof TradeRecordFragment);
        waitForText(home, "8,500.00");
        return home;
    }

    private static View openFilter(MainActivity home) {
        click(onPage(home, R.id.btn_right_head));
        // The filter opens as a popup window, not a dialog, so it is taken from the application's
        // latest popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void pickDate(View field, int year, int month, int day) {
        click(field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Sets the date on the dialog's picker, then the positive button applies it to the field.
        picker.updateDate(year, month, day);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }
}
