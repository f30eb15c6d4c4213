/*
 * Shows the supported accounts from the shared MpayData store in a list and marks the account
 * number the opener passed in. A tap stores the chosen account back into MpayData and closes with
 * RESULT_OK. Openers call launchForResult, which carries the default number through the fragment
 * arguments.
 */
package com.tellanix.m.biz.mobilepay.acct;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.mobilepay.MpayData;

import java.util.List;
import java.util.Map;

public class MpayAcctListFragment extends BizFragment {

	private ListView listView;
	private List<Map<String,String>> acctList;
	private AcctListAdapter adapter;

	private void initViews(){
		listView = (ListView)findViewById(R.id.acclist_lv);
	}
	
	/**
	 * Bundle key that carries the default account number from launchForResult to setupList.
	 */
	private final static String KEY_DEFAULT_ACCTNO = "KEY_DEFAULT_ACCTNO";
	
	public static void launchForResult(BizFragment opener, String defaultAcctNo, int requestCode) {
		BizFragment	fragment = new MpayAcctListFragment();
		Bundle b = new Bundle();
		b.putString(KEY_DEFAULT_ACCTNO, defaultAcctNo);
		fragment.setArguments(b);
		
		opener.addFragmentForResult(fragment, requestCode);
	}
	
	private void setupList() {
		// The adapter and the click handler share this one list, so click positions map straight
		// to its entries.
		acctList = MpayData.getInstance().getSupportAcctList();
		
		adapter = new AcctListAdapter(mActivity, acctList);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The choice travels through the MpayData singleton, not the result, so the opener
				// must read the current account from there.
				MpayData.getInstance().setCurrentAcct(acctList.get(position));
				setResult(RESULT_OK);
				removeSelf();
			}
		});
		
		// Read after the adapter exists, since the selection is set on it and triggers a redraw.
		Bundle b = getArguments();
		if(b != null) {
			String no = b.getString(KEY_DEFAULT_ACCTNO);
			adapter.setSelectedAcctNo(no);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		addContentView(R.layout.mpay_acctlist_fragment);
		setHeadTitle(R.string.electronic_select_card);
		// setupList uses listView, so initViews must run first.
		initViews();
		
		setupList();
		
		return mMainView;
	}
	

}
