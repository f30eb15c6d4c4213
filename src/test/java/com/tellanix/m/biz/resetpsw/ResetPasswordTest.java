/*
 * Covers the forgotten-login-password flow started from the login screen's btn_forget_pwd_login.
 * inputPage reaches ResetPswInputFragment, and fill enters the identity, card and mobile digits
 * and asks for the SMS code. The sample's app switches steer the outcome: faceSwitch "0" goes
 * straight on to ResetPswConfirmFragment, otherwise a liveness-check activity is started, and
 * faceChanlSwitch "0" keeps the flow from opening at all. Results are judged by fragments,
 * messages and the request names the server records, and after a reset only the new password may
 * log in.
 */
package com.tellanix.m.biz.resetpsw;

import android.app.Activity;
import android.content.Intent;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.biz.login.LoginFragment;
import com.tellanix.m.dialog.DialogManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.tellanix.m.biz.login.LoginTest.openLogin;
import static com.tellanix.m.biz.login.LoginTest.typeIn;
import static com.tellanix.m.biz.login.LoginTest.view;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ResetPasswordTest extends AppTest {
    @Before
    public void freshDialogs() {
        DialogManager.getInstance().release();
    }

    @Test
    public void forgotLoginPassword() throws Exception {
        // the bank has the face check switched off
        server.sample().getJSONObject("app").put("faceSwitch", "0");
        MainActivity home = inputPage();
        fill(home, "8000");
        typeIn(view(home, R.id.et_sms_verify_tran_submit), server.smsCode());
        click(view(home, R.id.nextBtn));
        idleUntil(() -> home.getCurrentFragment() instanceof ResetPswConfirmFragment);
        typeIn(view(home, R.id.et_psw_new_1), "abc456");
        // abc456 and abc457 differ, so reset_psw_psw_5 is shown. After the dialog closes, only the
        // second field is retyped to match.
        typeIn(view(home, R.id.et_psw_new_2), "abc457");
        click(view(home, R.id.nextBtn));
        waitForText(home, home.getString(R.string.reset_psw_psw_5));
        DialogManager.getInstance().dismissSecondary();
        typeIn(view(home, R.id.et_psw_new_2), "abc456");
        click(view(home, R.id.nextBtn));
        idleUntil(() -> home.getCurrentFragment() instanceof ResetPswSuccessFragment);
        click(view(home, R.id.btn_ok));
        idleUntil(() -> home.getCurrentFragment() instanceof LoginFragment);
        assertTrue(server.requests().contains("ts051602"));
        // the old password is refused, the new one signs in
        android.widget.Button imageCode = (android.widget.Button) view(home, R.id.btn_security_code_login);
        idleUntil(() -> imageCode.getText().length() == 0);
        // abc123 is the password in use before the reset; the server must now refuse it.
        com.tellanix.m.biz.login.LoginTest.submitLogin(home, "abc123");
        waitForText(home, "密码错误");
        // Both sides use lastIndexOf because earlier logins and image codes are in the list too.
        // Only an image code fetched after the refused ts010101 is good for the next try.
        idleUntil(() -> server.requests().lastIndexOf("verifyCodeNew") > server.requests().lastIndexOf("ts010101"));
        DialogManager.getInstance().dismissSecondary();
        com.tellanix.m.biz.login.LoginTest.submitLogin(home, "abc456");
        idleUntil(() -> com.tellanix.m.base.application.BaseApplication.isLogin);
    }

    @Test
    public void forgotPasswordFaceCheckStopsAtTheEngineLicence() throws Exception {
        MainActivity home = inputPage();
        fill(home, "8000");
        typeIn(view(home, R.id.et_sms_verify_tran_submit), server.smsCode());
        click(view(home, R.id.nextBtn));
        // The one-element array lets the lambda hand back the IntentForResult it found, since a
        // captured local must be effectively final.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // the liveness check starts (the earlier starts of the program are passed over)
        idleUntil(() -> (started[0] = shadowOf(home).getNextStartedActivityForResult()) != null
                && started[0].intent.getComponent().getClassName().endsWith("LiveDetectActivity"));
        Intent intent = started[0].intent;
        // The recorded intent does not run on its own here, so the activity it names is built from
        // it and taken through setup().
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Robolectric.buildActivity(cls, intent).setup();
        // the engine's licence is refused: the app says so (and ends itself a few seconds later)
        assertTrue(ShadowToast.showedToast("非法授权，请联系示例公司解决"));
        // The liveness check never passes, so ts000401 never reaches the server.
        assertFalse(server.requests().contains("ts000401"));
    }

    @Test
    public void resetChecksTheChannelAndTheMobileDigits() throws Exception {
        server.sample().getJSONObject("app").put("faceChanlSwitch", "0");
        MainActivity home = openLogin(startHome());
        click(view(home, R.id.btn_forget_pwd_login));
        // With faceChanlSwitch "0" the click only shows this refusal, and the login page stays
        // current.
        waitForText(home, "该时段暂不提供密码重置功能，请于工作时间重试或于网银重置密码");
        assertTrue(home.getCurrentFragment() instanceof LoginFragment);

        DialogManager.getInstance().dismissSecondary();
        // The second click opens the page after the switch is changed, so the test relies on the
        // app fetching the switch again on each click.
        server.sample().getJSONObject("app").put("faceChanlSwitch", "1");
        click(view(home, R.id.btn_forget_pwd_login));
        idleUntil(() -> home.getCurrentFragment() instanceof ResetPswInputFragment);
        // With empty mobile digits the mobile error reset_psw_msg_mobile1 appears and ts000315 is
        // not sent.
        fill(home, "");
        waitForText(home, home.getString(R.string.reset_psw_msg_mobile1));
        assertFalse(server.requests().contains("ts000315"));
    }

    private MainActivity inputPage() throws Exception {
        MainActivity home = openLogin(startHome());
        click(view(home, R.id.btn_forget_pwd_login));
        idleUntil(() -> home.getCurrentFragment() instanceof ResetPswInputFragment);
        return home;
    }

    /** The customer's certificate, card, its password, name and the mobile's last digits, then asks for the SMS code. */
    private void fill(MainActivity home, String mobileDigits) {
        typeIn(view(home, R.id.certificateEdt), "110101199001011234");
        typeIn(view(home, R.id.accNumEdt), "6228480012345678901");
        typeIn(view(home, R.id.passwordEdt), "135790");
        typeIn(view(home, R.id.accountNameEdt), "张三");
        typeIn(view(home, R.id.et_mobile), mobileDigits);
        click(view(home, R.id.btn_sms_verify_tran_submit));
        // With no digits no code is issued, so waiting for one would never be met.
        if (!mobileDigits.isEmpty()) {
            idleUntil(() -> server.smsCode() != null);
        }
    }
}
