/*
 * Hosts the delegate-trade screen as two pager tabs, current orders and history, and passes this
 * fragment's own arguments to both. When a child screen returns RESULT_OK, this screen also sets
 * RESULT_OK and removes itself, passing success up to its caller.
 */
package com.tellanix.m.biz.financing.delegate;

import android.content.res.Resources;
import android.os.Bundle;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BaseTwoTabFragment;

/**
 * 理财委托交易
 * 
 */
public class FinancingDelegateFragment extends BaseTwoTabFragment {

	@Override
	protected void initData() {
		setHeadTitle(R.string.financing_mydelegate_trade);

		Resources res = getResources();

		String currentStr = res.getString(R.string.financing_mydelegate_title);
		String historyStr = res.getString(R.string.financing_history_title);

		rbLeftTab.setText(currentStr);
		rbRightTab.setText(historyStr);

		Bundle fragmentArgs = getArguments();
		// The tabs are added in the same order as the left and right labels set above.
		mPagerAdapter.addTab(FinancingCurrentFragment.class, fragmentArgs,
				currentStr);
		mPagerAdapter.addTab(FinancingHistoryFragment.class, fragmentArgs,
				historyStr);
		mViewPager.setAdapter(mPagerAdapter);
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		super.onFragmentResult(requestCode, resultCode, data);

		// Any request code is accepted; only the result code is checked.
		if (RESULT_OK == resultCode) {
			setResult(RESULT_OK);
			removeSelf();
		}
	}
}
