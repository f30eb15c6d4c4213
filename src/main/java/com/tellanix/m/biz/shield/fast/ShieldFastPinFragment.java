/*
 * Lets the user reset the shield key with a PIN on this device. onCreateView wires up Next, keeps
 * one ShieldPageController for all requests and starts the flow at once, then creates the
 * MoKeyHelper later in the same call. The success page is opened with request code 100, the only
 * code onFragmentResult accepts, and its RESULT_OK closes this page with OK.
 */
package com.tellanix.m.biz.shield.fast;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.mobile.biz.shield.MoKeyHelper;
import com.tellanix.mobile.biz.shield.ShieldPageController;
import com.tellanix.mobile.biz.shield.ShieldState;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;

import java.util.Map;

/**
 * Requests the device list (ts300902) on open and on Next. The returned eventData is passed on to
 * fastReset, and a successful PIN stores the key and device id, then opens the success page.
 */
public class ShieldFastPinFragment extends BizFragment {

    /**
     * The state of its PIN UI decides what Back does.
     */
    private MoKeyHelper pinVerifier;
    private ShieldPageController flowLauncher;

    private void bindViews() {
        findViewById(R.id.btn_next).setOnClickListener(this);
    }

    private void submitPin(String eventData) {
        ShieldState currentState = ShieldState.getInstance();
        // keyId is read once before the PIN prompt, so the key stored on success is the one the
        // reset used.
        final String keyId = currentState.getKeyId();
        pinVerifier.fastReset(keyId, eventData, new MoKeyHelper.ResultCallback() {
            @Override
            public void onResult(int errorCode, String msg, String result) {
                // Any nonzero code ends the flow silently; pressing Next starts it again from the
                // device-list request.
                if (errorCode != 0) {
                    return;
                }
                String deviceId = pinVerifier.getDeviceId();
                ShieldState.getInstance().enableShieldWithKey(mActivity, keyId, deviceId);
                openSuccessPage();
            }
        });
    }

    private void startFlow() {
        flowLauncher.requestDeviceList(this);//开启流程
    }

    private void openSuccessPage() {
        ShieldFastSuccessFragment target = new ShieldFastSuccessFragment();
        addFragmentForResult(target, 100);
    }


    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        // The progress dialog is dismissed for every response; only ts300902 moves on to the PIN
        // step.
        ProgressDialogHelper.getInstance().dismiss();
        Map<String, Object> data = response.getData();
        if ("ts300902".equals(requestBankInterface)) {
            String eventData = (String) data.get("eventData");
            submitPin(eventData);
        }

        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    public void onBackPressed() {
        // Back cancels the PIN UI when it is showing, and leaves the page only otherwise.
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
            startFlow();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle(R.string.shield_title_pincode);
        addContentView(R.layout.shield_fast_pin_fragment);

        bindViews();
        flowLauncher = new ShieldPageController(this);
        startFlow();

        pinVerifier = new MoKeyHelper(mActivity);

        return mMainView;
    }


    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        // Only RESULT_OK from request code 100 closes the page with OK.
        if (resultCode == RESULT_OK && requestCode == 100) {
            setResult(RESULT_OK);
            removeSelf();
        }
        super.onFragmentResult(requestCode, resultCode, data);
    }
}
