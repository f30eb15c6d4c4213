/*
 * Shows a list of strings with one item marked as checked, and returns the tapped position to the
 * caller. The caller supplies the list and title through the setters and the checked index under
 * BKEY_CHECKED. It then reads the chosen index back under the same key.
 */
package com.tellanix.m.base.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tellanix.m.R;
import com.tellanix.m.base.adapter.OptionsListAdapter;

import java.util.List;

/**
 * 选项列表Fragment
 */
public class OptionsListFragment extends BizFragment {
	private List<String> listOptions;
	public final static String BKEY_CHECKED = "BKEY_CHECKED";

	private ListView listViewOptions;

	private String titleHead = "标题";

	private void initData() {

		setHeadTitle(titleHead);

		// Without arguments or a list, no adapter is set and the list stays empty. A missing key
		// makes item 0 the checked one.
		if (getArguments() != null) {
			int itemChecked = getArguments().getInt(BKEY_CHECKED);

			if (listOptions != null) {
				OptionsListAdapter optionsListAdapter = new OptionsListAdapter(mActivity, listOptions, itemChecked);
				listViewOptions.setAdapter(optionsListAdapter);
			}
		}
	}

	private void initView() {

		listViewOptions = (ListView) findViewById(R.id.lv_options_list);
		listViewOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The position is zero-based, so tapping the third row returns 2.
				intent.putExtra(BKEY_CHECKED, position);
				setResult(RESULT_OK);
				removeSelfWithResultData(intent);
			}
		});

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		addContentView(R.layout.options_list_fragment);
		initView();
		initData();
		return mMainView;
	}

	/**
	 * Must be called before the view is created, because initData reads the list only once.
	 */
	public void setListOptions(List<String> listOptions) {
		this.listOptions = listOptions;
	}

	public void setTitleHead(String titleHead) {
		this.titleHead = titleHead;
	}

}
