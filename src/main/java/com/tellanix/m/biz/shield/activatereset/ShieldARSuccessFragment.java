/*
 * Shows the end page of shield activation or reset. The KEY_TYPE and KEY_FACE arguments choose the
 * head title, the success text and the tag passed to showAd. btn_ok returns RESULT_OK and closes
 * the page, which the PIN page treats as the end of its step.
 */
package com.tellanix.m.biz.shield.activatereset;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.SuccessFragment;

public class ShieldARSuccessFragment  extends SuccessFragment {

    private boolean activateMode;
    private boolean faceMode = false;
    private TextView titleView;


    private void bindViews() {
        this.titleView = (TextView) this.findViewById(R.id.tv_success_title);
        this.findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    /**
     * Activation uses tag 083001E and reset uses 083002E. With no arguments no ad is shown and the
     * activation title set in onCreateView stays; faceMode is read but changes nothing here.
     */
    private void applyArguments() {
        Bundle args = getArguments();
        if (args != null) {
            this.activateMode = args.getBoolean("KEY_TYPE", true);
            this.faceMode = args.getBoolean("KEY_FACE", false);

            String adTag = null;

            if (this.activateMode==true) {
                this.setHeadTitle(R.string.shield_title_activate);
                this.titleView.setText(R.string.shield_activate_success);
                adTag = "083001E";
            } else {
                this.setHeadTitle(R.string.shield_title_reset);
                this.titleView.setText(R.string.shield_reset_success);
                adTag = "083002E";
            }
            showAd(adTag);
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first so the buttons handled by the base class still work.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_ok:
                setResult(RESULT_OK);
                this.removeSelf();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle(R.string.shield_title_activate);
        addContentView(R.layout.shield_ar_success_fragment);
        bindViews();
        applyArguments();
        return mMainView;
    }
}
