/*
 * Tests the pay-code page (F0102) and the receive-code page (F0103) against the sandbox server.
 * codeState changes the sample's qrOrder.state, and the pages pick that change up on their next
 * poll; letTimePass and letPass move the sandbox clock on so the polls and refreshes actually run.
 * count tallies how often a request code appears in server.requests(), and the tests use it to
 * know how many codes or queries a page has sent. pages counts the fragments of a class held by
 * the fragment manager, so that a duplicate success page can be caught. Because codeState changes
 * shared sample data, each test sets the state before the page that reads it is opened.
 */
package com.tellanix.m.biz.qrcode;

import android.app.Dialog;
import android.os.SystemClock;
import android.widget.EditText;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.biz.qrcode.acctmanage.AcctBindSuccessFragment;
import com.tellanix.m.biz.qrcode.acctmanage.AcctInfoConfirmFragment;
import com.tellanix.m.biz.qrcode.acctmanage.AcctInputPwdFragment;
import com.tellanix.m.biz.qrcode.scanconsumeqr.ScanQrPayFragment;
import com.tellanix.m.biz.qrcode.scanconsumeqr.ScanQrPaySuccessFragment;
import com.tellanix.m.biz.qrcode.scanpayqr.ScanQrReceiveFragment;
import com.tellanix.m.biz.qrcode.scanpayqr.ScanQrReceiveSuccessFragment;
import com.tellanix.m.biz.qrcode.scanpayqr.ScanSetAmtFragment;
import com.tellanix.m.widget.MCombinEditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class QrCodeTest extends AppTest {

    /** What the bank answers about the shown code: "TS" waiting, "PA" scanned by a merchant, "00" paid. */
    private static void codeState(String state) {
        // This changes the sample that the server answers from, so it must be set before the page
        // polls; payCodeWaiting sets "TS" before logging in for that reason.
        server.sample().getJSONObject("qrOrder").put("state", state);
    }

    private static int count(String code) {
        // The result is 0 when the code was never requested, and it counts repeats, so a second
        // identical request makes it 2.
        int n = 0;
        for (String c : server.requests()) {
            n += c.equals(code) ? 1 : 0;
        }
        return n;
    }

    /** Logged in, on the pay-code page, its code shown and its first result query answered (not yet paid). */
    private MainActivity payCodeWaiting() throws Exception {
        codeState("TS");
        MainActivity home = login(startHome());
        openFunction(home, "F0102");
        // Waiting for the first ts240001 gives the later counts a known starting point.
        idleUntil(() -> count("ts240001") == 1);
        return home;
    }

    private static int pages(MainActivity home, Class<?> page) {
        int n = 0;
        // Every fragment the support manager holds is counted, not just the one shown, so a
        // success page added twice shows up as 2.
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            n += page.isInstance(f) ? 1 : 0;
        }
        return n;
    }

    /** Lets this much time pass on the sandbox clock, with the polls and refreshes it brings. */
    private static void letPass(long millis) {
        // The target is fixed from the current uptime; for example, from 5000 ms, letPass(61000)
        // runs until uptime reaches 66000 ms.
        long until = SystemClock.uptimeMillis() + millis;
        letTimePass(() -> SystemClock.uptimeMillis() >= until);
    }

    private static void typePassword(MainActivity home, String digits) {
        // Each digit is clicked by its visible text on the on-screen keypad, so every digit must
        // appear on its own as a key label.
        for (char c : digits.toCharArray()) {
            click(findText(home, String.valueOf(c)));
        }
    }

    @Test
    public void showMyPayCode() throws Exception {
        codeState("TS");
        MainActivity home = login(startHome());
        openFunction(home, "F0102");
        assertTrue(home.getCurrentFragment() instanceof ScanQrPayFragment);
        idleUntil(() -> count("ts240001") == 1);
        waitForText(home, "6251 ****** 查看数字");
        // With the state at PA, the next poll answers with the merchant, whose name appears on the
        // page while a confirm dialog opens.
        codeState("PA");
        letTimePass(() -> screenText(home).contains("示例便利店"));
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(confirm.findViewById(R.id.btn_confirm));
        typePassword(home, server.sample().getJSONObject("customer").getString("tradePassword"));
        // The state is flipped to "00" only after ts240702 is seen, so the success page follows
        // the password step.
        idleUntil(() -> server.requests().contains("ts240702"));
        codeState("00");
        letTimePass(() -> home.getCurrentFragment() instanceof ScanQrPaySuccessFragment);
        waitForText(home, "6228480012345678901");
        // the 20.00 paid came off the card the code was shown for
        openFunction(home, "C0100");
        // The sample balance of 12,580.50 less the 20.00 paid leaves 12,560.50.
        see(home, "12,560.50");
    }

    @Test
    public void payCodeRefreshedByHandIsReplacedOnce() throws Exception {
        MainActivity home = payCodeWaiting();
        click(onTop(home, R.id.tv_refresh_qr));
        // The first code accounts for one ts240701, and the hand refresh makes it two.
        idleUntil(() -> count("ts240701") == 2);
        // The test expects only one more request over 61 s, 3 in all, so a single timed refresh
        // runs after the hand refresh.
        letPass(61000);
        assertEquals(3, count("ts240701"));
        // paid without a password: shown once, and the code is not refreshed again
        codeState("00");
        letTimePass(() -> home.getCurrentFragment() instanceof ScanQrPaySuccessFragment);
        // After payment the count stays at 3 and only one success page exists, which means polling
        // has stopped rather than refreshing or adding more pages.
        letPass(61000);
        assertEquals(3, count("ts240701"));
        assertEquals(1, pages(home, ScanQrPaySuccessFragment.class));
    }

    @Test
    public void payCodeForACardAddedFromThePicker() throws Exception {
        MainActivity home = payCodeWaiting();
        click(onTop(home, R.id.tv_select_paycard));
        // Adding a card from the picker goes through the same input, confirm and password pages as
        // binding in QrAcctTest.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.view_addcard));
        type(((MCombinEditText) onTop(home, R.id.edt_bank_acct)).mEditText, "6228480098765432109");
        type(((MCombinEditText) onTop(home, R.id.edt_acct_name)).mEditText, "张三");
        click(onTop(home, R.id.btn_next));
        idleUntil(() -> home.getCurrentFragment() instanceof AcctInfoConfirmFragment);
        click(onTop(home, R.id.btn_sms));
        idleUntil(() -> server.smsCode() != null);
        type(((MCombinEditText) onTop(home, R.id.edt_sms_code)).mEditText, server.smsCode());
        String trade = server.sample().getJSONObject("customer").getString("tradePassword");
        type((EditText) onTop(home, R.id.edt_password), trade);
        click(onTop(home, R.id.cb_isagree));
        click(onTop(home, R.id.btn_next));
        idleUntil(() -> home.getCurrentFragment() instanceof AcctInputPwdFragment);
        type((EditText) onTop(home, R.id.edt_password), trade);
        click(onTop(home, R.id.btn_next));
        idleUntil(() -> home.getCurrentFragment() instanceof AcctBindSuccessFragment);
        // Confirming the bind success returns to the pay-code page rather than to the card list.
        click(onTop(home, R.id.btn_confirm));
        idleUntil(() -> home.getCurrentFragment() instanceof ScanQrPayFragment);
        // the code shown is the new card's
        idleUntil(() -> count("ts240701") == 2);
        assertEquals("6228480098765432109", server.sample().getJSONObject("qrOrder").getString("fromAcctNo"));
        see(home, "2109");
    }

    @Test
    public void payCodeWrongPasswordAsksAgain() throws Exception {
        // Starting at PA, the merchant dialog appears on the first poll, with no waiting state
        // before it.
        codeState("PA");
        MainActivity home = login(startHome());
        openFunction(home, "F0102");
        waitForText(home, "示例便利店");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        typePassword(home, "111111");
        waitForText(home, "密码错误");
        // 重新输入 opens the password dialog again; edt_pwd being present shows that it is ready for
        // digits.
        click(findText(home, "重新输入"));
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.edt_pwd) != null);
        // The retry uses customer.payPassword, while showMyPayCode types customer.tradePassword.
        typePassword(home, server.sample().getJSONObject("customer").getString("payPassword"));
        // Two ts240702 requests are expected: the wrong attempt and the right one.
        idleUntil(() -> count("ts240702") == 2);
        codeState("00");
        letTimePass(() -> home.getCurrentFragment() instanceof ScanQrPaySuccessFragment);
    }

    @Test
    public void receiveWithMyQrCode() throws Exception {
        codeState("TS");
        MainActivity home = login(startHome());
        openFunction(home, "F0103");
        assertTrue(home.getCurrentFragment() instanceof ScanQrReceiveFragment);
        idleUntil(() -> count("ts240001") == 1);
        click(onTop(home, R.id.btn_set_amt));
        assertTrue(home.getCurrentFragment() instanceof ScanSetAmtFragment);
        type(((MCombinEditText) onTop(home, R.id.et_receive_amt)).mEditText, "20.00");
        type(((MCombinEditText) onTop(home, R.id.et_receive_note)).mEditText, "午饭");
        click(onTop(home, R.id.btn_submit));
        // Submitting the amount and note sends a second ts240901, after which the note appears on
        // the page.
        idleUntil(() -> count("ts240901") == 2);
        waitForText(home, "午饭");
        codeState("00");
        letTimePass(() -> home.getCurrentFragment() instanceof ScanQrReceiveSuccessFragment);
        waitForText(home, "6228480012345678901");
        // Matching "20.0" also matches a display of "20.00".
        assertTrue(screenText(home).contains("20.0"));
    }

    @Test
    public void receiveAmountMustBeAMoneyValue() throws Exception {
        codeState("TS");
        MainActivity home = login(startHome());
        openFunction(home, "F0103");
        click(onTop(home, R.id.btn_set_amt));
        // "0" is refused because the amount must be above zero, and the page stays on
        // ScanSetAmtFragment.
        type(((MCombinEditText) onTop(home, R.id.et_receive_amt)).mEditText, "0");
        click(onTop(home, R.id.btn_submit));
        waitForText(home, "格式不正确，应为大于0的金额，最多两位小数");
        assertTrue(home.getCurrentFragment() instanceof ScanSetAmtFragment);
    }
}
