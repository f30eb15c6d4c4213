/*
 * Shows the end page of a payment. It is opened from PartyConfirmFragment, which was opened from
 * PartyInputFragment, so the flow shown places three fragments. Pressing btn_ok calls
 * mActivity.removeTopFragment(3).
 */
package com.tellanix.m.biz.party.pay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.base.fragment.SuccessFragment;

public class PartySuccessFragment extends SuccessFragment {

    private void initViews() {
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    public static void open(BizFragment parent) {
        PartySuccessFragment fragment = new PartySuccessFragment();
        parent.addFragment(fragment);
    }

    @Override
    public void onClick(View v) {
        // Only btn_ok is handled here. Other clicks do nothing, and the base onClick is not
        // called.
        if (R.id.btn_ok == v.getId()) {
            mActivity.removeTopFragment(3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle("交党费");
        addContentView(R.layout.party_success_fragment);

        initViews();
        return mMainView;
    }
}
