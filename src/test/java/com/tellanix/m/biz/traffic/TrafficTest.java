/*
 * Covers the traffic-fine flow: paying a fine with an SMS code and password, refusing mismatched
 * ticket numbers, reporting a failed query, and listing paid fines with their detail.
 * openTrafficFines is the shared start. It logs in, opens function F0600, and waits for the fine
 * home page and for SellingBankInfo to report a sub-account. The tests drive pages by view id and
 * text, then check screen text and the server's recorded requests.
 */
package com.tellanix.m.biz.traffic;

import android.widget.ListView;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.biz.login.SellingBankInfo;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class TrafficTest extends AppTest {
    /**
     * Used by the mismatch and failed-query tests; the payment test enters a different number.
     */
    private static final String TICKET = "1101012026001234";

    /** Logged in, on the traffic-fine page with the chosen account's balance loaded. */
    private MainActivity openTrafficFines() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "F0600");
        waitFor(home, TrafficHomeFragment.class);
        // Tests start only once the selling bank info holds a sub-account.
        idleUntil(() -> SellingBankInfo.getInstance().hasSubAcct());
        return home;
    }

    @Test
    public void payATrafficFine() throws Exception {
        MainActivity home = openTrafficFines();
        enter(home, R.id.edt_law_no, "1101012026005678");
        enter(home, R.id.edt_confirm_law_no, "1101012026005678");
        click(onTop(home, R.id.btn_next));
        waitFor(home, TrafficConfirmFragment.class);
        see(home, "违反规定停放");
        click(onTop(home, R.id.btn_sms_verify_tran_submit));
        // The confirm page's SMS button must make the server issue a code before that code is read
        // and entered.
        idleUntil(() -> server.smsCode() != null);
        enter(home, R.id.ver_code_edt, server.smsCode());
        enter(home, R.id.password_edt, "135790");
        click(onTop(home, R.id.traffic_submit_btn));
        waitFor(home, TrafficSuccessFragment.class);
        // The expected serial starts with JF and today's date in yyyyMMdd form, so it matches only
        // on the day the payment runs.
        String seqNo = "JF" + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
        see(home, seqNo);
        assertTrue(screenText(home).contains("150.00"));
        // the fine paid is listed with the paid ones and no longer found unpaid
        openFunction(home, "F0600");
        waitFor(home, TrafficHomeFragment.class);
        click(findText(home, home.getString(R.string.traffic_record)));
        waitFor(home, TrafficMenuQueryFragment.class);
        click(onTop(home, R.id.btn_query));
        waitFor(home, TrafficMenuListFragment.class);
        see(home, seqNo);
        openFunction(home, "F0600");
        waitFor(home, TrafficHomeFragment.class);
        enter(home, R.id.edt_law_no, "1101012026005678");
        enter(home, R.id.edt_confirm_law_no, "1101012026005678");
        click(onTop(home, R.id.btn_next));
        // The same number entered again must now give the no-record message in place of the
        // confirm page.
        see(home, "未查询到相关记录");
    }

    @Test
    public void trafficFineTicketNumbersMustMatch() throws Exception {
        MainActivity home = openTrafficFines();
        enter(home, R.id.edt_law_no, TICKET);
        enter(home, R.id.edt_confirm_law_no, "1101012026009999");
        click(onTop(home, R.id.btn_next));
        see(home, home.getString(R.string.traffic_no_same));
        // The mismatch is caught on the page: no getToken request may be recorded.
        assertTrue(!server.requests().contains("getToken"));
    }

    @Test
    public void trafficFineQueryFails() throws Exception {
        MainActivity home = openTrafficFines();
        enter(home, R.id.edt_law_no, TICKET);
        enter(home, R.id.edt_confirm_law_no, TICKET);
        // Makes the server's next ts090701 fail with that code and message; the message must show
        // and the fine home page must stay current.
        server.failNext("ts090701", "MBS090701", "未查询到罚款信息");
        click(onTop(home, R.id.btn_next));
        see(home, "未查询到罚款信息");
        assertTrue(home.getCurrentFragment() instanceof TrafficHomeFragment);
    }

    @Test
    public void paidTrafficFinesAndTheirDetail() throws Exception {
        MainActivity home = openTrafficFines();
        click(findText(home, home.getString(R.string.traffic_record)));
        waitFor(home, TrafficMenuQueryFragment.class);
        click(onTop(home, R.id.btn_query));
        waitFor(home, TrafficMenuListFragment.class);
        // the last seven days: the fine paid three days ago, not the one paid 45 days ago
        see(home, "JF2026031200015");
        assertTrue(!screenText(home).contains("JF2026020100009"));
        // The row is found by its serial, and a button in the dialog that opens then leads to the
        // detail page.
        clickRow((ListView) onTop(home, R.id.lv_charge_invt_msg), "JF2026031200015");
        click(viewInDialog(R.id.my_pre_stop_button));
        waitFor(home, TrafficDetailFragment.class);
        see(home, "未按规定使用灯光");
        // the system recreates the page from its class and saved arguments, and it still shows the record
        android.support.v4.app.Fragment shown = home.getCurrentFragment();
        // A new TrafficDetailFragment is built only from the shown one's class name and arguments
        // and added, and the wait requires it to become current before the text is checked again.
        home.addFragment((TrafficDetailFragment) android.support.v4.app.Fragment.instantiate(home,
                TrafficDetailFragment.class.getName(), shown.getArguments()));
        idleUntil(() -> home.getCurrentFragment() != shown);
        see(home, "未按规定使用灯光");
    }
}
