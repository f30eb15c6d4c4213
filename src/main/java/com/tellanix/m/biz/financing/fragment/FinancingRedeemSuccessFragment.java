/*
 * Shows the result of a completed redemption from the prdName, bankAcctNo and vol arguments that
 * FinancingRedeemFragment.doSucess supplies. Its confirm button sets
 * HomePageFragment.pendingHiddenCode, returns RESULT_OK and removes the fragment.
 */
package com.tellanix.m.biz.financing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.SuccessFragment;
import com.tellanix.mbank.biz.home.HomePageFragment;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MTextSpanUtile;

public class FinancingRedeemSuccessFragment extends SuccessFragment {

    private void initViews() {
        Bundle bundle = getArguments();
        TextView nameText = (TextView) findViewById(R.id.tv_name);
        nameText.setText(bundle.getString("prdName"));

        TextView accountText = (TextView) findViewById(R.id.tv_account);
        // The account number is formatted with StringUtil.forSpaceforSpecial, the same way as on
        // the redeem form.
        accountText.setText(StringUtil.forSpaceforSpecial(bundle.getString("bankAcctNo")));

        TextView shareText = (TextView) findViewById(R.id.tv_share);
        // The share shown is the vol from the server response, not the amount the user typed.
        shareText.setText(MTextSpanUtile.getSpannableString(bundle.getString("vol")));

        findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// setResult(RESULT_OK) makes FinancingRedeemFragment close itself as well, so confirm
            	// returns past the finished form.
            	HomePageFragment.pendingHiddenCode = 28;
                setResult(RESULT_OK);
                removeSelf();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound only after the layout is added, and showAd runs after initViews.
        super.onCreateView(inflater, container, savedInstanceState);
        addContentView(R.layout.financing_redeem_success);
        setHeadTitle(R.string.financing_payback);
        setmHelpId(162);
        initViews();
        showAd("013001E");
        return mMainView;
    }
}
