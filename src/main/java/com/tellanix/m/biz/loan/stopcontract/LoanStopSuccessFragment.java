package com.tellanix.m.biz.loan.stopcontract;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.SuccessFragment;

/**
 * @Description 终止合同 - 成功界面
 */
public class LoanStopSuccessFragment extends SuccessFragment {

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ok_success_btn) {
            // Result 1 lets LoanStopContractFragment close itself as well.
            setResult(RESULT_OK);
            this.removeSelf();
        } else {
            super.onClick(view);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle("终止合同");
        addContentView(R.layout.loan_success_fragment);
        ((TextView) findViewById(R.id.tv_response_text)).setText(R.string.loan_stop_contract_success);
        findViewById(R.id.ll_response_amts).setVisibility(View.GONE);
        findViewById(R.id.ok_success_btn).setOnClickListener(this);
        return mMainView;
    }
}
