/*
 * Shows the details of the shield certificate passed in as a serialized response under KEY_DATA,
 * and lets the user update it. Pressing Update asks ShieldPageController for the certificate
 * detail. When the ts300702 response arrives, doSucess hands its eventData and the stored key id
 * to MoKeyHelper.update, whose callback opens the success page. The helper is created only at that
 * point, so onBackPressed checks it for null before asking whether its PIN UI is showing.
 * onCreateView must add the layout before bindViews and bindData, since both read views from it.
 */
package com.tellanix.m.biz.shield.certificate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.mobile.biz.shield.MoKeyHelper;
import com.tellanix.mobile.biz.shield.ShieldPageController;
import com.tellanix.mobile.biz.shield.ShieldState;
import com.tellanix.mobile.biz.shield.ShieldSuccessFragment;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;

import java.util.Map;

public class ShieldCertFragment extends BizFragment {

    /**
     * Stays null until the first ts300702 response, and a new helper replaces it on each later
     * one.
     */
    private MoKeyHelper pinVerifier;
    private TextView serialNumberView, inDateView, expireDateView, statusView, tipView;
    private View tipLayout;

    private void bindViews() {
        serialNumberView = (TextView) findViewById(R.id.tv_serial_number);
        inDateView = (TextView) findViewById(R.id.tv_indate);
        expireDateView = (TextView) findViewById(R.id.tv_expire_date);
        statusView = (TextView) findViewById(R.id.tv_status);
        tipView = (TextView) findViewById(R.id.tv_tip);
        tipLayout = findViewById(R.id.view_tip);

        findViewById(R.id.btn_update).setOnClickListener(this);
    }

    /**
     * Fills the views only when KEY_DATA holds a string; without arguments the layout keeps its
     * defaults. certFlag "0" marks the certificate as out of date and "1" as normal, both with a
     * visible tip. "2" shows normal and hides the tip but keeps its space (INVISIBLE, not GONE).
     * Any other value leaves status and tip untouched.
     */
    private void bindData() {
        Bundle args = getArguments();
        if (args != null && args.getString("KEY_DATA") != null) {
            MBSResponse response = getMBSResponse(args.getString("KEY_DATA"));
            Map<String, Object> data = response.getData();
            serialNumberView.setText((CharSequence) data.get("serialNumber"));
            inDateView.setText((CharSequence) data.get("beforeDate"));
            expireDateView.setText((CharSequence) data.get("afterDate"));

            String flag = (String) data.get("certFlag");
            if ("0".equals(flag)) {
                statusView.setText(R.string.shield_cert_out);
                tipView.setText(R.string.shield_cert_out_msg);
                tipLayout.setVisibility(View.VISIBLE);
            } else if ("1".equals(flag)) {
                statusView.setText(R.string.shield_cert_normal);
                tipView.setText(R.string.shield_cert_normal_msg);
                tipLayout.setVisibility(View.VISIBLE);
            } else if ("2".equals(flag)) {
                statusView.setText(R.string.shield_cert_normal);
                tipLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the key's PIN UI is up, Back only cancels it and the page stays open.
        if (pinVerifier != null && pinVerifier.engine.moKeyUIIsShow()) {
            pinVerifier.engine.moKeyUICancel();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        // The progress dialog is dismissed for every successful response, not just ts300702, and
        // the base handler always runs afterwards and supplies the return value.
        ProgressDialogHelper.getInstance().dismiss();
        if ("ts300702".equals(requestBankInterface)) {
            String eventData = (String) response.getData().get("eventData");

            ShieldState currentState = ShieldState.getInstance();
            String keyId = currentState.getKeyId();
            pinVerifier = new MoKeyHelper(mActivity);
            pinVerifier.update(keyId, eventData, new MoKeyHelper.ResultCallback() {
                @Override
                public void onResult(int errorCode, String msg, String result) {
                    // The success page opens whatever errorCode is returned.
                    ShieldSuccessFragment.startForResult(ShieldCertFragment.this, 4);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the helper fires this listener, the page is removed without setting a
                    // result.
                    removeSelf();
                }
            });

        }

        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        final int id = v.getId();

        if (id == R.id.btn_update) {
            ShieldPageController controller = new ShieldPageController(this);
            controller.requestCertDetail(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle(R.string.shield_title_certificate);
        addContentView(R.layout.shield_cert_fragment);

        bindViews();
        bindData();

        return mMainView;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        // Only RESULT_OK with request code 100 reports OK to the caller and closes this page; the
        // base handler still runs for every result.
        if (resultCode == RESULT_OK && requestCode == 100) {
            setResult(RESULT_OK);
            removeSelf();
        }
        super.onFragmentResult(requestCode, resultCode, data);
    }
}
