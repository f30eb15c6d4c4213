/*
 * Result page on which the back key, sliding and the head back button are all disabled.
 */
package com.tellanix.m.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellanix.m.R;

/**
 * 成功页面
 */
public class SuccessFragment extends BizFragment {

	@Override
	protected void addContentView(int layoutID) {
		// Any layout passed in is wrapped in the success_fragment frame. The frame becomes the
		// content, and the given layout replaces whatever ll_success_content held.
		super.addContentView(LayoutInflater.from(getActivity()).inflate(R.layout.success_fragment, null));
		ViewGroup linearSuccess = (ViewGroup) findViewById(R.id.ll_success_content);
		linearSuccess.removeAllViews();
		linearSuccess.addView(LayoutInflater.from(getActivity()).inflate(layoutID, null));

	}

	@Override
	public void onBackPressed() {
		// 屏蔽物理后退
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setSlidingMode(SLIDING_MODE_NONE);
		setHeadBackBtnMode(LEFT_BTN_NONE);
		return mMainView;
	}
}
