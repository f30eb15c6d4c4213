/*
 * Tests the payee book reached by function A0300: deleting a payee, refusing to delete one with
 * quick transfer set, and loading a second page of payees. openPayeeBook logs in, opens the page
 * and waits for a known payee, so each test starts with the first page shown. Tests that need
 * other data change server.sample() before opening the page.
 */
package com.tellanix.m.biz.tran;

import android.view.View;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;

import org.junit.Test;

import static com.tellanix.m.biz.acc.DialogViews.inDialog;
import static com.tellanix.m.biz.acc.DialogViews.onPage;
import static com.tellanix.m.biz.acc.DialogViews.rowOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PayeeBookTest extends AppTest {

    @Test
    public void payeeBookViewAndDelete() throws Exception {
        MainActivity home = openPayeeBook();
        click(onPage(home, R.id.btn_right_head));
        // rowOf climbs from the name text to its row, whose delete button is clicked; the name
        // must leave the screen and the sample's payees, and ts030404 must be recorded.
        click(rowOf(findText(home, "李四")).findViewById(R.id.btn_del_payee_contact_item));
        idleUntil(() -> !screenText(home).contains("李四"));
        assertTrue(server.requests().contains("ts030404"));
        assertTrue(screenText(home).contains("王五"));
        assertFalse(server.sample().getJSONArray("payees").toString().contains("李四"));
    }

    @Test
    public void payeeWithQuickTransferIsNotDeleted() throws Exception {
        // Sets quickTransSts to 1 on the payee at index 1 before the page loads; deleting 王五 must
        // then show the tip dialog, send no ts030404 and keep the row.
        server.sample().getJSONArray("payees").getJSONObject(1).put("quickTransSts", "1");
        MainActivity home = openPayeeBook();
        click(onPage(home, R.id.btn_right_head));
        click(rowOf(findText(home, "王五")).findViewById(R.id.btn_del_payee_contact_item));
        waitForText(home, home.getString(R.string.tran_payee_contact_delete_tip));
        click(inDialog(R.id.confirm_btn));
        assertFalse(server.requests().contains("ts030404"));
        assertTrue(screenText(home).contains("王五"));
    }

    @Test
    public void payeeBookLoadsTheNextPage() throws Exception {
        com.alibaba.fastjson.JSONArray payees = server.sample().getJSONArray("payees");
        // Clones the first payee until there are 11; the one added at size 10 is named 赵六, so it
        // is the only payee past a 10-row page, and the others are named 收款人 plus their index.
        while (payees.size() < 11) { // a page holds 10
            com.alibaba.fastjson.JSONObject next = (com.alibaba.fastjson.JSONObject) payees.getJSONObject(0).clone();
            next.put("inAcctName", payees.size() == 10 ? "赵六" : "收款人" + payees.size());
            payees.add(next);
        }
        MainActivity home = openPayeeBook();
        // The first page must not list the eleventh payee.
        assertFalse(screenText(home).contains("赵六"));
        android.widget.ListView list = (android.widget.ListView) onPage(home, R.id.payee_list);
        list.setSelection(list.getCount() - 2); // scrolled to the last payee: the footer shows below it
        letTimePass(() -> screenText(home).contains(home.getString(R.string.xlistview_footer_hint_normal)));
        View hint = findText(home, home.getString(R.string.xlistview_footer_hint_normal));
        // The view three levels above the hint text is clicked to load the next page, which must
        // then show 赵六.
        click((View) hint.getParent().getParent().getParent());
        waitForText(home, "赵六");
    }

    private MainActivity openPayeeBook() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "A0300");
        idleUntil(() -> home.getCurrentFragment() instanceof PayeeBookFragment);
        waitForText(home, "王五");
        return home;
    }
}
