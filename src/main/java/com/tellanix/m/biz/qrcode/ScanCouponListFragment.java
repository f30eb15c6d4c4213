/*
 * Shows a list of coupon options and returns the tapped row's position to the fragment that opened
 * it. The caller must pass the option maps through setOptions and the current choice as the
 * "BKEY_CHECKED" argument before the view is created. onCreateView inflates the layout, wires the
 * click handler, then builds the adapter.
 */
package com.tellanix.m.biz.qrcode;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;

import java.util.List;
import java.util.Map;

/**
 * 优惠选择列表
 *
 */
public class ScanCouponListFragment extends BizFragment{

	private ListView initListView;

	private List<Map<String,String>>  options;

	private void bindListener(){
		initListView = (ListView) findViewById(R.id.lv_options_list);
		initListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent result = new Intent();
				// Only the position goes back, so the caller maps it onto its own options list.
				result.putExtra("BKEY_CHECKED", position);
				setResult(RESULT_OK);
				removeSelfWithResultData(result);
			}
		});
	}

	/**
	 * Uses initListView, which is assigned in bindListener, so this must run after bindListener.
	 */
	private void bindAdapter(){
		Bundle arguments = getArguments();
		if(arguments != null){
			// A missing key reads as 0, which checks the first row.
			int checkedIndex = arguments.getInt("BKEY_CHECKED");
			// When setOptions was not called first, the list stays without an adapter and shows
			// nothing.
			if(options != null){
				CouponOptionAdapter adapter = new CouponOptionAdapter(mActivity, options, checkedIndex);
				initListView.setAdapter(adapter);
			}
		}
	}

	public void setOptions(List<Map<String, String>> list) {
		options = list;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle("优惠");
		addContentView(R.layout.options_list_fragment);

		// 绑定listener
		bindListener();

		// 创建adapter
		bindAdapter();
		return mMainView;
	}
}
