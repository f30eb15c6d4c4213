/*
 * Exercises the transfer-limit settings page in two ways: directly through function G0304, and
 * through the limit button offered when a transfer fails on the daily total. The first test
 * submits day and single limits that the page rejects, dismissing each message dialog and changing
 * only the day field, until a value is accepted and a ts051202 request is seen. The second test
 * fills a transfer, makes the server fail the next ts030202 with a limit error, and checks that
 * the dialog's button lands on the limit page.
 */
package com.tellanix.m.biz.safecenter;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.biz.safecenter.accmanager.debitmanager.SetLimitSumSuccessFragment;
import com.tellanix.m.widget.MCombinEditText;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class LimitTest extends AppTest {
    @Test
    public void transferLimitTotals() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "G0304");
        see(home, home.getString(R.string.setting_limit));
        typeIn(home, R.id.et_tran_day, "600000");
        typeIn(home, R.id.et_tran_single, "30000");
        click(home.findViewById(R.id.btn_confirm));
        see(home, home.getString(R.string.limit_msg_trans_1));
        click(viewInDialog(R.id.confirm_btn));

        // Only the day field is retyped; the single field keeps the 30000 from the first attempt.
        typeIn(home, R.id.et_tran_day, "20000");
        click(home.findViewById(R.id.btn_confirm));
        see(home, home.getString(R.string.limit_msg_trans_3));
        click(viewInDialog(R.id.confirm_btn));

        typeIn(home, R.id.et_tran_day, "80000");
        click(home.findViewById(R.id.btn_confirm));
        idleUntil(() -> home.getCurrentFragment() instanceof SetLimitSumSuccessFragment);
        assertTrue(server.requests().contains("ts051202"));
    }

    @Test
    public void limitTotalsFromTheLimitErrorDialog() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "A0100");
        idleUntil(() -> home.getCurrentFragment() instanceof com.tellanix.m.biz.trans.TranHomeFragment);
        waitForText(home, "李四");
        android.view.View item = findText(home, "转账");
        // Climbs from the matched label to the ancestor whose parent is the RecyclerView, so the
        // click lands on the whole list item rather than on its text.
        while (!(item.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            item = (android.view.View) item.getParent();
        }
        click(item);
        idleUntil(() -> home.getCurrentFragment() instanceof com.tellanix.m.biz.trans.TranInputFragment);
        type(((MCombinEditText) onTop(home, R.id.et_to_acctname)).mEditText, "李四");
        type(((MCombinEditText) onTop(home, R.id.et_to_acct_no)).mEditText, "6228480011112222333");
        type(((MCombinEditText) onTop(home, R.id.et_tran_amt)).mEditText, "100");
        see(home, "示例金融");
        click(onTop(home, R.id.cb_tran_tips));
        click(onTop(home, R.id.btn_submit));
        idleUntil(() -> home.getCurrentFragment() instanceof com.tellanix.m.biz.trans.TranConfirmFragment && server.smsCode() != null);
        type((android.widget.EditText) onTop(home, R.id.et_sms_code), server.smsCode());
        type((android.widget.EditText) onTop(home, R.id.et_password), "135790");
        // Must be armed before the transfer button is clicked, so that the next ts030202 reply
        // carries this error code and message.
        server.failNext("ts030202", "MBS030211", "超过当日转账累计限额");
        click(onTop(home, R.id.btn_tranfer));
        see(home, "超过当日转账累计限额");
        tapDialog(home.getString(R.string.limit_setting));
        idleUntil(() -> home.getCurrentFragment() instanceof com.tellanix.m.biz.safecenter.accmanager.debitmanager.SetLimitSumFragment);
        see(home, home.getString(R.string.setting_limit));
    }

    private static void typeIn(MainActivity home, int id, String text) {
        type(((MCombinEditText) home.findViewById(id)).mEditText, text);
    }

}
