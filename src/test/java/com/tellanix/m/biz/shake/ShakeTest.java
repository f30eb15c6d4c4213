/*
 * Drives shake-to-transfer (function A0700) under Robolectric. The shadow SensorManager is given
 * an accelerometer, and one strong reading is pushed to its listeners as the shake. To receive,
 * the test waits for the QR image, shakes and confirms the matched payer. To pay, it either shakes
 * for a list of nearby payees or feeds a decoded QR code, then runs the shared payAndConfirm flow,
 * and the balance must drop from 12,580.50 to 12,480.50. Other tests cover an amount above the
 * balance and the face-liveness step turned on by payFaceSwitch, whose outcome is fed back as the
 * detector's activity result.
 */
package com.tellanix.m.biz.shake;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.SurfaceHolder;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.transfer.CaptureFragment;
import com.ixlevia.landevio.modulelivedetect.LiveDetectActivity;
import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.widget.MCombinEditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShakeTest extends AppTest {

    /**
     * Set by openShake and read by shake, so openShake has to run first in each test; shake must
     * reach the same manager the app registered its listeners on.
     */
    private SensorManager sensors;

    /** Logs in on a phone with an accelerometer and opens shake transfer (A0700). */
    private MainActivity openShake() throws Exception {
        MainActivity home = login(startHome());
        sensors = (SensorManager) home.getSystemService(Context.SENSOR_SERVICE);
        // Added before the function is opened, so the sensor already exists when the shake pages
        // come up; shake looks it up again by type.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        openFunction(home, "A0700");
        assertTrue(home.getCurrentFragment() instanceof ShakeHomeFrament);
        return home;
    }

    private void shake() {
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The reading is about 9.5, -9.0 and 1.2 on x, y and z, a magnitude of roughly 13.1 (the
        // square root of 90.25 + 81 + 1.44), clearly above the roughly 9.8 of a phone lying still.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{9.5f, -9.0f, 1.2f}).build());
    }

    private static String trade() {
        // Takes the trade password from the server's sample customer, so the pay flow types the
        // same value the server checks against.
        return server.sample().getJSONObject("customer").getString("tradePassword");
    }

    /** On the pay form: types the amount, agrees to the tips and submits; then on the confirm page sends the SMS and confirms. */
    private static void payAndConfirm(MainActivity home, String amount) {
        idleUntil(() -> home.getCurrentFragment() instanceof ShakePayInputFragment);
        // Waiting for the balance text makes sure the account query has answered before the amount
        // is typed.
        waitForText(home, "12,580.50");
        type(((MCombinEditText) onTop(home, R.id.et_transfer_money_tran_manage)).mEditText, amount);
        click(onTop(home, R.id.cb_tran_tips));
        click(onTop(home, R.id.btn_submit_tran_manage));
        idleUntil(() -> home.getCurrentFragment() instanceof ShakePaySubmitFragment);
        click(onTop(home, R.id.btn_sms_verify_tran_submit));
        // smsCode stays null until the server has issued a code, so the code is typed only after
        // the SMS request has been handled.
        idleUntil(() -> server.smsCode() != null);
        type(((MCombinEditText) onTop(home, R.id.et_sms_verify_tran_submit)).mEditText, server.smsCode());
        type((EditText) onTop(home, R.id.et_pwd_tran_submit), trade());
        click(onTop(home, R.id.btn_submit_tran_manage));
    }

    @Test
    public void shakeToReceive() throws Exception {
        MainActivity home = openShake();
        click(onTop(home, R.id.proceeds_view));
        idleUntil(() -> home.getCurrentFragment() instanceof ShakeProceedsShakeFragment);
        // Shakes only after the QR image has been set as the view's background.
        idleUntil(() -> onTop(home, R.id.two_dimen_iv).getBackground() != null);
        shake();
        idleUntil(() -> server.requests().contains("ts030701"));
        waitForText(home, "*四");
        click(onTop(home, R.id.btn_confirm));
        idleUntil(() -> home.getCurrentFragment() instanceof ShakeProceedsSuccessFragment);
    }

    @Test
    public void shakeToPayNearbyPayee() throws Exception {
        MainActivity home = openShake();
        click(onTop(home, R.id.payer_view));
        idleUntil(() -> home.getCurrentFragment() instanceof ShakePayerShakeFragment);
        shake();
        idleUntil(() -> home.getCurrentFragment() instanceof ShakePayListFragment);
        clickRow(onTop(home, R.id.mListView), "*四");
        payAndConfirm(home, "100.00");
        idleUntil(() -> home.getCurrentFragment() instanceof ShakePaySuccessFragment);
        waitForText(home, "12,480.50");
    }

    @Test
    public void scanShakePayQrAndPay() throws Exception {
        MainActivity home = openShake();
        // Gives every data source an empty MediaInfo, which the shadow media player needs before
        // it will accept that source during scanning.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        click(onTop(home, R.id.payer_view));
        idleUntil(() -> home.getCurrentFragment() instanceof ShakePayerShakeFragment);
        click(onTop(home, R.id.shake_paye_scan_rb));
        idleUntil(() -> home.getCurrentFragment() instanceof CaptureFragment);
        CaptureFragment capture = (CaptureFragment) home.getCurrentFragment();
        ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf((android.view.SurfaceView) onTop(home, R.id.surface_view)).getFakeSurfaceHolder();
        // The fake holder does not call surfaceCreated on its own, so each registered callback is
        // called by hand, as a real preview surface would be.
        for (SurfaceHolder.Callback callback : surface.getCallbacks()) {
            callback.surfaceCreated(surface);
        }
        // Hands the fragment a decoded QR text directly, with no barcode image, in place of a
        // camera read.
        capture.handleDecode(new Result("SHAKEPAY-6228480011112222333", null, null, BarcodeFormat.QR_CODE), null);
        payAndConfirm(home, "100.00");
        idleUntil(() -> home.getCurrentFragment() instanceof ShakePaySuccessFragment);
        waitForText(home, "12,480.50");
    }

    @Test
    public void shakePayAmountAboveBalance() throws Exception {
        MainActivity home = openShake();
        click(onTop(home, R.id.payer_view));
        shake();
        idleUntil(() -> home.getCurrentFragment() instanceof ShakePayListFragment);
        clickRow(onTop(home, R.id.mListView), "*四");
        idleUntil(() -> home.getCurrentFragment() instanceof ShakePayInputFragment);
        waitForText(home, "12,580.50");
        // 99999.00 is above the 12,580.50 shown, so the app stops with the low-balance message,
        // and ts030603 must never be sent.
        type(((MCombinEditText) onTop(home, R.id.et_transfer_money_tran_manage)).mEditText, "99999.00");
        click(onTop(home, R.id.cb_tran_tips));
        click(onTop(home, R.id.btn_submit_tran_manage));
        waitForText(home, home.getString(R.string.trans_balance_lack));
        assertTrue(!server.requests().contains("ts030603"));
    }

    /** Waits for the app to start the liveness detector and returns what it started. */
    private static ShadowActivity.IntentForResult detectorStarted(MainActivity home) {
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // The one-element array lets the lambda keep what it pops. Each poll removes the next
        // intent started for a result, so any other intents are passed over until the
        // LiveDetectActivity one appears.
        idleUntil(() -> (started[0] = shadowOf(home).getNextStartedActivityForResult()) != null
                && LiveDetectActivity.class.getName().equals(started[0].intent.getComponent().getClassName()));
        return started[0];
    }

    @Test
    public void faceLivenessBeforeShakePay() throws Exception {
        // Turns face checking on in the sample app settings, before openShake logs in.
        server.sample().getJSONObject("app").put("payFaceSwitch", "1");
        MainActivity home = openShake();
        click(onTop(home, R.id.payer_view));
        shake();
        idleUntil(() -> home.getCurrentFragment() instanceof ShakePayListFragment);
        clickRow(onTop(home, R.id.mListView), "*四");
        payAndConfirm(home, "100.00");
        ShadowActivity.IntentForResult detector = detectorStarted(home);
        // the detector itself refuses here: its engine's licence is not valid (and it would end the app 5 s later)
        Robolectric.buildActivity(LiveDetectActivity.class, detector.intent).setup().pause();
        idleUntil(() -> ShadowToast.showedToast("非法授权，请联系示例公司解决"));
        // The refused detector produced no result, so ts000401 must not have been sent yet.
        assertTrue(!server.requests().contains("ts000401"));
        // behind the licence: the detector reports a live face
        shadowOf(home).receiveResult(detector.intent, Activity.RESULT_OK, new Intent().putExtra("resultLiveDetect", 0));
        idleUntil(() -> home.getCurrentFragment() instanceof ShakePaySuccessFragment);
        // After the live result, ts000401 must come before the pay request ts030604.
        assertTrue(server.requests().indexOf("ts000401") < server.requests().indexOf("ts030604"));
        waitForText(home, "12,480.50");
    }

    @Test
    public void faceNotLiveOffersRetry() throws Exception {
        server.sample().getJSONObject("app").put("payFaceSwitch", "1");
        MainActivity home = openShake();
        click(onTop(home, R.id.payer_view));
        shake();
        idleUntil(() -> home.getCurrentFragment() instanceof ShakePayListFragment);
        clickRow(onTop(home, R.id.mListView), "*四");
        payAndConfirm(home, "100.00");
        ShadowActivity.IntentForResult detector = detectorStarted(home);
        // A resultLiveDetect other than the 0 used for a live face leads to the failure message
        // with a retry option.
        shadowOf(home).receiveResult(detector.intent, Activity.RESULT_OK, new Intent().putExtra("resultLiveDetect", -1));
        waitForText(home, home.getString(R.string.reset_psw_msg_fail0));
        click(findText(home, home.getString(R.string.reset_psw_tryagain)));
        // The retry must start the detector again, and the pay request ts030604 must still be
        // absent.
        detectorStarted(home);
        assertTrue(!server.requests().contains("ts030604"));
    }
}
