/*
 * Exercises the branch functions opened by codes F0301 to F0304, all without logging in. The tests
 * cover finding branches near the location or by city and name, booking, stopping and signing in
 * time slots, and filling, changing, cancelling and reactivating business pre-filled forms. Pages
 * that need it go through visitorVerify, which types a fixed mobile, asks for an SMS code, waits
 * for a new ts000310 request and types server.smsCode(). Results are read from the screen and also
 * from the server's sample data and request log. row, text and slot read list rows by binding
 * adapter views directly, so rows off screen count too.
 */
package com.tellanix.m.biz.net;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.widget.MCombinEditText;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class NetTest extends AppTest {
    @Test
    public void findBranchNearMe() throws Exception {
        MainActivity home = startHome();
        openFunction(home, "F0301");
        see(home, "东城支行");
        // the branches near the phone's location, not those of another city
        assertTrue(!screenText(home).contains("浦东支行"));
        click(home.findViewById(R.id.ll_near_net));
        see(home, "010-65550101");
        // Tapping a slot row as a visitor leads to the visitor check page.
        clickRow(home.findViewById(R.id.list_net_point), "14:00-15:00");
        see(home, home.getString(R.string.title_np_visitor));
    }

    @Test
    public void findBranchByName() throws Exception {
        MainActivity home = startHome();
        openFunction(home, "F0301");
        see(home, "东城支行");
        click(home.findViewById(R.id.net_searchBtn));
        // Searching before any city is chosen raises this dialog, which the next line closes.
        see(home, "请选择城市");
        click(viewInDialog(R.id.confirm_btn));

        click(home.findViewById(R.id.ll_city));
        clickRow(home.findViewById(R.id.list_city), "北京");
        see(home, "北京");
        type(home.findViewById(R.id.cet_search), "西城");
        click(home.findViewById(R.id.net_searchBtn));
        // Only 西城支行 matches 西城 in 北京.
        see(home, "找到1个");
        clickRow(home.findViewById(R.id.lv_search_net_search), "西城支行");
        see(home, "010-65550102");
        assertTrue(server.requests().contains("ts060501"));
    }

    @Test
    public void bookOneSlotAtTwoBranchesAndStopOne() throws Exception {
        MainActivity home = startHome();
        openFunction(home, "F0301");
        see(home, "东城支行");
        click(home.findViewById(R.id.ll_near_net));
        see(home, "010-65550101");
        // Before any booking, this slot has 6 places free and 4 booked.
        assertEquals("可预约6人 已预约4人", slot(home, "14:00-15:00"));
        // The first booking's number is kept to compare with the other branch and to find it again
        // in my bookings.
        String dongcheng = book(home, "14:00-15:00");

        // 浦东支行's slot of the same day and hour gets a booking of its own number
        openBranch(home, "上海", "浦东", "浦东支行", "021-65550115");
        String pudong = book(home, "14:00-15:00");
        assertNotEquals(dongcheng, pudong);
        // 东城支行's page opened next counts its booking
        openBranch(home, "北京", "东城", "东城支行", "010-65550101");
        // One booking moved the counts from 6 and 4 to 5 and 5.
        assertEquals("可预约5人 已预约5人", slot(home, "14:00-15:00"));
        // the same slot twice is refused
        submitBooking(home, "14:00-15:00");
        see(home, "您已预约该时段");
        click(viewInDialog(R.id.confirm_btn));

        // stopping 东城支行's booking leaves 浦东支行's, and frees its place
        openFunction(home, "F0304");
        // My bookings ask for the visitor check again, even after the booking flows.
        visitorVerify(home);
        see(home, dongcheng);
        // Tapping the booking opens a button list, stop is chosen there, and the stop is confirmed
        // in a second dialog.
        clickRow(onTop(home, R.id.lv_pre_date), dongcheng);
        clickRow(viewInDialog(R.id.list_button), home.getString(R.string.my_net_point_pre_stop));
        click(viewInDialog(R.id.my_np_stop_confirm));
        see(home, home.getString(R.string.net_pre_stop_success));
        click(onTop(home, R.id.confirm_btn));
        openFunction(home, "F0304");
        visitorVerify(home);
        see(home, dongcheng);
        // Statuses are read from each booking's own row by its number, so the 浦东 booking is shown
        // to keep yi_yu_yue.
        assertEquals(home.getString(R.string.yi_qu_xiao), status(home, dongcheng));
        assertEquals(home.getString(R.string.yi_yu_yue), status(home, pudong));
        openFunction(home, "F0301");
        see(home, "东城支行");
        click(onTop(home, R.id.ll_near_net));
        see(home, "010-65550101");
        // The counts are back to 6 and 4, so stopping the booking freed its place.
        assertEquals("可预约6人 已预约4人", slot(home, "14:00-15:00"));
    }

    @Test
    public void myBookingsSignInTakesTheBranchTicket() throws Exception {
        MainActivity home = startHome();
        // each branch's queue numbers its own tickets
        signIn(home, "YY110102" + today("") + "900003");
        see(home, "A008");
        // This branch's ticket A008 has 1 waiting, while the other branch's A015 has 3.
        assertEquals("1", ((android.widget.TextView) onTop(home, R.id.tv_waitNum)).getText().toString());
        // Closes the success page so the next signIn starts from my bookings again.
        click(onTop(home, R.id.btn_ok_pre_date_succ));
        signIn(home, "YY110101" + today("") + "900001");
        see(home, "A015");
        assertEquals("3", ((android.widget.TextView) onTop(home, R.id.tv_waitNum)).getText().toString());
    }

    @Test
    public void visitorWrongSmsCodeOrMobile() throws Exception {
        MainActivity home = startHome();
        openFunction(home, "F0304");
        see(home, home.getString(R.string.title_np_visitor));
        // 2380013800 has ten digits, so the page rejects it with 应为11位手机号码.
        type(((MCombinEditText) home.findViewById(R.id.et_visitor_mobile)).mEditText, "2380013800");
        click(home.findViewById(R.id.btn_msm));
        see(home, "应为11位手机号码");
        click(viewInDialog(R.id.confirm_btn));
        type(((MCombinEditText) home.findViewById(R.id.et_visitor_mobile)).mEditText, "13800138000");
        click(home.findViewById(R.id.btn_msm));
        idleUntil(() -> server.smsCode() != null);
        // Chooses 654321 when the sent code is 123456 and 123456 otherwise, so the code typed is
        // always wrong.
        String wrong = server.smsCode().equals("123456") ? "654321" : "123456";
        type(((MCombinEditText) home.findViewById(R.id.et_visitor_msm_code)).mEditText, wrong);
        click(home.findViewById(R.id.btn_visitor_verify_submit));
        see(home, "短信验证码错误");
        // A refused code keeps the visitor on VisitorVerifyFragment.
        assertTrue(home.getCurrentFragment() instanceof VisitorVerifyFragment);
    }

    @Test
    public void fillBusinessFormInAdvance() throws Exception {
        MainActivity home = startForm("签约业务");
        type(((MCombinEditText) home.findViewById(R.id.et_name)).mEditText, "张三");
        type(((MCombinEditText) home.findViewById(R.id.et_acct_num)).mEditText, "6228480012345678901");
        type(((MCombinEditText) home.findViewById(R.id.et_mobile)).mEditText, "13800138000");
        click(home.findViewById(R.id.btn_next));
        // The first next shows np_msg_sign_job. After an occupation is picked from ll_jobs, the
        // second next goes on to the submit page.
        see(home, home.getString(R.string.np_msg_sign_job));
        click(viewInDialog(R.id.confirm_btn));
        click(home.findViewById(R.id.ll_jobs));
        clickRow(home.findViewById(R.id.lv_options_list), "金融业、商业、服务业工作人员");
        click(home.findViewById(R.id.btn_next));
        click(home.findViewById(R.id.btn_submit));
        // Waits for ts190401 before reading the form, because newForm reads the server's sample
        // data, which the answer fills.
        idleUntil(() -> server.requests().contains("ts190401"));
        // The fetch code of the new form must appear on the success page.
        see(home, newForm().getString("fetchCode"));
    }

    @Test
    public void fillTransferFormToAnotherBanksBranch() throws Exception {
        MainActivity home = startForm("个人转账");
        // Waits for the bank field to exist before tapping it, because it is looked up on the
        // whole activity.
        idleUntil(() -> home.findViewById(R.id.ll_bank_name) != null);
        click(home.findViewById(R.id.ll_bank_name));
        waitForText(home, "中国建设银行");
        tapRow(home, "中国建设银行");
        // waitFor pauses on each page of the chain: bank list, branch list, city list and back to
        // the branch list.
        waitFor(home, com.tellanix.m.biz.tran.BranchBankFragment.class);
        click(onTop(home, R.id.ll_city_other_bank_list));
        waitFor(home, com.tellanix.m.biz.tran.CityListFragment.class);
        tapRow(home, "上海");
        waitFor(home, com.tellanix.m.biz.tran.BranchBankFragment.class);
        click(onTop(home, R.id.search_otherBtn));
        see(home, "找到1个");
        // Only one 中国建设银行 branch is found in 上海, and choosing it fills the form's branch line.
        clickRow((android.widget.AdapterView<?>) onTop(home, R.id.lv_other_bank_list), "中国建设银行");
        see(home, "中国建设银行上海分行");
        type(((MCombinEditText) home.findViewById(R.id.et_mobile)).mEditText, "13800138000");
        type(((MCombinEditText) home.findViewById(R.id.et_acct_name)).mEditText, "李四");
        type(((MCombinEditText) home.findViewById(R.id.et_acct_num)).mEditText, "6227001234567890123");
        type(((MCombinEditText) home.findViewById(R.id.et_amount)).mEditText, "800");
        click(home.findViewById(R.id.ll_purpose));
        clickRow(home.findViewById(R.id.lv_options_list), "还款");
        click(home.findViewById(R.id.btn_next));
        idleUntil(() -> server.requests().contains("ts190301"));
        see(home, newForm().getString("fetchCode"));
        // The saved form must carry the branch name chosen in the list. The form's JSON is the
        // failure message.
        assertTrue(newForm().toString(), newForm().toString().contains("中国建设银行上海分行"));
    }

    @Test
    public void formRecordsModifyAndCancel() throws Exception {
        MainActivity home = startHome();
        openFunction(home, "F0303");
        visitorVerify(home);
        see(home, "YT20260315008");
        // The current form in the sample is modified first, then cancelled.
        clickRow(home.findViewById(R.id.lv_charge_invt_msg), "YT20260315008");
        clickRow(viewInDialog(R.id.list_button), home.getString(R.string.np_record_btn_modify));
        see(home, "6228 4800 1234 5678 901");
        click(home.findViewById(R.id.btn_next));
        click(home.findViewById(R.id.btn_submit));
        see(home, home.getString(R.string.np_success_modify));
        assertTrue(server.requests().contains("ts190603"));

        click(home.findViewById(R.id.btn_ok_success));
        see(home, "YT20260315008");
        clickRow(home.findViewById(R.id.lv_charge_invt_msg), "YT20260315008");
        clickRow(viewInDialog(R.id.list_button), home.getString(R.string.np_record_btn_cancel));
        // btn_confirm confirms the cancel in the dialog that follows the cancel choice.
        click(viewInDialog(R.id.btn_confirm));
        see(home, home.getString(R.string.np_success_cancel));
        // the list opened again holds no current form: the cancelled one went to the history
        click(home.findViewById(R.id.btn_ok_success));
        // Waits for the reopened list to leave FormSession's current records empty, because the
        // reload is not immediate.
        idleUntil(() -> com.tellanix.m.biz.net.form.FormSession.getInstance().getRecords().isEmpty());
        assertTrue(com.tellanix.m.biz.net.form.FormSession.getInstance().getOtherRecords().toString().contains("YT20260315008"));
    }

    @Test
    public void formRecordReactivate() throws Exception {
        MainActivity home = startHome();
        openFunction(home, "F0303");
        visitorVerify(home);
        see(home, "YT20260315008");
        click(home.findViewById(R.id.rb_right_tab));
        // The right tab's list shares its id with the left tab's list in the same pager. The row
        // is therefore searched in every list with that id under the decor view.
        clickRowOfAny(home.getWindow().getDecorView(), R.id.lv_charge_invt_msg, "YT20260301008");
        clickRow(viewInDialog(R.id.list_button), home.getString(R.string.np_record_btn_activate));
        see(home, "6228 4800 1234 5678 901");
        click(home.findViewById(R.id.btn_next));
        click(home.findViewById(R.id.btn_submit));
        idleUntil(() -> server.requests().contains("ts190803"));
        see(home, newForm().getString("fetchCode"));
        // the records list it on top
        click(home.findViewById(R.id.btn_ok_success));
        // The reactivated form gets a new preFillingId, which is shown back on the records list.
        see(home, newForm().getString("preFillingId"));
        String records = screenText(home);
        // The new form's id must come before the older current record in the screen text, so it is
        // listed first.
        assertTrue(records, records.indexOf(newForm().getString("preFillingId")) < records.indexOf("YT20260315008"));
    }

    /** Taps the row in whichever list of this id (pages of a pager share ids) shows the text. */
    private static void clickRowOfAny(android.view.View v, int id, String text) {
        // Tries this view as the list first. An AssertionError from clickRow means the text is not
        // shown in it, and the search goes on into this view's children.
        if (v.getId() == id && v instanceof android.widget.AdapterView) {
            try {
                clickRow((android.widget.AdapterView<?>) v, text);
                return;
            } catch (AssertionError notHere) {
                // another page's list
            }
        }
        // Children are tried depth first, and the first one that taps a row ends the search. A
        // view that is not a ViewGroup has no children and falls straight through to the throw.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            try {
                clickRowOfAny(((android.view.ViewGroup) v).getChildAt(i), id, text);
                return;
            } catch (AssertionError notHere) {
                // go on
            }
        }
        // Reaching this line means neither this view nor any child tapped a row. The caller's
        // catch then moves on to the next sibling.
        throw new AssertionError("no list shows " + text);
    }

    /** From the start, as a visitor, a new 业务预填单 of this business. */
    private MainActivity startForm(String business) throws Exception {
        // Reaches the pre-fill page through F0302 and the visitor check, then chooses the business
        // type. The fields for that business are left to the caller.
        MainActivity home = startHome();
        openFunction(home, "F0302");
        visitorVerify(home);
        see(home, home.getString(R.string.title_np_fill_form));
        click(home.findViewById(R.id.ll_type));
        clickRow(home.findViewById(R.id.lv_options_list), business);
        return home;
    }

    /** The run's day, yyyyMMdd, or yyyy-MM-dd with a "-" separator. */
    private static String today(String separator) {
        // An empty separator gives yyyyMMdd and "-" gives yyyy-MM-dd.
        return java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy" + separator + "MM" + separator + "dd"));
    }

    /** Books the slot of this time on the branch page on top for 个人开户; returns the booking number the page shows. */
    private static String book(MainActivity home, String time) {
        // Counting the ts060505 requests before submitting makes the wait below look for a new
        // one, not a booking made earlier in the test.
        int booked = java.util.Collections.frequency(server.requests(), "ts060505");
        submitBooking(home, time);
        idleUntil(() -> java.util.Collections.frequency(server.requests(), "ts060505") > booked);
        // The newest booking is the last entry of the sample's branchOrders, and its orderId must
        // show on the success page.
        com.alibaba.fastjson.JSONArray orders = server.sample().getJSONArray("branchOrders");
        String orderId = orders.getJSONObject(orders.size() - 1).getString("orderId");
        see(home, orderId);
        click(onTop(home, R.id.btn_ok_pre_date_succ));
        return orderId;
    }

    /** Asks for the slot of this time on the branch page on top, for 个人开户. */
    private static void submitBooking(MainActivity home, String time) {
        clickRow(onTop(home, R.id.list_net_point), time);
        // Every booking asks for the visitor check again, after which the booking page shows
        // today's date.
        visitorVerify(home);
        see(home, today("-"));
        // The first submit has no business type and raises net_selcct_busy_type. That dialog is
        // closed, 个人开户 is chosen from the options list, and the second submit sends the booking.
        click(onTop(home, R.id.btn_submit_tran_manage));
        see(home, home.getString(R.string.net_selcct_busy_type));
        click(viewInDialog(R.id.confirm_btn));
        click(onTop(home, R.id.busy_type));
        idleUntil(() -> home.getCurrentFragment() instanceof com.tellanix.m.base.fragment.OptionsListFragment);
        clickRow(onTop(home, R.id.lv_options_list), "个人开户");
        see(home, "个人开户");
        click(onTop(home, R.id.btn_submit_tran_manage));
    }

    /** Opens the branch found by name in the city, from the branch search page. */
    private static void openBranch(MainActivity home, String city, String name, String branch, String telNo) {
        // Waits for the search page before and after choosing the city, because the city list
        // returns to it.
        waitFor(home, NPSearchManageFragment.class);
        click(onTop(home, R.id.ll_city));
        clickRow(onTop(home, R.id.list_city), city);
        waitFor(home, NPSearchManageFragment.class);
        // Searching by part of a name must find exactly one branch, whose phone then identifies
        // its page.
        type(onTop(home, R.id.cet_search), name);
        click(onTop(home, R.id.net_searchBtn));
        see(home, branch);
        see(home, "找到1个");
        clickRow(onTop(home, R.id.lv_search_net_search), branch);
        see(home, telNo);
    }

    /** The counts the branch page on top shows for the slot of this time. */
    private static String slot(MainActivity home, String time) {
        android.view.View row = row(onTop(home, R.id.list_net_point), R.id.pre_time, time);
        // Builds the two counts into one string, for example 可预约6人 已预约4人, so a single assertEquals
        // checks both.
        return "可预约" + text(row, R.id.pre_able) + "人 已预约" + text(row, R.id.pre_had) + "人";
    }

    /** The status my bookings show for this booking (scrolling to it as the user would). */
    private static String status(MainActivity home, String orderId) {
        // Finds the booking's row by its number in my_pre_num, then reads my_pre_type from that
        // same row.
        return text(row(onTop(home, R.id.lv_pre_date), R.id.my_pre_num, orderId), R.id.my_pre_type);
    }

    /** The list's row whose view of this id shows the text. */
    private static android.view.View row(android.widget.ListView list, int id, String text) {
        for (int pos = 0; pos < list.getCount(); pos++) {
            // Binding each position with no convertView reads rows outside the screen as well. The
            // first row whose view shows the text is returned.
            android.view.View row = list.getAdapter().getView(pos, null, list);
            if (text.equals(text(row, id))) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static String text(android.view.View row, int id) {
        android.view.View v = row.findViewById(id);
        // Returns null when the id is absent or is not a TextView. text.equals(null) is then
        // false, so row skips that row.
        return v instanceof android.widget.TextView ? ((android.widget.TextView) v).getText().toString() : null;
    }

    /** Signs in the booking from my bookings. */
    private static void signIn(MainActivity home, String orderId) {
        openFunction(home, "F0304");
        visitorVerify(home);
        // The booking must be listed before its row can be tapped and signed in.
        see(home, orderId);
        clickRow(onTop(home, R.id.lv_pre_date), orderId);
        clickRow(viewInDialog(R.id.list_button), home.getString(R.string.my_net_point_pre_sign));
        see(home, home.getString(R.string.net_pre_sign_message));
        click(viewInDialog(R.id.my_np_stop_confirm));
    }

    private static com.alibaba.fastjson.JSONObject newForm() {
        // The newest form is read from index 0 of the sample's forms array.
        return server.sample().getJSONArray("forms").getJSONObject(0);
    }

    private static void visitorVerify(MainActivity home) {
        waitFor(home, VisitorVerifyFragment.class);
        see(home, home.getString(R.string.title_np_visitor));
        type(((MCombinEditText) onTop(home, R.id.et_visitor_mobile)).mEditText, "13800138000");
        // Counting ts000310 requests before the tap makes the wait look for this visit's code
        // request, so server.smsCode() then holds the new code.
        int sent = java.util.Collections.frequency(server.requests(), "ts000310");
        click(onTop(home, R.id.btn_msm));
        idleUntil(() -> java.util.Collections.frequency(server.requests(), "ts000310") > sent);
        type(((MCombinEditText) onTop(home, R.id.et_visitor_msm_code)).mEditText, server.smsCode());
        click(onTop(home, R.id.btn_visitor_verify_submit));
    }

}
