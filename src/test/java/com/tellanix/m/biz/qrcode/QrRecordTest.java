/*
 * Tests the QR trade records under F0104. openRecords logs in and waits for the sample's payment
 * row, so the first ts241001 load has already been answered. The filter page under btn_right_head
 * picks the 收款 trade type and queries again, and the test then checks the shorter list and one
 * record's detail. The second test uses server.failNext to make the query fail and expects the
 * filter page to stay.
 */
package com.tellanix.m.biz.qrcode;

import android.widget.ListView;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.biz.qrcode.record.ScanTradeDetailFragment;
import com.tellanix.m.biz.qrcode.record.ScanTradeListFragment;
import com.tellanix.m.biz.qrcode.record.ScanTradeQueryFragment;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class QrRecordTest extends AppTest {

    /**
     * This counts repeats of a request code in server.requests(), returning 0 if it was never
     * sent.
     */
    private static int count(String code) {
        int n = 0;
        for (String c : server.requests()) {
            n += c.equals(code) ? 1 : 0;
        }
        return n;
    }

    private MainActivity openRecords() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "F0104");
        idleUntil(() -> home.getCurrentFragment() instanceof ScanTradeListFragment);
        waitForText(home, "扫码付款-示例便利店");
        return home;
    }

    @Test
    public void qrTradeRecords() throws Exception {
        MainActivity home = openRecords();
        // The unfiltered list shows both the payment and the receipt.
        assertTrue(screenText(home).contains("收款-来自李四"));
        click(onTop(home, R.id.btn_right_head));
        assertTrue(home.getCurrentFragment() instanceof ScanTradeQueryFragment);
        click(onTop(home, R.id.ll_trade_type));
        clickRow(onTop(home, R.id.lv_options_list), "收款");
        idleUntil(() -> home.getCurrentFragment() instanceof ScanTradeQueryFragment);
        waitForText(home, "收款");
        click(onTop(home, R.id.btn_query));
        // Two ts241001 requests are expected: the first list load plus the filtered query.
        idleUntil(() -> count("ts241001") == 2 && home.getCurrentFragment() instanceof ScanTradeListFragment);
        // only the successful receipts asked for
        waitForText(home, "收款-来自李四");
        assertTrue(!screenText(home).contains("扫码付款-示例便利店"));
        ListView list = onTop(home, R.id.lv_charge_invt_msg);
        // Position 1 is clicked on the ListView directly, with no row view; the detail expected is
        // that of the receipt from 李四.
        list.performItemClick(null, 1, 1);
        idleUntil(() -> home.getCurrentFragment() instanceof ScanTradeDetailFragment);
        waitForText(home, "VC202603140007");
        assertTrue(screenText(home).contains("李四"));
    }

    @Test
    public void qrTradeQueryFailureStaysOnFilter() throws Exception {
        MainActivity home = openRecords();
        click(onTop(home, R.id.btn_right_head));
        // The failure is set after the list has loaded, so only the filtered query gets the error
        // code and message.
        server.failNext("ts241001", "MBS241001", "查询失败，请稍后再试");
        click(onTop(home, R.id.btn_query));
        waitForText(home, "查询失败，请稍后再试");
        assertTrue(home.getCurrentFragment() instanceof ScanTradeQueryFragment);
    }
}
