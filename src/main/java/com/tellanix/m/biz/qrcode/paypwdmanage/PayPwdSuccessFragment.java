/*
 * Shows the final page after a payment-password action, choosing the title, header text and ad
 * slot from the "part" argument. The four known values, "alter", "reset", "open" and "close", each
 * set their own strings and pass a fixed code to showAd. Any other value, or no arguments, leaves
 * the title and header unset here and shows no ad. The confirm button reports a result and closes
 * the page.
 */
package com.tellanix.m.biz.qrcode.paypwdmanage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.SuccessFragment;

/**
 * 成功页面.
 *
 */
public class PayPwdSuccessFragment extends SuccessFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        addContentView(R.layout.paypwd_success);
        final TextView headText = (TextView) findViewById(R.id.head);
        String part;
        Bundle bundle = getArguments();
        if (bundle != null) {
            part = bundle.getString("part");
            String adCode;
            // part is compared by calling equals on the value itself, so whenever arguments are
            // present they must include a "part" string.
            if (part.equals("alter")) {
                setHeadTitle(getString(R.string.paypwd_alter_success_title));
                headText.setText(getString(R.string.paypwd_alter_success_head));
                // 广告位参数
                adCode = "039001E";
                showAd(adCode);
            } else if (part.equals("reset")) {
                setHeadTitle(getString(R.string.paypwd_reset_success_title));
                headText.setText(getString(R.string.paypwd_reset_success_head));
                // 广告位参数
                adCode = "040001E";
                showAd(adCode);
            } else if (part.equals("open")) {
                setHeadTitle(getString(R.string.paypwd_open_success_title));
                headText.setText(getString(R.string.paypwd_open_success_head));
                adCode = "041001E";
                showAd(adCode);
            } else if (part.equals("close")) {
                setHeadTitle(getString(R.string.paypwd_close_success_title));
                headText.setText(getString(R.string.paypwd_close_success_head));
                adCode = "041002E";
                showAd(adCode);

            }
        }
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirm reports result 1 to the opener and closes; PayPwdAlterFragment checks
                // for RESULT_OK under request code 101 when this page returns.
                PayPwdSuccessFragment.this.setResult(1);
                PayPwdSuccessFragment.this.removeSelf();
            }
        });
        return mMainView;
    }

}
