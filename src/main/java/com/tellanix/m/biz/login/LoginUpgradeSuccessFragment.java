/*
 * Shows the outcome of an upgrade and offers one OK button, which sets RESULT_OK and removes this
 * fragment; that result is what the upgrade screen's onFragmentResult reacts to for request 0x65.
 * A true "part" argument hides tv_tip, false shows it, and with no arguments the layout's default
 * visibility stands.
 */
package com.tellanix.m.biz.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;

public class LoginUpgradeSuccessFragment extends BizFragment {

    private Button okBtn;

    private View.OnClickListener okClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setResult(RESULT_OK);
            removeSelf();
        }
    };

    private void initViews(){
        okBtn = (Button) findViewById(R.id.ok_successBtn);
        okBtn.setOnClickListener(okClickListener);
        Bundle b = getArguments();
        if (b != null) {
            if (b.getBoolean("part")) {
                findViewById(R.id.tv_tip).setVisibility(View.GONE);
            } else {
                findViewById(R.id.tv_tip).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        addContentView(R.layout.login_upgrade_success);
        // The header back and right buttons and sliding are all turned off, so the OK button is
        // the control set up to leave.
        setHeadBackBtnMode(LEFT_BTN_NONE);
        setHeadRightBtnMode(RIGHT_BIN_NONE);
        setSlidingMode(SLIDING_MODE_NONE);
        setHeadTitle(R.string.e_login_register_title);
        initViews();
        return mMainView;
    }

}
