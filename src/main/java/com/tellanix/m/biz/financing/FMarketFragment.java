/*
 * Sets up the two-tab financing market screen: it labels both tabs, adds one pager page per tab,
 * then attaches the adapter.
 */
package com.tellanix.m.biz.financing;

import android.os.Bundle;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BaseTwoTabFragment;
import com.tellanix.m.biz.financing.invest.FinanceBookFragment;
import com.tellanix.m.biz.financing.invest.FinancePubFragment;

/**
 * 描述:理财产品 - 理财市场
 */

public class FMarketFragment extends BaseTwoTabFragment {

	@Override
	protected void initData() {
		setHeadTitle(R.string.invt_title);

		String tabName1 = getResources().getString(R.string.invt_pub);
		String tabName2 = getResources().getString(R.string.invt_pri);
		rbLeftTab.setText(tabName1);
		rbRightTab.setText(tabName2);

		// Both tab pages receive the same argument bundle this fragment was given, which is null
		// when none was set.
		Bundle bundle = getArguments();
		mPagerAdapter.addTab(FinancePubFragment.class, bundle, tabName1);
		mPagerAdapter.addTab(FinanceBookFragment.class, bundle, tabName2);

		mViewPager.setAdapter(mPagerAdapter);
	}

	@Override
	protected void onTabChanged(int checkedId) {
		super.onTabChanged(checkedId);
	}
}
