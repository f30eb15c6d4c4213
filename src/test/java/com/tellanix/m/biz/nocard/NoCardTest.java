/*
 * Exercises cardless-withdrawal bookings inside the main activity: booking with amount checks, the
 * record list, revoking, rebooking and the history of past bookings. Each test logs in, opens a
 * function code and waits on the current fragment's type rather than on a new activity. Expected
 * rows are found by dates counted from today through day. Booking and rebooking both finish
 * through confirmWithSms.
 */
package com.tellanix.m.biz.nocard;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.widget.MCombinEditText;

import org.junit.Test;

import static com.tellanix.m.biz.acc.DialogViews.inDialog;
import static com.tellanix.m.biz.acc.DialogViews.onPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class NoCardTest extends AppTest {

    @Test
    public void bookCardlessWithdrawal() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "F0201");
        // The amount is typed only once the input fragment is current and ts020101 has been sent.
        idleUntil(() -> home.getCurrentFragment() instanceof NoCardBookInputFragment && server.requests().contains("ts020101"));
        // 150 and then 3000 are each refused with a different message, and each dialog is closed
        // with confirm_btn before the next try; 500 is the first amount taken.
        type(((MCombinEditText) onPage(home, R.id.edt_booking_amt)).mEditText, "150");
        click(onPage(home, R.id.btn_next));
        waitForText(home, home.getString(R.string.nocard_input_balance_tip1));
        click(inDialog(R.id.confirm_btn));
        type(((MCombinEditText) onPage(home, R.id.edt_booking_amt)).mEditText, "3000");
        click(onPage(home, R.id.btn_next));
        waitForText(home, home.getString(R.string.nocard_input_balance_tip));
        click(inDialog(R.id.confirm_btn));

        type(((MCombinEditText) onPage(home, R.id.edt_booking_amt)).mEditText, "500");
        click(onPage(home, R.id.btn_next));
        idleUntil(() -> home.getCurrentFragment() instanceof NoCardBookConfirmFragment);
        confirmWithSms(home);
        assertTrue(server.requests().contains("ts170101"));
        // the records list the new booking
        openFunction(home, "F0202");
        idleUntil(() -> home.getCurrentFragment() instanceof NoCardBookRecordFragment);
        // The new booking is found by today's date and must carry the not-yet-withdrawn status.
        waitForText(home, day(0));
        assertTrue(screenText(home).contains("未取款"));
    }

    @Test
    public void revokeCardlessBooking() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "F0202");
        idleUntil(() -> home.getCurrentFragment() instanceof NoCardBookRecordFragment);
        // The sample holds a booking dated yesterday; tapping its row opens a choice list, and the
        // second tap picks revocation from it.
        waitForText(home, day(-1));
        tapRow(home, day(-1));
        tapRow(home, home.getString(R.string.nocard_record_revocation));
        click(inDialog(R.id.btn_confirm));
        idleUntil(() -> home.getCurrentFragment() instanceof NoCardSuccessFragment);
        assertTrue(server.requests().contains("ts170103"));
        // Revocation sets the first sample booking's status to "3", and the history must then list
        // that booking as no longer valid.
        assertEquals("3", server.sample().getJSONArray("bookings").getJSONObject(0).getString("bookingStatus"));
        // the history now holds it
        openFunction(home, "F0202");
        idleUntil(() -> home.getCurrentFragment() instanceof NoCardBookRecordFragment);
        click(onPage(home, R.id.btn_right_head));
        idleUntil(() -> home.getCurrentFragment() instanceof NoCardBookHistoryFragment);
        waitForText(home, "¥ 500.00");
        // Lines are compared whole, so the status must stand as its own line of text.
        assertTrue(java.util.Arrays.asList(screenText(home).split("\n")).contains("已失效"));
    }

    @Test
    public void rebookCardlessWithdrawal() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "F0202");
        idleUntil(() -> home.getCurrentFragment() instanceof NoCardBookRecordFragment);
        waitForText(home, day(-1));
        tapRow(home, day(-1));
        // Rebooking yesterday's booking goes straight to the confirm fragment, with no amount
        // input, and is sent as ts170102.
        tapRow(home, home.getString(R.string.nocard_record_rebook));
        idleUntil(() -> home.getCurrentFragment() instanceof NoCardBookConfirmFragment);
        confirmWithSms(home);
        assertTrue(server.requests().contains("ts170102"));
    }

    @Test
    public void cardlessBookingHistory() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "F0202");
        idleUntil(() -> home.getCurrentFragment() instanceof NoCardBookRecordFragment);
        click(onPage(home, R.id.btn_right_head));
        idleUntil(() -> home.getCurrentFragment() instanceof NoCardBookHistoryFragment);
        waitForText(home, day(-20));
        assertTrue(screenText(home).contains("已取款"));
        // the booking not yet withdrawn is not history
        assertFalse(screenText(home).contains("未取款"));
        // Yesterday's unwithdrawn booking is the 500.00 one seen in revokeCardlessBooking, so its
        // amount must be absent as well.
        assertFalse(screenText(home).contains("¥ 500.00"));
    }

    /** The day so many days from today, as the bookings show it (2026-03-14). */
    private static String day(int offset) {
        // LocalDate.now uses the default time zone and ISO_LOCAL_DATE gives year-month-day with
        // dashes; a negative offset counts back from today.
        return java.time.LocalDate.now().plusDays(offset).format(java.time.format.DateTimeFormatter.ISO_LOCAL_DATE);
    }

    /**
     * The caller must already be on a page with btn_msg, edt_msg and btn_submit; the code is typed
     * only after the test server has issued one.
     */
    private static void confirmWithSms(MainActivity home) {
        click(onPage(home, R.id.btn_msg));
        idleUntil(() -> server.smsCode() != null);
        type(((MCombinEditText) onPage(home, R.id.edt_msg)).mEditText, server.smsCode());
        click(onPage(home, R.id.btn_submit));
        idleUntil(() -> home.getCurrentFragment() instanceof NoCardSuccessFragment);
    }
}
