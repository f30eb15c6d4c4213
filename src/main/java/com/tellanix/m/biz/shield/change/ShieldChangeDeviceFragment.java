/*
 * Guides moving the shield key to another device, either by showing a QR code on the current
 * device or by verifying one scanned elsewhere. onCreateView creates the MoKeyHelper before
 * setupByMode, because scan mode calls verifyDevice straight away and needs it. In display mode,
 * doSucess stores the ts300501 eventData, and showChangeQrCode turns it through changeImage into
 * the text that showQrCodeDialog draws. That dialog is tied to a shared countdown so that when
 * either one ends, the other closes too. A success page returning RESULT_OK closes this page with
 * OK.
 */
package com.tellanix.m.biz.shield.change;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.qrcode.QrBitmapFactory;
import com.tellanix.mobile.biz.shield.MoKeyHelper;
import com.tellanix.mobile.biz.shield.ShieldPageController;
import com.tellanix.mobile.biz.shield.ShieldState;
import com.tellanix.mobile.biz.shield.ShieldSuccessFragment;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DensityUtil;
import com.tellanix.m.utils.TimerTaskUtil;

import java.util.Map;

/**
 * Two modes, chosen by IS_QRSCAN_KEY. In scan mode the scanned text in RESULT_KEY is verified at
 * once. Otherwise the page requests security info (ts300501), passes the returned eventData to
 * changeImage and shows the resulting QR code for five minutes.
 */
public class ShieldChangeDeviceFragment extends BizFragment {
    /**
     * Argument keys: a boolean that chooses scan mode, and the scanned text, which is read only in
     * that mode.
     */
    public static String IS_QRSCAN_KEY = "isqrscan_key";
    public static String RESULT_KEY = "result_key";

    private MoKeyHelper pinVerifier;
    /**
     * The scanned text is kept so that Next can retry verifyDevice with the same input.
     */
    private String resultData;
    /**
     * Holds the eventData from the last ts300501 response; showChangeQrCode does nothing while it
     * is null.
     */
    private String eventData;

    private TextView setDevicesTip, changeDeviceTip, passwordTip;
    //是否是扫码获取图片
    private boolean isQrScan = false;

    private void bindViews() {
        setDevicesTip = (TextView) findViewById(R.id.tv_set_devices_tip);
        changeDeviceTip = (TextView) findViewById(R.id.tv_change_device_tip);
        findViewById(R.id.btn_next).setOnClickListener(this);
        passwordTip = (TextView) findViewById(R.id.tv_password_tip);

    }

