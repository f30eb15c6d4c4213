/*
 * Drives the scan-payment security screen, reached after login through function code F0106, by
 * clicking views and polling which fragment is current. Values the server checks are read back
 * from `server`: the sample customer's trade password and the SMS code it issued. Two tests follow
 * the pay-password change and reset flows to their success page. One test checks that unequal new
 * passwords stop before request ts240202 is sent. Two tests toggle the small-amount password-free
 * switch and read the freeFlag kept by SellingBankInfo.
 */
package com.tellanix.m.biz.qrcode;

import android.widget.EditText;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.qrcode.paypwdmanage.PayPwdAlterFragment;
import com.tellanix.m.biz.qrcode.paypwdmanage.PayPwdConfirmFragment;
import com.tellanix.m.biz.qrcode.paypwdmanage.PayPwdResetFragment;
import com.tellanix.m.biz.qrcode.paypwdmanage.PayPwdSuccessFragment;
import com.tellanix.m.biz.qrcode.scanhome.ScanSafeFragment;
import com.tellanix.m.widget.MCombinEditText;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class QrSafeTest extends AppTest {

    /**
     * Every test enters here and fails at once unless ScanSafeFragment is current, so the later
     * cast of the current fragment holds.
     */
    private MainActivity openScanSafe() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "F0106");
        assertTrue(home.getCurrentFragment() instanceof ScanSafeFragment);
        return home;
    }

    /**
     * Reading the password from the sample data keeps the tests in step with whatever
     * customer.tradePassword the server holds.
     */
    private static String trade() {
        return server.sample().getJSONObject("customer").getString("tradePassword");
    }

    /**
     * Clicks an on-screen keypad one key per character, in order. For example, "246810" becomes
     * six clicks on the views showing 2, 4, 6, 8, 1 and 0, and an empty string clicks nothing.
     */
    private static void typePassword(MainActivity home, String digits) {
        for (char c : digits.toCharArray()) {
            click(findText(home, String.valueOf(c)));
        }
    }

    /**
     * For the MCombinEditText wrapper the text goes into its inner mEditText. Any other view is
     * cast to EditText, which throws if it is neither.
     */
    private static void typeIn(MainActivity home, int id, String text) {
        android.view.View v = onTop(home, id);
        type(v instanceof MCombinEditText ? ((MCombinEditText) v).mEditText : (EditText) v, text);
    }

    @Test
    public void changeQrPayPassword() throws Exception {
        MainActivity home = openScanSafe();
        click(onTop(home, R.id.view_set_pwd));
        idleUntil(() -> home.getCurrentFragment() instanceof PayPwdAlterFragment);
        click(onTop(home, R.id.btn_sms));
        // The code is read from the server only once one exists, because it is typed into
        // edt_sms_code further down.
        idleUntil(() -> server.smsCode() != null);
        typeIn(home, R.id.edt_old_pwd, trade());
        typeIn(home, R.id.edt_new_pwd, "246810");
        typeIn(home, R.id.edt_confirm_pwd, "246810");
        typeIn(home, R.id.edt_sms_code, server.smsCode());
        click(onTop(home, R.id.btn_next));
        idleUntil(() -> home.getCurrentFragment() instanceof PayPwdSuccessFragment);
        waitForText(home, home.getString(R.string.paypwd_alter_success_head));
    }

    @Test
    public void changeQrPayPasswordChecksTheRepeat() throws Exception {
        MainActivity home = openScanSafe();
        click(onTop(home, R.id.view_set_pwd));
        idleUntil(() -> home.getCurrentFragment() instanceof PayPwdAlterFragment);
        typeIn(home, R.id.edt_old_pwd, trade());
        typeIn(home, R.id.edt_new_pwd, "246810");
        // The two new passwords differ in the last digit, so the page must refuse them. The SMS
        // code 123456 is never requested, and the assertion below shows no ts240202 reached the
        // server.
        typeIn(home, R.id.edt_confirm_pwd, "246811");
        typeIn(home, R.id.edt_sms_code, "123456");
        click(onTop(home, R.id.btn_next));
        waitForText(home, home.getString(R.string.paypwd_alter_pwdverify));
        assertTrue(!server.requests().contains("ts240202"));
    }

    @Test
    public void resetQrPayPassword() throws Exception {
        MainActivity home = openScanSafe();
        click(onTop(home, R.id.view_reset_pwd));
        idleUntil(() -> home.getCurrentFragment() instanceof PayPwdResetFragment);
        click(onTop(home, R.id.btn_sms));
        idleUntil(() -> server.smsCode() != null);
        // The reset identifies the customer by the sample's certNo together with a fixed name and
        // account, then the current trade password.
        typeIn(home, R.id.edt_certificate, server.sample().getJSONObject("customer").getString("certNo"));
        typeIn(home, R.id.edt_name, "张三");
        typeIn(home, R.id.edt_acct, "6228480012345678901");
        typeIn(home, R.id.edt_sms_code, server.smsCode());
        typeIn(home, R.id.edt_password, trade());
        click(onTop(home, R.id.btn_next));
        idleUntil(() -> home.getCurrentFragment() instanceof PayPwdConfirmFragment);
        typeIn(home, R.id.edt_new_pwd, "246810");
        typeIn(home, R.id.edt_confirm_pwd, "246810");
        click(onTop(home, R.id.btn_next));
        idleUntil(() -> home.getCurrentFragment() instanceof PayPwdSuccessFragment);
        waitForText(home, home.getString(R.string.paypwd_reset_success_head));
    }

    @Test
    public void smallAmountPasswordFreeOnAndOff() throws Exception {
        MainActivity home = openScanSafe();
        // The screen instance is kept so that after btn_confirm the test can check this very
        // fragment is back, not just one of the same type.
        ScanSafeFragment safe = (ScanSafeFragment) home.getCurrentFragment();
        click(onTop(home, R.id.cb_rapay_switch));
        typePassword(home, trade());
        idleUntil(() -> home.getCurrentFragment() instanceof PayPwdSuccessFragment);
        waitForText(home, home.getString(R.string.paypwd_open_success_head));
        // Switching on sets the flag to "1"; the second click on the same switch below must set it
        // back to "0".
        assertEquals("1", SellingBankInfo.getInstance().getFreeFlag());
        click(onTop(home, R.id.btn_confirm));
        idleUntil(() -> home.getCurrentFragment() == safe);
        waitForText(home, home.getString(R.string.scansafe_freepwd_open_tip));
        click(onTop(home, R.id.cb_rapay_switch));
        // Switching off reaches its success page with no password typed.
        idleUntil(() -> home.getCurrentFragment() instanceof PayPwdSuccessFragment);
        waitForText(home, home.getString(R.string.paypwd_close_success_head));
        assertEquals("0", SellingBankInfo.getInstance().getFreeFlag());
    }

    @Test
    public void passwordFreeWrongPassword() throws Exception {
        MainActivity home = openScanSafe();
        click(onTop(home, R.id.cb_rapay_switch));
        // The test expects the server to refuse 111111, so the flag keeps the "0" it starts with.
        typePassword(home, "111111");
        waitForText(home, "密码错误");
        assertEquals("0", SellingBankInfo.getInstance().getFreeFlag());
    }
}
