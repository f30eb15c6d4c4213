/*
 * Sets up the form-record screen with two tabs, current and history, builds each tab from the same
 * arguments, and then attaches the pager adapter.
 */
package com.tellanix.m.biz.net.form;

import android.os.Bundle;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BaseTwoTabFragment;

public class NPFormRecordFragment extends BaseTwoTabFragment {

	@Override
	protected void initData() {
		setHeadTitle(R.string.title_np_form_record);
		String leftTitle = getResources().getString(R.string.title_np_form_record_current);
		String rightTitle = getResources().getString(R.string.title_np_form_record_history);
		rbLeftTab.setText(leftTitle);
		rbRightTab.setText(rightTitle);
		Bundle args = getArguments();
		// Both tabs receive the same arguments, so the current tab sees the mobile number that was
		// passed in.
		mPagerAdapter.addTab(NPFormRecordCurrentFragment.class, args, leftTitle);
		mPagerAdapter.addTab(NPFormRecordHistoryFragment.class, args, rightTitle);
		mViewPager.setAdapter(mPagerAdapter);
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		super.onFragmentResult(requestCode, resultCode, data);
	}
}