    /**
     * Code 0 enables the shield with the helper's device id and opens the success page. Code
     * 160226 (the only other code userChange forwards) closes this page. Any other code leaves the page open, so Next can retry with the
     * same scanned text.
     */
    private void verifyDevice(String qrcodeResult) {
        ShieldState currentState = ShieldState.getInstance();
        String keyId = currentState.getKeyId();
        pinVerifier.userChange(keyId, qrcodeResult, new MoKeyHelper.ResultCallback() {

            @Override
            public void onResult(int errorCode, String msg, String result) {
                if (errorCode == 0) {
                    ShieldState.getInstance().enableShield(mActivity, pinVerifier.getDeviceId());
                    ShieldSuccessFragment.startForResult(ShieldChangeDeviceFragment.this, 2);
                } else if (errorCode == 160226) {
                    removeSelf();
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeSelf();
            }
        });
    }

    /**
     * Requires arguments to be set, since getArguments() is dereferenced without a null check; a
     * missing IS_QRSCAN_KEY reads as false and selects display mode. Runs after bindViews because
     * both branches change the tip views.
     */
    private void setupByMode() {
        isQrScan = getArguments().getBoolean(IS_QRSCAN_KEY);
        if (isQrScan) {
            setDevicesTip.setVisibility(View.VISIBLE);
            passwordTip.setVisibility(View.VISIBLE);
            changeDeviceTip.setText(getString(R.string.shield_change_device_tip2));
            resultData = getArguments().getString(RESULT_KEY);
            verifyDevice(resultData);
        }
        else {
            setDevicesTip.setVisibility(View.GONE);
            passwordTip.setVisibility(View.GONE);
            changeDeviceTip.setText(getString(R.string.shield_change_device_tip));
            ShieldPageController controller = new ShieldPageController(this);
            controller.requestSecurityInfo(this);
        }
    }

    /**
     * The QR side is three fifths of the screen width, with the integer division done first: on a
     * 1080 px display, 1080 / 5 = 216, times 3 = 648 px.
     */
    private void showQrCodeDialog(String data) {
        Bitmap img = QrBitmapFactory.createQrBitmap(data,
                DensityUtil.getDisplayWidth(mActivity) / 5 * 3);

        View view = LayoutInflater.from(mActivity).inflate(R.layout.alert_shield_qrcode, null);
        ImageView alertImg = (ImageView) view.findViewById(R.id.alert_img);
        TextView timerTv = (TextView) view.findViewById(R.id.tv_timer);
        alertImg.setImageBitmap(img);
        DialogManager.getInstance().showViewWithDismiss(mActivity,view,true,new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //弹窗消失是停止倒计时
                TimerTaskUtil.getInstance().onStop();
            }
        });
        //开启倒计时
        TimerTaskUtil.getInstance().startGet(mActivity, timerTv, new TimerTaskUtil.ITimer() {
            @Override
            public void onTick(long millisUntilFinished, int secondsLeft) {

            }

            @Override
            public void onStart() {

            }

            // The countdown runs 300000 ms (five minutes) in 1000 ms steps on timerTv; when it
            // stops, the dialog is dismissed, so the code is shown for at most that long.
            @Override
            public void onStop() {
                DialogManager.getInstance().dismiss();
            }
        }, 300000L, 1000L);
    }

    private void showChangeQrCode() {
        ShieldState currentState = ShieldState.getInstance();
        String keyId = currentState.getKeyId();
        // Without a key id or eventData no QR code is made and nothing is shown; pressing Next
        // requests the security info again.
        if (keyId == null || eventData == null) {
            return;
        }

        pinVerifier.changeImage(keyId, eventData, new MoKeyHelper.ResultCallback() {

            @Override
            public void onResult(int errorCode, String msg, String result) {
                // Only code 0 shows the QR text returned in result; any other code leaves the page
                // as it is.
                if ( errorCode==0) {
                    showQrCodeDialog(result);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeSelf();
            }
        });

    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        ProgressDialogHelper.getInstance().dismiss();
        Map<String, Object> data = response.getData();

        // Only ts300501 is acted on, but the progress dialog is dismissed and the base handler
        // runs for every response.
        if ("ts300501".equals(requestBankInterface)) {
            eventData = (String) data.get("eventData");
            showChangeQrCode();
        }

        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface, String... extendInfos) {
        // These two statuses are handled here: the progress dialog is closed, the server's error
        // message and status are shown, and confirming closes the page. Returning true skips the
        // base filter for them; any other status goes on to the base filter.
        if ("E010115910013".equals(response.getStatus())
                || "E010115910011".equals(response.getStatus())) {
            ProgressDialogHelper.getInstance().dismiss();

            DialogManager.getInstance().showErrorDialog(
                    mActivity,
                    getString(R.string.input_error),
                    response.getError_message(),
                    response.getStatus(),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removeSelf();
                        }
                    });
            return true;
        }
        return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
    }

    @Override
    public void onBackPressed() {
        // While the key's PIN UI is showing, Back cancels it instead of leaving the page.
        if (pinVerifier != null && pinVerifier.engine.moKeyUIIsShow()) {
            pinVerifier.engine.moKeyUICancel();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        final int id = v.getId();

        if (id == R.id.btn_next) {
            // Next repeats the current mode's step: scan mode re-verifies the stored text, and
            // display mode requests the security info again.
            if (isQrScan) {
                verifyDevice(resultData);
            } else {
                new ShieldPageController(this).requestSecurityInfo(this);
            }


        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle(R.string.shield_title_change);
        addContentView(R.layout.shield_change_device_fragment);


        // Created before setupByMode, which may call verifyDevice at once in scan mode.
        pinVerifier = new MoKeyHelper(mActivity);


        bindViews();
        setupByMode();

        return mMainView;
    }


    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        // Any request code with RESULT_OK closes this page with OK; the base handler always runs
        // afterwards.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            removeSelf();
        }
        super.onFragmentResult(requestCode, resultCode, data);
    }
}
