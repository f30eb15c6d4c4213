/*
 * Hosts a two-tab pager whose left tab lists drawing records and whose right tab lists repayment
 * records.
 */
package com.tellanix.m.biz.loan.record;

import android.os.Bundle;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BaseTwoTabFragment;

/**
 * 贷款-查询记录
 */
public class LoanRecordFragment extends BaseTwoTabFragment {

    @Override
    protected void initData() {
        setHeadTitle(R.string.loan_title_record);

        String loanDrawings = this.getResources().getString(R.string.loan_title_drawings_record);
        String loanRepay = this.getResources().getString(R.string.loan_title_repay_record);
        rbLeftTab.setText(loanDrawings);
        rbRightTab.setText(loanRepay);

        Bundle bundle = this.getArguments();
        // Both tabs get the same argument bundle, so the drawing tab can read its first page from
        // KEY_DATA.
        mPagerAdapter.addTab(LoanDrawRecordFragment.class, bundle, loanDrawings);
        mPagerAdapter.addTab(LoanRepayRecordFragment.class, bundle, loanRepay);
        mViewPager.setAdapter(mPagerAdapter);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A result OK for request code 100 is forwarded to this fragment's caller before it
        // removes itself.
        if (100 == requestCode &&
                RESULT_OK == resultCode) {
            setResult(RESULT_OK);
            removeSelf();
        }
    }
}
