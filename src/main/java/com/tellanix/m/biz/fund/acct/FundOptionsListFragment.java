/*
 * Shows a full-screen option picker. The caller sets a title and a list of option maps and passes
 * the checked index as BKEY_CHECKED; it gets the tapped position back under the same key with
 * RESULT_OK.
 */
package com.tellanix.m.biz.fund.acct;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.fund.acct.adapter.FundOptionsAdapter;

import java.util.List;
import java.util.Map;

/**
 * 选项列表浮层
 */
public class FundOptionsListFragment extends BizFragment {

	private ListView optionsList;
	private List<Map<String, String>> options;
	private String dialogTitle = "标题";

	private void bindViews() {
		optionsList = (ListView) findViewById(R.id.lv_options_list);
		// The returned position is the row index in options, so the caller can use it to index its
		// own lists built in the same order.
		optionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("BKEY_CHECKED", position);
				setResult(RESULT_OK);
				removeSelfWithResultData(data);
			}
		});
	}

	private void initList() {
		setHeadTitle(dialogTitle);
		// setDialogTitle and setOptions must be called before the view is created. Without
		// arguments or options, no adapter is set and the list stays empty; a missing BKEY_CHECKED
		// reads as 0.
		if (getArguments() != null) {
			int checkedPos = getArguments().getInt("BKEY_CHECKED");
			if (options != null) {
				FundOptionsAdapter adapter = new FundOptionsAdapter(mActivity, options, checkedPos);
				optionsList.setAdapter(adapter);
			}
		}
	}

	public void setDialogTitle(String title) {
		this.dialogTitle = title;
	}

	public void setOptions(List<Map<String, String>> list) {
		options = list;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		addContentView(R.layout.fund_options_listfragment);
		bindViews();
		initList();
		return mMainView;
	}
}
