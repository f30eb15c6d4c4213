package com.tellanix.m.biz.tran;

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
        click(rowOf(findText(home, "李四")).findViewById(R.id.btn_del_payee_contact_item));
        idleUntil(() -> !screenText(home).contains("李四"));
        assertTrue(server.requests().contains("ts030404"));
        assertTrue(screenText(home).contains("王五"));
    }

    @Test
    public void payeeWithQuickTransferIsNotDeleted() throws Exception {
        server.sample().getJSONArray("payees").getJSONObject(1).put("quickTransSts", "1");
        MainActivity home = openPayeeBook();
        click(onPage(home, R.id.btn_right_head));
        click(rowOf(findText(home, "王五")).findViewById(R.id.btn_del_payee_contact_item));
        waitForText(home, "tran payee contact delete tip");
        click(inDialog(R.id.confirm_btn));
        assertFalse(server.requests().contains("ts030404"));
        assertTrue(screenText(home).contains("王五"));
    }

    private MainActivity openPayeeBook() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "A0300");
        idleUntil(() -> home.getCurrentFragment() instanceof PayeeBookFragment);
        waitForText(home, "王五");
        return home;
    }
}
