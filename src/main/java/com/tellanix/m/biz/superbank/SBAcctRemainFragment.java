/*
 * Shows account balance rows parsed from the "KEY_DATA" response string in the fragment arguments,
 * using the "acctListArray" entry. onCreateView finds the list before loadFromArguments runs,
 * because loadAcctRecords sets the adapter on it. When there are no rows, the list is left without
 * an adapter and a long toast reports that there is no record.
 */
package com.tellanix.m.biz.superbank;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.superbank.adapter.SBAcctRemainAdapter;
import com.tellanix.m.http.bean.MBSResponse;

import java.util.List;
import java.util.Map;

public class SBAcctRemainFragment extends BizFragment {
	
	private ListView acctListView;
	private List<Map<String, String>> acctRecords;
	private SBAcctRemainAdapter acctAdapter;	
	
	private void initViews() {
		acctListView = (ListView)findViewById(R.id.lv_acct_detail);
	}
	
	private void loadAcctRecords(String result) {
		MBSResponse response = getMBSResponse(result);		
		acctRecords = (List<Map<String, String>>) response.getData().get("acctListArray");
		if (acctRecords != null && acctRecords.size() > 0) {
			acctAdapter = new SBAcctRemainAdapter(mActivity, acctRecords);
			acctListView.setAdapter(acctAdapter);
		} else {
			Toast.makeText(mActivity, R.string.no_record, Toast.LENGTH_LONG).show();
		}	
	}
	
	private void loadFromArguments() {
		Bundle argument = getArguments();
		// Without arguments nothing is loaded and no toast is shown.
		if (argument != null) {
			loadAcctRecords((String)argument.get("KEY_DATA"));
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(R.string.title_sb_acct_remain);	
		addContentView(R.layout.sb_acct_remain_fragment);
		initViews();
		loadFromArguments();
		return mMainView;
	}
}
