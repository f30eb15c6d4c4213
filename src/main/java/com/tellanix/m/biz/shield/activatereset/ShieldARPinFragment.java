/*
 * Drives the PIN step of shield activation or reset. The arguments pick the mode, and onCreateView
 * sends the first status request through a ShieldPageController. doSucess then hands the returned
 * keyId or eventData to MoKeyHelper, which activates or resets the key. In the helper's callback
 * the shield is marked enabled in ShieldState and a success page is opened with request code 100;
 * when that page returns RESULT_OK, this fragment reports result 1 and removes itself. The
 * btn_next button sends the same status request again, and Back first closes any key UI the helper
 * is showing.
 */
package com.tellanix.m.biz.shield.activatereset;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BaseStepFragment;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.mobile.biz.shield.MoKeyHelper;
import com.tellanix.mobile.biz.shield.ShieldPageController;
import com.tellanix.mobile.biz.shield.ShieldState;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;

import java.util.Map;

public class ShieldARPinFragment  extends BaseStepFragment {

    /**
     * True for activation and false for reset; it is set only from the KEY_TYPE argument and is
     * forwarded to the success page.
     */
    private boolean activateMode;
    private boolean faceMode = false;
    private TextView pinMsgView;

    private ShieldPageController activator;
    private MoKeyHelper keyHelper;


    private void bindViews() {
        this.pinMsgView = (TextView) this.findViewById(R.id.tv_pin_msg);
        this.findViewById(R.id.btn_next).setOnClickListener(this);
    }

    /**
     * Picks the request by activateMode: activation calls requestShieldStatus and reset calls
     * requestResetStatus, and both pass this fragment as the receiver.
     */
    private void runFlow(ShieldPageController controller) {
        if (this.activateMode==true) controller.requestShieldStatus(this);
        else controller.requestResetStatus(this);
    }

    /**
     * key is final so the anonymous callback can store the same value in ShieldState before it
     * opens the success page.
     */
    private void activateWithKey(final String key) {
        this.keyHelper.activate(key, new MoKeyHelper.ResultCallback() {
            public void onResult(int errorCode, String msg, String result) {
                ShieldState.getInstance().enableShieldWithKey(mActivity, key, keyHelper.getDeviceId());
                openSuccessPage();
            }
        });
    }

    /**
     * Reads the mode flags and sets the step indicator, head title and PIN message to match. With
     * no arguments nothing here runs, so activateMode keeps its default false and the activation
     * title set in onCreateView stays.
     */
    private void applyArguments() {
        Bundle args = this.getArguments();
        if (args != null) {
            this.activateMode = args.getBoolean("KEY_TYPE", true);
            this.faceMode = args.getBoolean("KEY_FACE", false);

            if (this.activateMode==true) {
                setStep3(mMainView,true,true,true);
                this.setHeadTitle(R.string.shield_title_activate);
                this.pinMsgView.setText(R.string.shield_activate_pin);
            } else {
                // Reset uses setStep3 only in face mode and setStep2 otherwise.
                if (this.faceMode)
                    setStep3(mMainView,true,true,true);
                else
                    setStep2(mMainView,true,true);

                this.setHeadTitle(R.string.shield_title_reset);
                this.pinMsgView.setText(R.string.shield_reset_pin);
            }
        }
    }

    private void resetWithEventData(final String eventData) {
        // Reset reuses the key id already stored in ShieldState rather than one from the response,
        // and writes that same id back when it enables the shield.
        final String keyId = ShieldState.getInstance().getKeyId();
        this.keyHelper.reset(keyId, eventData, new MoKeyHelper.ResultCallback() {
            public void onResult(int errorCode, String msg, String result) {
                ShieldState.getInstance().enableShieldWithKey(mActivity, keyId, keyHelper.getDeviceId());
                openSuccessPage();
            }
        });
    }

    /**
     * Both flags go to the success page so it shows the matching title and text; 100 is the
     * request code that onFragmentResult checks.
     */
    private void openSuccessPage() {
        BizFragment fragment = new ShieldARSuccessFragment();
        Bundle args = new Bundle();
        args.putBoolean("KEY_TYPE", activateMode);
        args.putBoolean("KEY_FACE", faceMode);
        fragment.setArguments(args);
        addFragmentForResult(fragment, 100);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        ProgressDialogHelper.getInstance().dismiss();
        Map data = response.getData();
        if ("ts300106".equals(requestBankInterface)) {
            activateWithKey((String) data.get("keyId"));
        } else if ("ts300203".equals(requestBankInterface)) {
            resetWithEventData((String) data.get("eventData"));
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface, String... extendInfos) {
        // For either of these two statuses the normal handling is replaced by an error dialog
        // whose button sets RESULT_OK and closes this page; returning true skips the pre-filter in
        // super.
        if("E010115910013".equals(response.getStatus()) || "E010115910011".equals(response.getStatus())){
            ProgressDialogHelper.getInstance().dismiss();
            DialogManager.getInstance().showErrorDialog(mActivity, getString(R.string.input_error), response.getError_message(), response.getStatus(), new View.OnClickListener() {
                @Override
                public void onClick(View textView) {
                    setResult(RESULT_OK);
                    removeSelf();
                }
            });
            return true;
        }
        return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
    }


    @Override
    public void onBackPressed() {
        // While the key UI is shown, Back cancels that UI instead of leaving the page.
        if(keyHelper != null && keyHelper.engine.moKeyUIIsShow()){
            keyHelper.engine.moKeyUICancel();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_next:
                runFlow(activator);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle(R.string.shield_title_activate);
        addContentView(R.layout.shield_ar_pin_fragment);
        bindViews();
        applyArguments();
        // The controller is kept in activator so btn_next can resend the same request; the first
        // request goes out as soon as the view is built, before keyHelper is created.
        activator = new ShieldPageController(this);
        runFlow(activator);
        keyHelper = new MoKeyHelper(mActivity);
        return mMainView;

    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        // Only a RESULT_OK from the success page opened with code 100 ends this step, passing
        // result 1 on.
        if (resultCode == RESULT_OK && requestCode == 100) {
            this.setResult(1);
            this.removeSelf();
        }
        super.onFragmentResult(requestCode, resultCode, data);
    }

}
