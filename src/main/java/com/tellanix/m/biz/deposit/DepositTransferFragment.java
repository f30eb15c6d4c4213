/*
 * Two-tab page that lists fixed deposits on the left tab and current deposits on the right, both
 * created with the same argument bundle. The bundle's DEPOSIT_PART value picks the starting tab.
 * OK results are passed on to the fixed-deposit tab, and request code 110 also closes this page
 * with the same result.
 */
package com.tellanix.m.biz.deposit;

import android.os.Bundle;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BaseTwoViewFragment;

/**
 * 存款转账，Viewpager滑动页面
 */
public class DepositTransferFragment extends BaseTwoViewFragment {

	public DepositTransferFragment() {
		
	}

	@Override
	protected void initData() {
		setHeadTitle(R.string.deposit_title_trans);
		//tab按钮text
		String fixedString = getResources().getString(R.string.deposit_title_trans_fixed);// 定期存款
		String currentString = getResources().getString(R.string.deposit_title_trans_current);//活期存款
		rbLeftTab.setText(fixedString);
		rbRightTab.setText(currentString);
		Bundle bundle = getArguments();
		mPagerAdapter.addTab(DepositFixedFragment.class, bundle, fixedString);
		mPagerAdapter.addTab(DepositCurrentFragment.class, bundle, currentString);
		mViewPager.setAdapter(mPagerAdapter);
		if(bundle!=null){
			// getInt returns 0 when the key is missing; only 1 opens the right tab, so 0, 2 or any
			// other value opens the left one.
			int type = bundle.getInt("DEPOSIT_PART");
			mViewPager.setCurrentItem(type == 1 ? 1 : 0);
		}
	}
	
	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		super.onFragmentResult(requestCode, resultCode, data);
		// The cast relies on tab 0 being DepositFixedFragment, as added in initData; any OK result
		// is forwarded, whatever the request code.
		if(resultCode == RESULT_OK){
			((DepositFixedFragment)mPagerAdapter.getItem(0)).onFragmentResult(requestCode, resultCode, data);
		}
		// This runs after the forwarding above, so the fixed tab has already seen the result
		// before this page removes itself.
		if(resultCode == RESULT_OK && requestCode == 110){
			 setResult(resultCode);
			 removeSelf();
		}
	}
}
