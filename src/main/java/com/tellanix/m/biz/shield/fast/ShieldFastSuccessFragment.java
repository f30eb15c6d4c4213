/*
 * Success page for a quick reset on the shield_ar_success_fragment layout. It looks up its views
 * once, fills the title text and shows an ad block with a fixed code. Its btn_ok sets RESULT_OK
 * and removes the page.
 */
package com.tellanix.m.biz.shield.fast;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.SuccessFragment;

/**
 * 快速重置成功页，确定后返回结果1
 */
public class ShieldFastSuccessFragment extends SuccessFragment {

    /**
     * Set by bindViews; it stays null until onCreateView has run.
     */
    private TextView titleView;

    private void bindViews() {
        this.titleView = (TextView) this.findViewById(R.id.tv_success_title);
        this.findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // There is no default branch, so any other id is left to the base class's onClick.
            case R.id.btn_ok:
                setResult(RESULT_OK);
                this.removeSelf();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle(R.string.shield_title_reset);
        addContentView(R.layout.shield_ar_success_fragment);
        // This must come after addContentView, because both views it looks up live in that layout;
        // titleView is used on the next line.
        bindViews();
        this.titleView.setText(R.string.shield_reset_success);
        showAd("083003E");
        return mMainView;
    }
}
