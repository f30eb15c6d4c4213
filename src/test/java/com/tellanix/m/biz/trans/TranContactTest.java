/*
 * Runs one test over the full payee list opened from the transfer home: searching it, picking a
 * payee into the transfer input page, then going back and deleting that payee. The search and the
 * delete are checked by screen text, the list's empty view and the recorded ts030404 request.
 */
package com.tellanix.m.biz.trans;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.widget.bankSortView.ClearEditText;

import org.junit.Test;

import static com.tellanix.m.biz.acc.DialogViews.onPage;
import static com.tellanix.m.biz.acc.DialogViews.rowOf;
import static org.junit.Assert.assertTrue;

public class TranContactTest extends AppTest {

    @Test
    public void payeeListSearchChooseAndDelete() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "A0100");
        waitForText(home, "王五");
        click(onPage(home, R.id.ll_more_payee));
        idleUntil(() -> home.getCurrentFragment() instanceof TranContactFragment);
        waitForText(home, "李四");

        // The search drops the field's first (debounced) text, so the user types after the page has settled.
        long opened = System.currentTimeMillis();
        // Waits for more than 600 ms of wall-clock time since the page opened before typing.
        idleUntil(() -> System.currentTimeMillis() - opened > 600);
        type((ClearEditText) onPage(home, R.id.edt_search), "王");
        // Typing 王 must filter out 李四; the wait ends once that name is gone.
        idleUntil(() -> !screenText(home).contains("李四"));
        tapRow(home, "王五");
        idleUntil(() -> home.getCurrentFragment() instanceof TranInputFragment);
        assertTrue(screenText(home).contains("王五"));

        home.onBackPressed();
        idleUntil(() -> home.getCurrentFragment() instanceof TranContactFragment);
        // The right header button is pressed before the row's delete button is reached, as in the
        // payee book test.
        click(onPage(home, R.id.btn_right_head));
        click(rowOf(findText(home, "王五")).findViewById(R.id.btn_del_payee_contact_item));
        // After the delete, the payee_none view must be shown.
        idleUntil(() -> onPage(home, R.id.payee_none).isShown());
        assertTrue(server.requests().contains("ts030404"));
    }
}
