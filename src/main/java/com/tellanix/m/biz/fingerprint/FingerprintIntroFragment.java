/*
 * Shows the fingerprint setup introduction with no back button, letting the user open
 * FingerprintSetFragment or skip to the current page. A checkbox stores its state under the
 * NOSHOWFP preference, and skipping reuses the login response kept in SellingBankInfo.
 */
package com.tellanix.m.biz.fingerprint;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BaseFragment;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.prefs.PrefsUtil;

import java.util.Map;

public class FingerprintIntroFragment extends BizFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadBackBtnMode(LEFT_BTN_NONE);
        setHeadTitle(R.string.fingerprint_recog_set);
        addContentView(R.layout.fingerprint_intro_fragment);
        bindListeners();
        return mMainView;
    }

    private void bindListeners(){
        findViewById(R.id.tv_fingerprint_set).setOnClickListener(this);
        findViewById(R.id.tv_fingerprint_jump).setOnClickListener(this);
        CheckBox agreeCheckBox = (CheckBox) findViewById(R.id.agree_checkbox);
        // Each toggle writes the current checked state at once, so unchecking reverts the
        // preference.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                PrefsUtil.putBoolean(getActivity(), "NOSHOWFP", isChecked);
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_fingerprint_set:
                // The intro removes itself first in both branches before the next page is opened
                // or resumed.
                removeSelf();
                FingerprintSetFragment.open(this);
                break;
            case R.id.tv_fingerprint_jump:
                skipToNextPage();
                break;
        }
    }

    private void skipToNextPage(){
        removeSelf();
        // The default position is reset before the current fragment is read; a non-null one is
        // cast to BizFragment and given the stored login response, otherwise a new home is
        // started. The progress dialog is dismissed on both paths.
        mActivity.setDefaultPosition();
        BaseFragment fragment = mActivity.getCurrentFragment();
        Map<String, Object> tmap = SellingBankInfo.getInstance()
                .getResponseData();
        if (fragment != null) {
            ProgressDialogHelper.getInstance().dismiss();
            //跳转到请求指纹时的页面
            ((BizFragment)fragment).loginSuccess(tmap);
        } else {
            ProgressDialogHelper.getInstance().dismiss();
            mActivity.startNewHome();
        }
    }

}
