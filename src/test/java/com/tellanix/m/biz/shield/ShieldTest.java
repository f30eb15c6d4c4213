/*
 * Tests the security-key functions reached through G0800 against the test server. It covers
 * activation by SMS code, fee account and trade password with its error paths; reset and fast
 * reset for a key the server already records as active; and, after activation, the key's other
 * actions and a transfer signed by the key. The assertions read ShieldState for whether the key is
 * active, while keyActiveOn edits the server's sample customer before login. activatedHome runs
 * the full activation and returns to the key's home page, which is where most tests start.
 */
package com.tellanix.m.biz.shield;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ixlevia.landevio.modulelivedetect.LiveDetectActivity;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.biz.shield.activatereset.ShieldARInputFragment;
import com.tellanix.m.biz.shield.activatereset.ShieldARSuccessFragment;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.biz.shield.activatereset.ShieldARConfirmFragment;
import com.tellanix.m.biz.shield.fast.ShieldFastSuccessFragment;
import com.tellanix.m.biz.shield.feeacct.ShieldFeeAcctSuccessFragment;
import com.tellanix.mobile.biz.shield.MoKeyHelper;
import com.tellanix.mobile.biz.shield.ShieldHomeFragment;
import com.tellanix.mobile.biz.shield.ShieldState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShieldTest extends AppTest {
    @Test
    public void activateKeyWithSmsCode() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "G0800");
        see(home, home.getString(R.string.shield_title_home));
        activate(home);
        // activate stops on the success page, so ShieldState is checked before any button there is
        // pressed.
        assertTrue(ShieldState.getInstance().isShieldActive());
        see(home, home.getString(R.string.shield_activate_success));
    }

    @Test
    public void activationMistakes() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "G0800");
        click(home.findViewById(R.id.view_activate));
        idleUntil(() -> home.getCurrentFragment() instanceof ShieldARInputFragment);
        click(onTop(home, R.id.btn_next));
        // Pressing next with the code field empty shows a prompt and stays on the input page.
        see(home, home.getString(R.string.shield_activate_input));
        click(viewInDialog(R.id.confirm_btn));
        // the code could not be sent: the button is there for another try
        server.failNext("ts300103", "MBS300103", "发送失败");
        click(onTop(home, R.id.tv_code_btn));
        see(home, "发送失败");
        click(viewInDialog(R.id.confirm_btn));
        // The failed send must leave the button enabled; otherwise the second click below could
        // not request a code.
        assertTrue(onTop(home, R.id.tv_code_btn).isEnabled());
        click(onTop(home, R.id.tv_code_btn));
        idleUntil(() -> server.smsCode() != null);
        // Picks a code certain to differ from the one sent: 111111 if the server sent 000000,
        // otherwise 000000.
        type(((MCombinEditText) onTop(home, R.id.edt_activate_code)).mEditText, "000000".equals(server.smsCode()) ? "111111" : "000000");
        click(onTop(home, R.id.btn_next));
        see(home, "短信验证码错误");
        click(viewInDialog(R.id.confirm_btn));
        type(((MCombinEditText) onTop(home, R.id.edt_activate_code)).mEditText, server.smsCode());
        click(onTop(home, R.id.btn_next));
        idleUntil(() -> home.getCurrentFragment() instanceof ShieldARConfirmFragment);
        // 135791 differs from the 135790 the other tests use, so it is refused and the key must
        // stay inactive.
        type((EditText) onTop(home, R.id.et_pwd_tran_submit), "135791");
        click(onTop(home, R.id.btn_next));
        see(home, "密码错误");
        assertFalse(ShieldState.getInstance().isShieldActive());
    }

    @Test
    public void resetKey() throws Exception {
        MainActivity home = startHome();
        // Records the key as active on a device id other than this phone's, editing the server's
        // sample before login.
        keyActiveOn(home, "A1B2C3D4E5F60718293A4B5C6D7E8F90");
        login(home);
        openFunction(home, "G0800");
        click(home.findViewById(R.id.view_reset));
        idleUntil(() -> home.getCurrentFragment() instanceof ShieldARInputFragment);
        see(home, home.getString(R.string.shield_title_reset));
        click(onTop(home, R.id.tv_code_btn));
        idleUntil(() -> server.smsCode() != null);
        type(((MCombinEditText) onTop(home, R.id.edt_activate_code)).mEditText, server.smsCode());
        click(onTop(home, R.id.btn_next));
        idleUntil(() -> home.getCurrentFragment() instanceof ShieldARSuccessFragment);
        see(home, home.getString(R.string.shield_reset_success));
        assertTrue(server.requests().contains("ts300203"));
    }

    @Test
    public void fastResetOnThisDevice() throws Exception {
        MainActivity home = startHome();
        // This time the key is bound to this phone's own id from MoKeyHelper, and the
        // alter-password entry then offers the fast-reset dialog.
        keyActiveOn(home, new MoKeyHelper(home).getDeviceId());
        login(home);
        openFunction(home, "G0800");
        click(home.findViewById(R.id.view_alter_pwd));
        see(home, home.getString(R.string.shield_msg_fastreset));
        tapDialog(home.getString(R.string.shield_msg_fastreset_btn));
        idleUntil(() -> home.getCurrentFragment() instanceof ShieldFastSuccessFragment);
        see(home, home.getString(R.string.shield_reset_success));
        assertTrue(server.requests().contains("ts300902"));
    }

    @Test
    public void feeAccountConfirmation() throws Exception {
        MainActivity home = activatedHome();
        click(home.findViewById(R.id.view_fee_acct));
        idleUntil(() -> home.getCurrentFragment() instanceof ShieldARConfirmFragment);
        see(home, home.getString(R.string.shield_title_feeacct));
        type((EditText) onTop(home, R.id.et_pwd_tran_submit), "135790");
        click(onTop(home, R.id.btn_next));
        idleUntil(() -> home.getCurrentFragment() instanceof ShieldFeeAcctSuccessFragment);
        see(home, "6228 **** **** 8901");
    }

    @Test
    public void changeDeviceShowsCode() throws Exception {
        MainActivity home = activatedHome();
        click(home.findViewById(R.id.view_change_device));
        // The change-device code image sits in a dialog, so the test waits until one is showing
        // that holds alert_img.
        idleUntil(() -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d.isShowing() && d.findViewById(R.id.alert_img) != null)); // the reply to ts300501 has come
        android.widget.ImageView code = viewInDialog(R.id.alert_img);
        assertTrue(code.getDrawable() != null);
    }

    @Test
    public void changeKeyPin() throws Exception {
        MainActivity home = activatedHome();
        click(home.findViewById(R.id.view_alter_pwd));
        see(home, home.getString(R.string.shield_alterpwd_success));
    }

    @Test
    public void certificateUpdate() throws Exception {
        MainActivity home = activatedHome();
        click(home.findViewById(R.id.view_certificate_manage));
        see(home, "5F3A00C1D2E3");
        click(onTop(home, R.id.btn_update));
        see(home, home.getString(R.string.shield_cert_success));
        assertTrue(server.requests().contains("ts300702"));
    }

    @Test
    public void cancelKey() throws Exception {
        MainActivity home = activatedHome();
        click(home.findViewById(R.id.view_cancel_shield));
        idleUntil(() -> home.getCurrentFragment() instanceof com.tellanix.m.biz.shield.cancel.ShieldCancelFragment);
        // Keeps the code left over from activation, so the wait below can tell when a new code has
        // been issued.
        String activationCode = server.smsCode();
        click(onTop(home, R.id.btn_code));
        // Waits for both the ts000309 request and a code different from the activation one; typing
        // earlier would send the stale code.
        idleUntil(() -> server.requests().contains("ts000309") && !activationCode.equals(server.smsCode()));
        type(((MCombinEditText) onTop(home, R.id.edt_sms_code)).mEditText, server.smsCode());
        click(onTop(home, R.id.btn_commit));
        see(home, home.getString(R.string.shield_cancel_msg2));
        // This confirmation dialog uses btn_confirm, not the confirm_btn of the message dialogs
        // elsewhere.
        click(viewInDialog(R.id.btn_confirm));
        see(home, home.getString(R.string.shield_cancel_success));
        assertFalse(ShieldState.getInstance().isShieldActive());
    }

    @Test
    public void unlockKeyByFace() throws Exception {
        MainActivity home = activatedHome();
        click(home.findViewById(R.id.view_unlock_shield));
        // The same polling as the shake tests' detectorStarted: the array keeps the intent popped
        // inside the lambda.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        idleUntil(() -> (started[0] = shadowOf(home).getNextStartedActivityForResult()) != null
                && LiveDetectActivity.class.getName().equals(started[0].intent.getComponent().getClassName()));
        // the detector refuses: its engine's licence is not valid
        Robolectric.buildActivity(LiveDetectActivity.class, started[0].intent).setup().pause();
        idleUntil(() -> ShadowToast.showedToast("非法授权，请联系示例公司解决"));
        assertFalse(server.requests().contains("ts000401"));
        // behind the licence: the detector reports a live face
        shadowOf(home).receiveResult(started[0].intent, Activity.RESULT_OK, new Intent().putExtra("resultLiveDetect", 0));
        see(home, home.getString(R.string.shield_unlock_success));
        // After the live result, ts000401 must come before the unlock request ts301001.
        assertTrue(server.requests().indexOf("ts000401") < server.requests().indexOf("ts301001"));
    }

    @Test
    public void transferSignedByKey() throws Exception {
        MainActivity home = activatedHome();
        openFunction(home, "A0100");
        idleUntil(() -> home.getCurrentFragment() instanceof com.tellanix.m.biz.trans.TranHomeFragment);
        waitForText(home, "李四");
        click(com.tellanix.m.biz.acc.DialogViews.itemOf(findText(home, "转账")));
        idleUntil(() -> home.getCurrentFragment() instanceof com.tellanix.m.biz.trans.TranInputFragment);
        // With the key active, the transfer input page must show the security_shield text.
        see(home, home.getString(R.string.security_shield));
        type(((MCombinEditText) onTop(home, R.id.et_to_acctname)).mEditText, "李四");
        type(((MCombinEditText) onTop(home, R.id.et_to_acct_no)).mEditText, "6228480011112222333");
        type(((MCombinEditText) onTop(home, R.id.et_tran_amt)).mEditText, "100");
        see(home, "示例金融");
        click(onTop(home, R.id.cb_tran_tips));
        click(onTop(home, R.id.btn_submit));
        // No SMS code or password is typed before success, unlike the transfer in the limit test.
        idleUntil(() -> home.getCurrentFragment() instanceof com.tellanix.m.biz.tran.TranSuccessFragment);
        // The key request ts300401 must come before the transfer request ts030202.
        assertTrue(server.requests().indexOf("ts300401") < server.requests().indexOf("ts030202"));
    }

    /** Logged in, the key activated, back on the key's home page. */
    private MainActivity activatedHome() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "G0800");
        activate(home);
        // btn_ok leaves the activation success page, after which the test waits for the key's home
        // fragment.
        click(onTop(home, R.id.btn_ok));
        idleUntil(() -> home.getCurrentFragment() instanceof ShieldHomeFragment);
        return home;
    }

    /** The bank's record of the sample customer's key: active, bound to this device id. */
    private static void keyActiveOn(MainActivity home, String deviceId) {
        // Fills three fields of the server's sample customer; the reset tests differ only in the
        // device id, one foreign and one this phone's own.
        server.sample().getJSONObject("customer").put("shieldKeyId", "MK0001");
        server.sample().getJSONObject("customer").put("shieldDeviceId", deviceId);
        server.sample().getJSONObject("customer").put("shieldStatus", "1");
    }

    /** Activates the key from the key's home page: activation code by SMS, fee account and trade password, key PIN. */
    static void activate(MainActivity home) {
        click(home.findViewById(R.id.view_activate));
        idleUntil(() -> home.getCurrentFragment() instanceof ShieldARInputFragment);
        click(onTop(home, R.id.tv_code_btn));
        idleUntil(() -> server.smsCode() != null);
        type(((MCombinEditText) onTop(home, R.id.edt_activate_code)).mEditText, server.smsCode());
        click(onTop(home, R.id.btn_next));
        idleUntil(() -> home.getCurrentFragment() instanceof ShieldARConfirmFragment);
        // The confirm page shows the masked fee account before the trade password is entered.
        see(home, "6228 **** **** 8901");
        type((EditText) onTop(home, R.id.et_pwd_tran_submit), "135790");
        click(onTop(home, R.id.btn_next));
        idleUntil(() -> home.getCurrentFragment() instanceof ShieldARSuccessFragment);
    }

}
