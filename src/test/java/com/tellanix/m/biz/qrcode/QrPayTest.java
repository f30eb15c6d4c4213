/*
 * Tests paying by scanning a QR code under F0101. scan logs in, grants the camera permission,
 * opens the scanner and hands the decoded text straight to the scanner's handleDecode, so no
 * camera is involved. Before scanning, tests edit the sample qrOrder: txnAmt is in cents (2000000
 * is 20,000.00), and orderType "31" leads to the page where the payer types the amount. After a
 * payment, balances are checked through the account pages, and bindCardNotInMyAccounts puts an
 * extra card at the front of the sample's QR card list.
 */
package com.tellanix.m.biz.qrcode;

import android.Manifest;
import android.app.Application;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.qrscan.Fragment.QrScanFragment;
import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.biz.qrcode.scanconsume.ScanConsumeDetailFragment;
import com.tellanix.m.biz.qrcode.scanconsume.ScanConsumeSuccessFragment;
import com.tellanix.m.biz.qrcode.scanpay.ScanPayDetailFragment;
import com.tellanix.m.biz.qrcode.scanpay.ScanPaySuccessFragment;
import com.tellanix.m.widget.MCombinEditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QrPayTest extends AppTest {

    /** Logs in, opens the scanner (F0101) and hands it the code the camera would read. */
    private MainActivity scan(String code) throws Exception {
        MainActivity home = login(startHome());
        // The permission is granted before F0101 opens, and the next line expects the scanner page
        // to be the current one.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        openFunction(home, "F0101");
        assertTrue(home.getCurrentFragment() instanceof QrScanFragment);
        ((QrScanFragment) home.getCurrentFragment()).handleDecode(new Result(code, null, null, BarcodeFormat.QR_CODE), null);
        return home;
    }

    private static void typePassword(MainActivity home, String digits) {
        for (char c : digits.toCharArray()) {
            click(findText(home, String.valueOf(c)));
        }
    }

    @Test
    public void scanMerchantQrAndPay() throws Exception {
        MainActivity home = scan("https://qr.95516.com/00010000/01234567890123456789");
        // The 25.00 order meets the 20-yuan floor, so this coupon is offered.
        waitForText(home, "满20元减5元");
        assertTrue(screenText(home).contains("示例便利店"));
        click(onTop(home, R.id.btn_submit));
        typePassword(home, server.sample().getJSONObject("customer").getString("tradePassword"));
        letTimePass(() -> home.getCurrentFragment() instanceof ScanConsumeSuccessFragment);
        waitForText(home, "6228480012345678901");
        // the 25.00 order less the 5.00 coupon came off the paying account
        openFunction(home, "C0100");
        // 12,580.50 less (25.00 − 5.00) leaves 12,560.50.
        see(home, "12,560.50");
    }

    @Test
    public void couponNeedsTheOrderToReachItsFloor() throws Exception {
        // 1880 cents is 18.80, below the 20 floor but above 10, so only the smaller coupon is
        // offered.
        server.sample().getJSONObject("qrOrder").put("txnAmt", "1880");
        MainActivity home = scan("https://qr.95516.com/00010000/01234567890123456789");
        see(home, "满10元减1元");
        assertFalse(screenText(home).contains("满20元减5元"));
    }

    @Test
    public void scanPersonQrAndPay() throws Exception {
        server.sample().getJSONObject("qrOrder").put("orderType", "31");
        // With txnAmt at 0 the code carries no amount, so the payer types one on
        // ScanPayDetailFragment.
        server.sample().getJSONObject("qrOrder").put("txnAmt", "0");
        MainActivity home = scan("https://qr.95516.com/00010000/31234567890123456789");
        idleUntil(() -> home.getCurrentFragment() instanceof ScanPayDetailFragment);
        type(((MCombinEditText) onTop(home, R.id.et_money)).mEditText, "35.00");
        type(((MCombinEditText) onTop(home, R.id.et_note)).mEditText, "午饭");
        click(onTop(home, R.id.btn_submit));
        typePassword(home, server.sample().getJSONObject("customer").getString("tradePassword"));
        letTimePass(() -> home.getCurrentFragment() instanceof ScanPaySuccessFragment);
        waitForText(home, "6228480012345678901");
        // Matching "35.0" also matches a display of "35.00".
        assertTrue(screenText(home).contains("35.0"));
    }

    @Test
    public void personPayNeedsAnAmount() throws Exception {
        server.sample().getJSONObject("qrOrder").put("orderType", "31");
        server.sample().getJSONObject("qrOrder").put("txnAmt", "0");
        MainActivity home = scan("https://qr.95516.com/00010000/31234567890123456789");
        idleUntil(() -> home.getCurrentFragment() instanceof ScanPayDetailFragment);
        click(onTop(home, R.id.btn_submit));
        waitForText(home, "金额");
        // The missing amount is caught on the page, so ts240503 is never sent.
        assertFalse(server.requests().contains("ts240503"));
    }

    @Test
    public void merchantPayLowBalanceOffersOtherAccounts() throws Exception {
        // 20,000.00 less the coupon is more than the 12,580.50 the paying account holds
        server.sample().getJSONObject("qrOrder").put("txnAmt", "2000000");
        MainActivity home = scan("https://qr.95516.com/00010000/01234567890123456789");
        waitForText(home, "满20元减5元");
        click(onTop(home, R.id.btn_submit));
        typePassword(home, server.sample().getJSONObject("customer").getString("tradePassword"));
        waitForText(home, "该账户余额不足，请更换其他付款方式");
        // The 其他付款方式 choice leads to the account picker titled 选择付款账户.
        click(findText(home, "其他付款方式"));
        waitForText(home, "选择付款账户");
    }

    /** Binds to QR pay, as the first (default) card, the customer's card that is not in 我的账户 (5,000.00). */
    private static void bindCardNotInMyAccounts() {
        // JSONObject(true) keeps the fields in insertion order.
        com.alibaba.fastjson.JSONObject card = new com.alibaba.fastjson.JSONObject(true);
        card.put("acctNo", "6228480055556666777");
        card.put("acctType", "1");
        card.put("acctAlias", "");
        card.put("bankName", "本行");
        card.put("bankNo", "313591001001");
        card.put("acctId", "QA6228480055556666777");
        // Inserting at index 0 makes this the first, default card when the pay page loads, so it
        // must run before scan.
        server.sample().getJSONArray("qrCards").add(0, card);
    }

    @Test
    public void payFromACardNotInMyAccounts() throws Exception {
        bindCardNotInMyAccounts();
        MainActivity home = scan("https://qr.95516.com/00010000/01234567890123456789");
        waitForText(home, "满20元减5元");
        // The default shown is this card, with the last four digits 6777.
        see(home, "本行储蓄账户(6777)");
        click(onTop(home, R.id.btn_submit));
        typePassword(home, server.sample().getJSONObject("customer").getString("tradePassword"));
        letTimePass(() -> home.getCurrentFragment() instanceof ScanConsumeSuccessFragment);
        waitForText(home, "6228480055556666777");
        // the 25.00 order less the 5.00 coupon came off the card: added to 我的账户, it shows what is left
        openFunction(home, "C0500");
        com.tellanix.m.biz.safecenter.AddCardTest.fillDebit(home, "6228480055556666777", "135790");
        click(onTop(home, R.id.btn_submit));
        idleUntil(() -> home.getCurrentFragment() instanceof com.tellanix.m.biz.safecenter.addcard.AddNewDebitSuccessFragment);
        // 5,000.00 less (25.00 − 5.00) leaves 4,980.00.
        com.tellanix.m.biz.safecenter.AddCardTest.seeAddedCardBalance(home, "4,980.00");
    }

    @Test
    public void payFromACardNotInMyAccountsOverItsBalance() throws Exception {
        bindCardNotInMyAccounts();
        // 15,000.00 less the coupon is more than the card's 5,000.00
        server.sample().getJSONObject("qrOrder").put("txnAmt", "1500000");
        MainActivity home = scan("https://qr.95516.com/00010000/01234567890123456789");
        waitForText(home, "满20元减5元");
        see(home, "本行储蓄账户(6777)");
        click(onTop(home, R.id.btn_submit));
        typePassword(home, server.sample().getJSONObject("customer").getString("tradePassword"));
        waitForText(home, "该账户余额不足，请更换其他付款方式");
        // The refusal keeps the payer on the detail page instead of moving to a result page.
        assertTrue(home.getCurrentFragment() instanceof ScanConsumeDetailFragment);
    }

    @Test
    public void merchantPayWrongPassword() throws Exception {
        MainActivity home = scan("https://qr.95516.com/00010000/01234567890123456789");
        waitForText(home, "满20元减5元");
        click(onTop(home, R.id.btn_submit));
        typePassword(home, "111111");
        waitForText(home, "密码错误");
        // A wrong password also leaves the payer on the detail page.
        assertTrue(home.getCurrentFragment() instanceof ScanConsumeDetailFragment);
    }
}
