/*
 * Confirmation screen shown after a financing product is cancelled. It fills the serial number,
 * product name, account and amount from the arguments that FinancingCancelFragment builds from the
 * ts100801 reply. It also shows an ad with a fixed slot id. Its confirm button returns RESULT_OK,
 * which makes the calling fragment close as well.
 */
package com.tellanix.m.biz.financing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.SuccessFragment;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MTextSpanUtile;

/**
 * 解约产品成功
 */

public class FinancingCancelSuccess extends SuccessFragment{

    private void initViews() {
        // The keys read here must match the ones FinancingCancelFragment.doSucess puts into the
        // Bundle; a missing key shows as empty or null text.
        Bundle args = getArguments();
        ((TextView)findViewById(R.id.tv_serial)).setText(args.getString("serialNo"));
        ((TextView)findViewById(R.id.tv_name)).setText(args.getString("prdName"));
        ((TextView)findViewById(R.id.tv_account)).setText(StringUtil.forSpaceforSpecial(args.getString("bankAcctNo")));
        ((TextView)findViewById(R.id.tv_sum)).setText(MTextSpanUtile.getSpannableStringWithRmb(args.getString("amount")));

        findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // RESULT_OK is what makes FinancingCancelFragment report OK and remove itself too.
                setResult(RESULT_OK);
                removeSelf();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        addContentView(R.layout.financing_cancel_success);
        setHeadTitle(R.string.financing_cancel_title);
        setmHelpId(163);
        initViews();
        showAd("014001E");
        return mMainView;
    }
}
