/*
 * Shows the old and new account numbers passed as "oldAcctNo" and "newAcctNo" arguments after an
 * account change. Its OK button returns RESULT_OK and removes the screen, which the caller's
 * request-100 handler turns into closing itself as well.
 */
package com.tellanix.m.biz.loan.alteracct;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.SuccessFragment;
import com.tellanix.m.utils.StringUtil;

/**
 * 说明 更换贷款关联账户成功
 */
public class LoanAlterAcctSuccessFragment extends SuccessFragment {

    private TextView oldAcctView, newAcctView;

    private void initViews() {
        oldAcctView = (TextView) findViewById(R.id.tv_old_acct);
        newAcctView = (TextView) findViewById(R.id.tv_new_acct);
    }

    /**
     * Without arguments neither account text is set and no click listener is attached to btn_ok.
     */
    private void fillData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String oldAcct = bundle.getString("oldAcctNo");
            String newAcct = bundle.getString("newAcctNo");
            oldAcctView.setText(StringUtil.forSpacefor(oldAcct));
            newAcctView.setText(StringUtil.forSpacefor(newAcct));
            findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The caller waits for this RESULT_OK to close the change-account screen
                    // beneath.
                    setResult(RESULT_OK);
                    removeSelf();
                }
            });
        }

    }

    /**
     * initViews must run before fillData, which writes into the views it finds; the ad slot
     * "055001E" is shown last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle(getString(R.string.loan_relevance_acct_title));
        addContentView(R.layout.loan_alter_acct_success_fragment);
        initViews();
        fillData();
        showAd("055001E");
        return mMainView;
    }
}
