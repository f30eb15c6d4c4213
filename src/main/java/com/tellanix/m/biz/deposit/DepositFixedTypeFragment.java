/*
 * Lists the deposit types DepositFixedFragment stored in DepositTypeManager, marks the current
 * one, and returns the tapped position to the opener as KEY_TYPE_CHECK with RESULT_OK.
 */
package com.tellanix.m.biz.deposit;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.deposit.adapter.DepositFixedTypeAdapter;

import java.util.List;
import java.util.Map;

public class DepositFixedTypeFragment extends BizFragment {

	private ListView list;
	private List<Map<String, Object>> typeList;

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup group, Bundle saveInstanceState) {
		super.onCreateView(inflator, group, saveInstanceState);
		setSlidingMode(SLIDING_MODE_NONE);
		setHeadTitle(R.string.deposit_title_type);
		addContentView(R.layout.deposit_list_fragment);

		initViews();
		setupList();

		return mMainView;
	}

	// 初始化view
	private void initViews() {
		list = (ListView) findViewById(R.id.lv_deposit_list);
	}

	private void setupList() {
        Bundle arguments=getArguments();
		// Without arguments the first type is marked, matching the opener's default typePosition
		// of 0.
		int checkedItem = arguments != null ? arguments.getInt("KEY_TYPE_CHECK") : 0;
		typeList = DepositTypeManager.getInstance().getDepositTypes();

		DepositFixedTypeAdapter adapter = new DepositFixedTypeAdapter(mActivity,typeList, checkedItem);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The position indexes the shared type list, which the opener, confirm and success
                // screens all read by that same index.
                intent.putExtra("KEY_TYPE_CHECK", position);
                setResult(RESULT_OK);
                removeSelfWithResultData(intent);
            }
        });
	}
}
