/*
 * Tests binding and unbinding cards for QR pay under F0105, with each test starting from a fresh
 * login on the card list. enterCard takes the list to the confirm page with a card number and
 * holder typed, and the bind tests carry on from there with the SMS code the server issued and the
 * trade password from the sample data. qrCards reads the app's union-pay card list so that each
 * test can compare what the app holds after binding or unbinding. The trade password is always
 * read from the sample customer, so the tests follow whatever the sample holds.
 */
package com.tellanix.m.biz.qrcode;

import android.widget.CheckBox;
import android.widget.EditText;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.biz.qrcode.acctmanage.AcctBindSuccessFragment;
import com.tellanix.m.biz.qrcode.acctmanage.AcctInfoConfirmFragment;
import com.tellanix.m.biz.qrcode.acctmanage.AcctInfoInputFragment;
import com.tellanix.m.biz.qrcode.acctmanage.AcctInputPwdFragment;
import com.tellanix.m.biz.qrcode.acctmanage.AcctListFragment;
import com.tellanix.m.widget.MCombinEditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;

public class QrAcctTest extends AppTest {

    /**
     * Unlike the later pages, the card list is asserted straight after openFunction with no
     * waiting.
     */
    private MainActivity openAcctList() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "F0105");
        assertTrue(home.getCurrentFragment() instanceof AcctListFragment);
        return home;
    }

    private static String trade() {
        // Reading customer.tradePassword from the server's sample keeps the typed password in step
        // with the one the server checks.
        return server.sample().getJSONObject("customer").getString("tradePassword");
    }

    /** From the card list to the confirm page, with the card's number and holder typed. */
    private static void enterCard(MainActivity home, String acctNo) {
        click(onTop(home, R.id.item_addacct));
        assertTrue(home.getCurrentFragment() instanceof AcctInfoInputFragment);
        type(((MCombinEditText) onTop(home, R.id.edt_bank_acct)).mEditText, acctNo);
        type(((MCombinEditText) onTop(home, R.id.edt_acct_name)).mEditText, "张三");
        click(onTop(home, R.id.btn_next));
        // The confirm page is waited for, not asserted at once as the input page is.
        idleUntil(() -> home.getCurrentFragment() instanceof AcctInfoConfirmFragment);
    }

    @Test
    public void bindQrPayCard() throws Exception {
        MainActivity home = openAcctList();
        enterCard(home, "6228480098765432109");
        waitForText(home, "6228480098765432109");
        click(onTop(home, R.id.btn_sms));
        // The code can only be read once the server has issued it, so typing waits on a non-null
        // smsCode().
        idleUntil(() -> server.smsCode() != null);
        type(((MCombinEditText) onTop(home, R.id.edt_sms_code)).mEditText, server.smsCode());
        type((EditText) onTop(home, R.id.edt_password), trade());
        click(onTop(home, R.id.cb_isagree));
        click(onTop(home, R.id.btn_next));
        idleUntil(() -> home.getCurrentFragment() instanceof AcctInputPwdFragment);
        // The trade password is entered twice: once on the confirm page with the SMS code, and
        // again on AcctInputPwdFragment.
        type((EditText) onTop(home, R.id.edt_password), trade());
        click(onTop(home, R.id.btn_next));
        idleUntil(() -> home.getCurrentFragment() instanceof AcctBindSuccessFragment);
        waitForText(home, home.getString(R.string.payacct_bind_success_tip1));
        // the QR-pay cards: the one the customer had and the one bound
        org.junit.Assert.assertEquals(java.util.Arrays.asList("6228480012345678901", "6228480098765432109"), qrCards());
    }

    @Test
    public void bindNeedsTheAgreementAndTheRightSmsCode() throws Exception {
        MainActivity home = openAcctList();
        enterCard(home, "6228480098765432109");
        // btn_next starts disabled, before the SMS code, the password and the agreement are given.
        assertTrue(!onTop(home, R.id.btn_next).isEnabled());
        click(onTop(home, R.id.btn_sms));
        idleUntil(() -> server.smsCode() != null);
        // This picks a code sure to differ from the one sent: if the server sent "000000" it types
        // "111111", otherwise "000000".
        type(((MCombinEditText) onTop(home, R.id.edt_sms_code)).mEditText, server.smsCode().equals("000000") ? "111111" : "000000");
        type((EditText) onTop(home, R.id.edt_password), trade());
        click(onTop(home, R.id.cb_isagree));
        click(onTop(home, R.id.btn_next));
        waitForText(home, "短信验证码错误");
        // After the error the page stays on the confirm step, and the agreement tick is kept, so
        // it need not be given again.
        assertTrue(home.getCurrentFragment() instanceof AcctInfoConfirmFragment);
        assertTrue(((CheckBox) onTop(home, R.id.cb_isagree)).isChecked());
    }

    @Test
    public void unbindQrPayCard() throws Exception {
        MainActivity home = openAcctList();
        click(onTop(home, R.id.btn_right_head));
        // The null check runs before onTop is asked for the delete button, because the edit mode
        // that shows the button appears only after the loop settles.
        idleUntil(() -> home.getCurrentFragment().getView().findViewById(R.id.btn_delete) != null && onTop(home, R.id.btn_delete).isShown());
        click(onTop(home, R.id.btn_delete));
        // The delete confirmation is the latest dialog, and its btn_confirm carries out the
        // unbind.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        idleUntil(() -> home.getCurrentFragment() instanceof AcctBindSuccessFragment);
        waitForText(home, home.getString(R.string.payacct_unbind_success_tip1));
        assertTrue(server.requests().contains("ts240107"));
        // The sample customer holds one QR card, as bindQrPayCard's expected list shows, so
        // unbinding it leaves none.
        assertTrue(qrCards().isEmpty());
    }

    /** The numbers of the cards the app now holds for QR pay. */
    private static java.util.List<String> qrCards() {
        // qrCards collects each card's acctNo in list order; a card map with no acctNo adds null.
        java.util.List<String> acctNos = new java.util.ArrayList<>();
        for (java.util.Map<String, String> card : com.tellanix.m.biz.login.SellingBankInfo.getInstance().getUnionPayAcctList()) {
            acctNos.add(card.get("acctNo"));
        }
        return acctNos;
    }
}
