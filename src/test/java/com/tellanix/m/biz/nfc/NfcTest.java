/*
 * Drives the app's NFC transfer pages end to end under Robolectric, with NFC hardware made present
 * and switched on before each test. Receiving money takes the outgoing Beam message from the
 * callback the page registered with the shadow adapter and checks its payload. It then reports the
 * push as complete so the flow moves on. Paying builds the payee's NDEF message by hand and
 * launches the pay page with it as a discovered-NDEF intent. Both pay tests share that setup
 * through tapPayee, then go through amount, an SMS code from the test server, and password.
 */
package com.tellanix.m.biz.nfc;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.widget.EditText;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.widget.MCombinEditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NfcTest extends AppTest {
    /** A phone with NFC switched on. */
    @Before
    public void nfcPhone() {
        // The feature flag, the adapter's existence and its enabled state are all set, so the
        // pages see a phone that can use NFC.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
    }

    @Test
    public void receiveMoneyByNfc() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "A0800");
        Activity nfcHome = follow(home);
        click(nfcHome.findViewById(R.id.ll_proceeds));
        Activity first = follow(nfcHome);
        // The shadow adapter keeps the callbacks the receiving page registered, which lets the
        // test act in the system's place.
        ShadowNfcAdapter nfc = shadowOf(NfcAdapter.getDefaultAdapter(first));
        // the payer's phone touches this one: Android Beam takes the message and pushes it
        NdefMessage pushed = nfc.getNdefPushMessageCallback().createNdefMessage(null);
        // Only the first record is read, decoded as UTF-8, and only its leading part is compared,
        // so whatever follows that prefix may vary.
        String payload = new String(pushed.getRecords()[0].getPayload(), StandardCharsets.UTF_8);
        assertTrue(payload, payload.startsWith("张三-6228480012345678901-nfcandroid"));
        // The push is reported complete before the looper is idled, so main-looper work due within
        // five seconds has run before follow looks for the next page.
        nfc.getOnNdefPushCompleteCallback().onNdefPushComplete(null);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Activity second = follow(first);
        waitForText(second, "*四");
        // By the time the masked name shows, the second page must have sent ts030901 to the test
        // server.
        assertTrue(server.requests().contains("ts030901"));
        click(second.findViewById(R.id.btn_confirm));
        Activity third = follow(second);
        assertTrue(third instanceof NFCProceedsThirdActivity);
    }

    @Test
    public void payByTapping() throws Exception {
        Activity pay = tapPayee();
        type(((MCombinEditText) pay.findViewById(R.id.met_sum)).mEditText, "100.00");
        // The cb_tran_tips box must be ticked before submit is pressed.
        click(pay.findViewById(R.id.cb_tran_tips));
        click(pay.findViewById(R.id.btn_submit));
        Activity confirm = follow(pay);
        waitForText(confirm, "*四");
        click(confirm.findViewById(R.id.btn_sms_verify_tran_submit));
        idleUntil(() -> server.smsCode() != null);
        type(((MCombinEditText) confirm.findViewById(R.id.et_sms_verify_tran_submit)).mEditText, server.smsCode());
        type((EditText) confirm.findViewById(R.id.et_pwd_tran_submit), "135790");
        click(confirm.findViewById(R.id.btn_submit_tran_manage));
        Activity done = follow(confirm);
        // Paying 100.00 takes the 12,580.50 balance shown on the pay page down to 12,480.50.
        waitForText(done, "12,480.50");
        // The request log is a list in sending order, so comparing positions checks that ts031801
        // went out before ts030904.
        assertTrue(server.requests().indexOf("ts031801") < server.requests().indexOf("ts030904"));
    }

    @Test
    public void payByTappingMistakes() throws Exception {
        Activity pay = tapPayee();
        // 99999.00 is far above the 12,580.50 balance, so the pay page refuses it with the
        // balance-lack message and stays open.
        type(((MCombinEditText) pay.findViewById(R.id.met_sum)).mEditText, "99999.00");
        click(pay.findViewById(R.id.cb_tran_tips));
        click(pay.findViewById(R.id.btn_submit));
        waitForText(pay, pay.getString(R.string.trans_balance_lack));
        // The dialog has to be closed before the amount can be typed again.
        click(viewInDialog(R.id.confirm_btn));

        // The checkbox is not clicked again: it stayed ticked from the first try, and a second
        // click would untick it.
        type(((MCombinEditText) pay.findViewById(R.id.met_sum)).mEditText, "100.00");
        click(pay.findViewById(R.id.btn_submit));
        Activity confirm = follow(pay);
        click(confirm.findViewById(R.id.btn_sms_verify_tran_submit));
        idleUntil(() -> server.smsCode() != null);
        type(((MCombinEditText) confirm.findViewById(R.id.et_sms_verify_tran_submit)).mEditText, server.smsCode());
        // 135791 differs from the 135790 accepted in payByTapping, so the confirm page shows the
        // wrong-password text and starts no further activity.
        type((EditText) confirm.findViewById(R.id.et_pwd_tran_submit), "135791");
        click(confirm.findViewById(R.id.btn_submit_tran_manage));
        waitForText(confirm, "密码错误");
        assertNull(shadowOf(confirm).getNextStartedActivity());
    }

    /** Logged in, on the NFC pay page, the payee's phone tapped against this one (Android delivers its NDEF message). */
    private Activity tapPayee() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "A0800");
        Activity nfcHome = follow(home);
        click(nfcHome.findViewById(R.id.ll_payer));
        Activity waiting = follow(nfcHome);
        assertTrue(waiting instanceof NFCPayerFristActivity);
        // The payee goes as one dash-separated UTF-8 string in a MIME record of the app's own
        // type; the page must show the masked name and the card's first and last four digits.
        String payee = "李四-6228480011112222333-nfcandroid8600000000000001742000000000-13900139000-C0007654321";
        NdefMessage message = new NdefMessage(new NdefRecord[]{NdefRecord.createMime("application/com.tellanix.m.nfc",
                payee.getBytes(StandardCharsets.UTF_8))});
        // The intent is addressed to the second pay page itself, and setup runs the built activity
        // through create, start and resume in place of Android dispatching the tag; waiting only
        // supplies the context.
        Intent tap = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setClass(waiting, NFCPayerSecondActivity.class)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{message});
        Activity pay = Robolectric.buildActivity(NFCPayerSecondActivity.class, tap).setup().get();
        waitForText(pay, "*四（6228 **** **** 2333）");
        // the pay page has signed in with the payee's order and fetched the balance of the account shown
        waitForText(pay, "12,580.50");
        assertTrue(server.requests().contains("ts030801"));
        return pay;
    }
}
