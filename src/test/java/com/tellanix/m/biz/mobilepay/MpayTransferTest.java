/*
 * Runs one transfer of 100 to 李四 at mobile number 13900139000 through the transfer function A0100,
 * with 中国工商银行 chosen as the payee bank. It goes from TranHomeFragment through the input page, the
 * bank list and the confirm page to TranSuccessFragment. The SMS code and trade password on the
 * confirm page come from the server and the sample customer. The server's request log is then
 * checked for ts030106, followed later by ts030112, and for ts030113.
 */
package com.tellanix.m.biz.mobilepay;

import android.view.View;
import android.widget.EditText;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.biz.tran.BankListFragment;
import com.tellanix.m.biz.tran.TranSuccessFragment;
import com.tellanix.m.biz.trans.TranConfirmFragment;
import com.tellanix.m.biz.trans.TranHomeFragment;
import com.tellanix.m.biz.trans.TranInputFragment;
import com.tellanix.m.widget.MCombinEditText;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class MpayTransferTest extends AppTest {

    @Test
    public void transferToPayeeMobileBoundForMobilePay() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "A0100");
        idleUntil(() -> home.getCurrentFragment() instanceof TranHomeFragment);
        // Waits until 李四 shows on the transfer home before looking for the 转账 entry.
        waitForText(home, "李四");
        View item = findText(home, "转账");
        // The 转账 label itself has no click listener. Climbing to the nearest parent that has one
        // taps the entry as a finger on the label would.
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        click(item);
        idleUntil(() -> home.getCurrentFragment() instanceof TranInputFragment);
        type(((MCombinEditText) onTop(home, R.id.et_to_acctname)).mEditText, "李四");
        type(((MCombinEditText) onTop(home, R.id.et_to_acct_no)).mEditText, "13900139000");
        type(((MCombinEditText) onTop(home, R.id.et_tran_amt)).mEditText, "100");
        click(onTop(home, R.id.ll_to_bank));
        idleUntil(() -> home.getCurrentFragment() instanceof BankListFragment);
        waitForText(home, "中国工商银行");
        // Choosing the bank returns to the input page with the bank set.
        tapRow(home, "中国工商银行");
        idleUntil(() -> home.getCurrentFragment() instanceof TranInputFragment);
        click(onTop(home, R.id.cb_tran_tips));
        click(onTop(home, R.id.btn_submit));
        // Waits for the confirm page and the SMS code together, because the code is typed next.
        idleUntil(() -> home.getCurrentFragment() instanceof TranConfirmFragment && server.smsCode() != null);
        // ts030106 is already sent by the time the confirm page shows. Checking it here also
        // guards the later indexOf comparison, where a missing entry would give -1 and pass
        // wrongly.
        assertTrue(server.requests().contains("ts030106"));
        type((EditText) onTop(home, R.id.et_sms_code), server.smsCode());
        type((EditText) onTop(home, R.id.et_password), server.sample().getJSONObject("customer").getString("tradePassword"));
        click(onTop(home, R.id.btn_tranfer));
        idleUntil(() -> home.getCurrentFragment() instanceof TranSuccessFragment);
        // the payee's mobile number is bound for mobile pay, so the transfer goes as a mobile-pay transfer
        assertTrue(server.requests().indexOf("ts030106") < server.requests().indexOf("ts030112"));
        assertTrue(server.requests().contains("ts030113"));
    }
}
