/*
 * Base class for the filter fragments. In onCreate it stores the host activity cast to
 * BaseActivity, so activity is null before onCreate and the host must be a BaseActivity.
 */
package com.tellanix.m.biz.acc.accdetail.filterfragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.tellanix.m.base.activity.BaseActivity;

/**
 * 过滤方式基类
 */
public class FilterBaseFragment extends Fragment {

	protected BaseActivity activity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (BaseActivity) getActivity();
	}
	

}
