/*
 * Shows the signing success page the controller opens after the submission succeeds; its only
 * action is the OK button, which calls removeTopFragment with 3 on the hosting activity.
 */
package com.tellanix.m.biz.fund.sign;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.base.fragment.SuccessFragment;

/**
 * 签约成功
 */
public class FundSignSuccessFragment extends SuccessFragment {

	/** 初始化控件 */
	private void initViews() {
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	/** 启动 */
	public static void start(BizFragment parent) {
		FundSignSuccessFragment fragment = new FundSignSuccessFragment();
		parent.addFragment(fragment);
	}

	@Override
    public void onClick(View v) {
		// Other clicks are ignored and, unlike the input page, not passed to the base class.
		switch (v.getId()) {
		case R.id.btn_ok:
			mActivity.removeTopFragment(3);
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle("签约");
		addContentView(R.layout.fund_sign_success_fragment);
		initViews();
		return mMainView;
	}
}
