/*
 * Shows a list of account transaction records parsed from a server response string. The first list
 * comes from the fragment arguments under "KEY_DATA", and it is reloaded whenever the query screen
 * returns a new result. onCreateView sets up the header search button and the list, then
 * loadFromArguments passes the string to loadAcctList. loadAcctList replaces acctList and the
 * adapter, then calls updateEmptyView to switch between the list and the no-record text. The
 * search button opens SBAcctDetailQueryFragment with request code 101, and onFragmentResult
 * reloads from the Intent that screen returns.
 */
package com.tellanix.m.biz.superbank;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BaseListFragment;
import com.tellanix.m.biz.superbank.adapter.SBAcctDetailAdapter;
import com.tellanix.m.http.bean.MBSResponse;

import java.util.List;
import java.util.Map;

public class SBAcctDetailFragment extends BaseListFragment {
	
	private TextView titleDateView;
	private List<Map<String, String>> acctList;
	private SBAcctDetailAdapter acctAdapter;

	private void initHeader() {
		rightHeadBtn.setVisibility(View.VISIBLE);
		rightHeadBtn.setBackgroundResource(R.drawable.search_icon_crcd);
		rightHeadBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SBAcctDetailQueryFragment fragment = new SBAcctDetailQueryFragment();
				addFragmentForResult(fragment, 101);
			}
		});
		titleDateView = (TextView)findViewById(R.id.tv_title_date);
		// Loading more by pulling up is turned off, so new rows arrive only through loadAcctList.
		xListView.setPullLoadEnable(false);
	}

	private void loadAcctList(String result){
		MBSResponse response = getMBSResponse(result);

		// If "acctListArray" is missing or empty, the previous adapter stays set on the list, but
		// updateEmptyView still shows the no-record text.
		acctList = (List<Map<String, String>>) response.getData().get("acctListArray");
		if (acctList != null && acctList.size() > 0) {
			connSccuess();
			acctAdapter = new SBAcctDetailAdapter(mActivity, acctList);
			xListView.setAdapter(acctAdapter);
		} 
		updateEmptyView();
	}
	
	private void loadFromArguments() {
		Bundle argument = getArguments();
		if (argument != null) {
			loadAcctList((String)argument.get("KEY_DATA"));
		}
	}

	private void updateEmptyView() {
		if (acctList == null || acctList.size() == 0) {
			noRecord();
			tv_no_record.setText(R.string.sb_acct_no_detail);
		} else {
			xListView.setVisibility(View.VISIBLE);
			tv_no_record.setVisibility(View.GONE);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(R.string.title_sb_acct_detail);	
		addContentView(R.layout.sb_acct_detail_fragment);
		findViewById();
		initHeader();
		loadFromArguments();
		
		return mMainView;
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode,
			Object data) {
		super.onFragmentResult(requestCode, resultCode, data);
		
		if (resultCode == RESULT_OK) {
			// 101 matches the request code passed to addFragmentForResult in initHeader. The
			// returned Intent carries the raw response string under "KEY_DATA".
			if(requestCode == 101) {	
				Bundle bundle = ((Intent)data).getExtras();
				String response = (String)bundle.get("KEY_DATA");
				loadAcctList(response);
			}			
		}
	}
}
