/*
 * Lists the terms of the deposit type that DepositFixedFragment last stored in DepositTypeManager
 * and returns the tapped row's position to its opener. setupList reads the selected type's
 * interestList, marks the row passed in KEY_LIMIT_CHECK, and on a tap sets RESULT_OK and closes
 * with an Intent carrying that position.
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
import com.tellanix.m.biz.deposit.adapter.DepositFixedLimitAdapter;

import java.util.List;
import java.util.Map;

public class DepositFixedLimitFragment extends BizFragment {

	private ListView list;
	private List<Map<String, Object>> interestList;

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup group, Bundle saveInstanceState) {
		super.onCreateView(inflator, group, saveInstanceState);
		setSlidingMode(SLIDING_MODE_NONE);
		setHeadTitle(R.string.deposit_title_limit);
		addContentView(R.layout.deposit_list_fragment);

		initViews();
		setupList();

		return mMainView;
	}

	// 初始化view
	private void initViews() {
		list = (ListView) findViewById(R.id.lv_deposit_list);

		findViewById(R.id.ll_title_bar).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_bottom_tip).setVisibility(View.VISIBLE);
	}

	@SuppressWarnings("unchecked")
	private void setupList() {
        Bundle arguments=getArguments();
        // Without arguments no row is marked (-1); DepositFixedFragment always passes its
        // limitPosition, which stays -1 until a term is chosen.
        int checkedItem = arguments != null ? arguments.getInt("KEY_LIMIT_CHECK") : -1;
        Map<String, Object> selectedType = DepositTypeManager.getInstance().getSelectedType();
        interestList = (List<Map<String, Object>>) selectedType.get("interestList");

        DepositFixedLimitAdapter adapter = new DepositFixedLimitAdapter(mActivity,interestList, checkedItem);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The position indexes the same interestList that showLimit reads in the opener,
                // so both rely on the selected type not changing in between.
                intent.putExtra("KEY_LIMIT_CHECK", position);
                setResult(RESULT_OK);
                removeSelfWithResultData(intent);
            }
        });
	}

}
