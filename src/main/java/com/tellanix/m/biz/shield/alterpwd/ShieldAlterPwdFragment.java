/*
 * Changes the shield key PIN through MoKeyHelper.modifyPin as soon as the view is built, using the
 * key id kept in ShieldState. On success it opens ShieldSuccessFragment with the value 3, and on
 * cancel from the helper's dialog it closes itself. btn_next starts the change again. Any
 * RESULT_OK that comes back to this fragment is passed on as result 1 before the fragment closes.
 */
package com.tellanix.m.biz.shield.alterpwd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.mobile.biz.shield.MoKeyHelper;
import com.tellanix.mobile.biz.shield.ShieldState;
import com.tellanix.mobile.biz.shield.ShieldSuccessFragment;

public class ShieldAlterPwdFragment extends BizFragment {

    private MoKeyHelper keyHelper;

    private void bindViews() {
        this.findViewById(R.id.btn_next).setOnClickListener(this);
    }

    private void initData() {
        startPwdChange();
    }

    private void startPwdChange() {
        // Each call builds a new MoKeyHelper and stores it in keyHelper, so onBackPressed works on
        // the most recent helper; the second listener passed to modifyPin closes this page.
        this.keyHelper = new MoKeyHelper(mActivity);

        this.keyHelper.modifyPin(ShieldState.getInstance().getKeyId(), new MoKeyHelper.ResultCallback() {
            @Override
            public void onResult(int errorCode, String msg, String result) {
                ShieldSuccessFragment.startForResult(ShieldAlterPwdFragment.this, 3);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View textView) {
                removeSelf();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back cancels a shown key UI first and leaves the page only when none is shown.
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
                startPwdChange();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle(R.string.shield_alter_pwd_title);
        addContentView(R.layout.shield_alter_pwd_fragment);
        bindViews();
        initData();
        return mMainView;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        // Unlike the activation pages, this check accepts any request code.
        if (resultCode == RESULT_OK) {
            this.setResult(1);
            this.removeSelf();
        }
        super.onFragmentResult(requestCode, resultCode, data);
    }

}
