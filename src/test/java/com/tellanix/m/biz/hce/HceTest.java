/*
 * Robolectric tests of the cloud-card (host card emulation) feature opened as function F0900. They
 * cover adding the sample credit card, the errors on the way, the card page and cancelling, the
 * intro page, and paying at a POS through ApduService. Setup fakes an NFC phone and resets static
 * state in HceManager and CPSClientImpl, which would otherwise carry cards and registration from
 * one test to the next. Page flow runs through AppTest helpers and addCard. The POS test talks to
 * the service over Messengers, with command turning hex into bytes and hex turning the answers
 * back.
 */
package com.tellanix.m.biz.hce;

import android.content.Intent;
import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;

import com.gieseckedevrient.android.hceclient.CPSClientImpl;
import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.biz.hce.activity.HceIntroActivity;
import com.tellanix.m.biz.hce.fragment.HceActivateFragment;
import com.tellanix.m.biz.hce.fragment.HceAddCardFragment;
import com.tellanix.m.biz.hce.fragment.HceCardFragment;
import com.tellanix.m.biz.hce.fragment.HceOpenFragment;
import com.tellanix.m.biz.hce.fragment.HceSuccessFragment;
import com.tellanix.m.widget.MCombinEditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HceTest extends AppTest {
    /**
     * A phone with NFC switched on and host card emulation; the HCE client and the app's HCE manager start empty; the
     * sample customer's credit card is among the accounts the login lists.
     */
    @Before
    public void nfcPhone() throws Exception {
        // The two system features and an enabled adapter make up the phone the pages accept;
        // nfcOffOrDeviceBoundToAnotherCustomer switches the adapter off again to see the refusal.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        // Nulling the static instance drops the previous test's manager and any client it held.
        setStatic(HceManager.class, "instance", null);
        // registered and the cards list are static, so without this reset a card added in one test
        // would still be listed in the next.
        setStatic(CPSClientImpl.class, "registered", false);
        Field cards = CPSClientImpl.class.getDeclaredField("cards");
        cards.setAccessible(true);
        ((List<?>) cards.get(null)).clear();
        // Runs before any test logs in, so the login reply lists the credit card that addCard
        // picks by its number.
        server.sample().getJSONArray("accounts").add(server.sample().getJSONObject("creditCard"));
    }

    @Test
    public void startCloudQuickPassAndAddCloudCard() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "F0900");
        idleUntil(() -> home.getCurrentFragment() instanceof HceAddCardFragment);
        // the app asks to become the phone's default payment service
        assertEquals(android.nfc.cardemulation.CardEmulation.ACTION_CHANGE_DEFAULT, shadowOf(home).getNextStartedActivity().getAction());
        addCard(home);
        see(home, home.getString(R.string.hce_success_add));
        // The client from factory sees the static cards list, so a default payment card there
        // shows the add reached the client.
        assertTrue(com.gieseckedevrient.android.hceclient.CPSClientImpl.factory(home, null).getDefaultPaymentCard() != null);
    }

    @Test
    public void cloudCardMistakes() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "F0900");
        idleUntil(() -> home.getCurrentFragment() instanceof HceAddCardFragment);
        click(onTop(home, R.id.addcard_tv));
        idleUntil(() -> home.getCurrentFragment() instanceof HceOpenFragment);
        // Next stays disabled until the agreement box is checked.
        assertFalse(onTop(home, R.id.btn_next).isEnabled());
        click(onTop(home, R.id.cb_agree));
        click(onTop(home, R.id.btn_next));
        // Agreed but with no card picked, next shows the select-card message; the confirm below
        // closes that dialog.
        see(home, home.getString(R.string.hce_select_card));
        click(viewInDialog(R.id.confirm_btn));
        click(onTop(home, R.id.ll_creditcard));
        // Rows are matched by the card number as the list shows it, in groups of four.
        clickRow(onTop(home, R.id.lv_bank_list), "6259 6500 1234 0001");
        idleUntil(() -> home.getCurrentFragment() instanceof HceOpenFragment);
        typeIn(home, R.id.et_securitycode, "123");
        // The page turns down this expiry with the date error and keeps the user on the open page.
        typeIn(home, R.id.et_indate, "1328");
        click(onTop(home, R.id.btn_next));
        see(home, home.getString(R.string.erro_tran_date));
        assertTrue(home.getCurrentFragment() instanceof HceOpenFragment);
        // the cloud-card client can't start: the page closes its progress dialog and says so
        click(viewInDialog(R.id.confirm_btn));
        typeIn(home, R.id.et_indate, "1228");
        // The expiry is corrected first so the date check passes. Then the registered flag and the
        // manager's client are cleared, leading to the init failure the comment above describes.
        setStatic(CPSClientImpl.class, "registered", false);
        Field client = HceManager.class.getDeclaredField("cpsClient");
        client.setAccessible(true);
        client.set(HceManager.getInstance(), null);
        click(onTop(home, R.id.btn_next));
        see(home, home.getString(R.string.hce_init_fail));
        // ProgressDialogHelper keeps its dialog in a private field, read by reflection to check
        // that it was closed after the failure.
        Field progress = com.tellanix.m.dialog.ProgressDialogHelper.class.getDeclaredField("dialog");
        progress.setAccessible(true);
        assertFalse(((android.app.Dialog) progress.get(com.tellanix.m.dialog.ProgressDialogHelper.getInstance())).isShowing());
    }

    @Test
    public void manageCloudCards() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "F0900");
        idleUntil(() -> home.getCurrentFragment() instanceof HceAddCardFragment);
        addCard(home);
        // ok on the success page leads to the card page, which reports the card as set.
        click(onTop(home, R.id.ok_btn));
        idleUntil(() -> home.getCurrentFragment() instanceof HceCardFragment);
        see(home, home.getString(R.string.hce_is_set_yes));
        click(onTop(home, R.id.ll_trade_record));
        // Waits for both the ts040601 request and a page change, since either could come first.
        idleUntil(() -> server.requests().contains("ts040601") && !(home.getCurrentFragment() instanceof HceCardFragment));
        home.onBackPressed();
        idleUntil(() -> home.getCurrentFragment() instanceof HceCardFragment);
        click(onTop(home, R.id.btn_hce_cancel));
        // Cancelling the card is confirmed in a dialog, and afterwards the client lists no payment
        // cards.
        click(viewInDialog(R.id.btn_confirm));
        see(home, home.getString(R.string.hce_success_cancel));
        assertTrue(CPSClientImpl.factory(home, null).getPaymentCards().isEmpty());
    }

    @Test
    public void payAtPosThroughTheApduService() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "F0900");
        idleUntil(() -> home.getCurrentFragment() instanceof HceAddCardFragment);
        addCard(home);
        // the phone is held to a POS: the system binds the payment service and passes it the reader's SELECT
        ApduService service = Robolectric.buildService(ApduService.class).create().get();
        Messenger apdus = new Messenger(service.onBind(new Intent(HostApduService.SERVICE_INTERFACE)));
        // A one-slot array lets the anonymous reader store the reply while the variable stays
        // effectively final.
        byte[][] answer = new byte[1][];
        // Plays the system NFC service, which gets the service's replies through each command's
        // replyTo.
        Messenger nfcService = new Messenger(new android.os.IMessenger.Stub() {
            @Override
            public void send(Message msg) {
                if (msg.what == 1) { // response APDU
                    answer[0] = msg.getData().getByteArray("data");
                }
            }
        });
        Message select = Message.obtain(null, 0); // command APDU
        Bundle data = new Bundle();
        // A SELECT by name (CLA 00, INS A4, P1 04, P2 00, length 0x0E) of the 14-character payment
        // directory name, followed by Le 00.
        data.putByteArray("data", new byte[]{0x00, (byte) 0xA4, 0x04, 0x00, 0x0E, '2', 'P', 'A', 'Y', '.', 'S', 'Y', 'S', '.', 'D', 'D', 'F', '0', '1', 0x00});
        select.setData(data);
        select.replyTo = nfcService;
        apdus.send(select);
        // The reply can come on a later looper turn, so the test idles until the reader holds it.
        idleUntil(() -> answer[0] != null);
        // the payment directory names the card's application
        String directory = hex(answer[0]);
        // The check is on the hex text: status 9000 at the end and the card application's entry
        // inside.
        assertTrue(directory, directory.endsWith("9000") && directory.contains("4F08A000000333010102"));
        // another application is not found; the card's gives the stored card's number and expiry date
        assertEquals("6A82", command(apdus, nfcService, answer, "00A4040008A00000033301010300"));
        assertTrue(command(apdus, nfcService, answer, "00A4040008A00000033301010200").endsWith("9000"));
        assertTrue(command(apdus, nfcService, answer, "80A8000002830000").endsWith("9000"));
        String record = command(apdus, nfcService, answer, "00B2010C00");
        // The card number comes from the client's stored card, so the record is checked against
        // what activation stored rather than what was typed.
        String pan = CPSClientImpl.factory(home, null).getDefaultPaymentCard().getCardId();
        assertTrue(record, record.contains("5A0A" + pan + "F") && record.contains("5F2403281231") && record.endsWith("9000"));
    }

    /** Passes the reader's command (hex) to the payment service and returns its answer (hex). */
    private static String command(Messenger apdus, Messenger reader, byte[][] answer, String hex) throws Exception {
        // Cleared first, so the wait below ends on this command's reply and not on the previous
        // one.
        answer[0] = null;
        // Two hex digits make each byte: "00B2010C00" gives 00, B2, 01, 0C, 00. An odd-length
        // string loses its last digit.
        byte[] apdu = new byte[hex.length() / 2];
        for (int i = 0; i < apdu.length; i++) {
            apdu[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        Message command = Message.obtain(null, 0);
        Bundle data = new Bundle();
        data.putByteArray("data", apdu);
        command.setData(data);
        command.replyTo = reader;
        apdus.send(command);
        idleUntil(() -> answer[0] != null);
        return hex(answer[0]);
    }

    /**
     * Upper-case, two digits per byte. %02X on a negative byte prints its unsigned value, so
     * (byte) 0x90 gives "90" and a success status reads "9000".
     */
    private static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) {
            s.append(String.format("%02X", b));
        }
        return s.toString();
    }

    @Test
    public void usageInstructions() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "F0900");
        idleUntil(() -> home.getCurrentFragment() instanceof HceAddCardFragment);
        click(onTop(home, R.id.btn_right_head));
        // Starts recorded earlier in the test, or with no component, are skipped until the intro
        // activity's intent turns up.
        Intent next = shadowOf(home).getNextStartedActivity();
        while (next != null && !HceIntroActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) {
            next = shadowOf(home).getNextStartedActivity();
        }
        assertTrue(next != null);
        // Building the intro activity from its own intent checks only that it sets up without
        // throwing.
        Robolectric.buildActivity(HceIntroActivity.class, next).setup();
    }

    @Test
    public void nfcOffOrDeviceBoundToAnotherCustomer() throws Exception {
        MainActivity home = login(startHome());
        // With the adapter off, opening the feature shows the enable-NFC toast.
        shadowOf(NfcAdapter.getDefaultAdapter(home)).setEnabled(false);
        openFunction(home, "F0900");
        idleUntil(() -> ShadowToast.showedToast(home.getString(R.string.nfc_enable)));

        shadowOf(NfcAdapter.getDefaultAdapter(home)).setEnabled(true);
        // With this number stored under KEY_HCE_NO, the feature reports the device as in use and
        // does not open the add-card page.
        com.tellanix.m.prefs.PrefsUtil.putString(home, "KEY_HCE_NO", "C0009999999");
        openFunction(home, "F0900");
        see(home, home.getString(R.string.hce_is_used));
        assertFalse(home.getCurrentFragment() instanceof HceAddCardFragment);
    }

    /** From the add-card page: picks the credit card, gives its security code and expiry, agrees, then activates with the code. */
    static void addCard(MainActivity home) {
        // Shared by several tests. The expiry "1228" passes the date check that "1328" fails in
        // cloudCardMistakes, and the SMS button is pressed before the code is typed.
        click(onTop(home, R.id.addcard_tv));
        idleUntil(() -> home.getCurrentFragment() instanceof HceOpenFragment);
        click(onTop(home, R.id.ll_creditcard));
        clickRow(onTop(home, R.id.lv_bank_list), "6259 6500 1234 0001");
        // After the pick, the card list closes and the open page is current again.
        idleUntil(() -> home.getCurrentFragment() instanceof HceOpenFragment);
        typeIn(home, R.id.et_securitycode, "123");
        typeIn(home, R.id.et_indate, "1228");
        click(onTop(home, R.id.cb_agree));
        click(onTop(home, R.id.btn_next));
        idleUntil(() -> home.getCurrentFragment() instanceof HceActivateFragment);
        click(onTop(home, R.id.smsbtn));
        typeIn(home, R.id.input_code_edt, "246810");
        click(onTop(home, R.id.activated_btn));
        idleUntil(() -> home.getCurrentFragment() instanceof HceSuccessFragment);
    }

    private static void typeIn(MainActivity home, int id, String text) {
        // Text goes to the inner EditText that MCombinEditText keeps in mEditText; the cast fails
        // on any other view type.
        type(((MCombinEditText) onTop(home, id)).mEditText, text);
    }

    /**
     * With a null target, Field.set works only on static fields; an instance field would throw.
     */
    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

}
