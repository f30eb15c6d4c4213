/*
 * Lets the user pick one of two notify products and returns the choice to the page that opened it.
 * The productCode argument decides which row starts selected. A tap sends that row's code back
 * through removeSelfWithResultData.
 */
package com.tellanix.m.biz.notifydeposit;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.app.biz.notifydeposit.adapter.SelectProductAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设置界面 选择通知期限
 */
public class NDSelectProductFragment extends BizFragment {

	// 设置布局控件
	private ListView listView;

	// 列表数据
	private List<Map<String, String>> products;

	private void initViews() {
		listView = (ListView) findViewById(R.id.lv_deposit_list);
	}

	private void initData() {
		// Without arguments productCode is never read from a bundle, so row 0 starts selected.
		String product = "";
		Bundle data = getArguments();
		if (data != null) {
			product = data.getString("productCode");
		}
		products = new ArrayList<Map<String, String>>();
		Map<String, String> product1 = new HashMap<String, String>();
		Map<String, String> product7 = new HashMap<String, String>();
		product1.put("notify", getString(R.string.nd_turn_input_product_1));
		product7.put("notify", getString(R.string.nd_turn_input_product_7));

		products.add(product1);
		products.add(product7);
		int selItem = 0;
		// Only DE00000014 selects the second row; any other or missing code selects the first, so
		// the highlight matches the codes returned on tap.
		if ("DE00000014".equals(product)) {
			selItem = 1;
		}
		// 列表显示
		SelectProductAdapter adapter = new SelectProductAdapter(mActivity, products,selItem);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
				Intent data = new Intent();
				// Row 1 maps to DE00000014 and every other position to DE00000013, following the
				// order in which the products were added.
				if (position == 1) {
					data.putExtra("productCode", "DE00000014");
				} else {
					data.putExtra("productCode", "DE00000013");
				}

				// RESULT_OK is set first; then the page removes itself with the Intent carrying
				// productCode.
				setResult(RESULT_OK);
				removeSelfWithResultData(data);
			}
		});

	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setSlidingMode(SLIDING_MODE_NONE);
		// 标题
		setHeadTitle(R.string.title_select_product_fragment);
		addContentView(R.layout.deposit_list_fragment);
		initViews();
		initData();
		return mMainView;
	}

}
