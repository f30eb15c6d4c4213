/*
 * Shows a list of protocol records parsed from a server response string, given in the "KEY_DATA"
 * argument on creation or returned by the query screen. The header search button opens
 * SBProtocolQueryFragment with the current type and status indexes. Its result (request code 103)
 * brings back new indexes and a fresh response, which replaces the list. Tapping a row shows a
 * one-option dialog; choosing the option stores that row's map in SBDataCache and then pushes the
 * detail fragment, which gets no arguments.
 */
package com.tellanix.m.biz.superbank;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BaseListFragment;
import com.tellanix.m.biz.superbank.adapter.SBProtocolAdapter;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.http.bean.MBSResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 协议管理-协议列表
 *
 */
public class SBProtocolFragment extends BaseListFragment implements AdapterView.OnItemClickListener {

	/**
	 * Indexes of the last type and status filters picked on the query screen. Both start at 0, are
	 * sent to that screen as its defaults and are overwritten from its result.
	 */
	private int queryType = 0;
	private int queryStatus = 0;

	private SBProtocolAdapter protocolAdapter;
	public static String cachedKey;
	/**
	 * Labels for the dialog shown on a row tap; onItemClick handles only index 0.
	 */
	private List<String> detailOptions;
	private List<Map<String, String>> protocolList;

	/**
	 * Turns the header button into a search button that opens the query screen, and wires row
	 * taps. Pull-to-load is off, so the list holds only the rows of one response.
	 */
	private void setupRightHeadButton()
	{
		rightHeadBtn.setVisibility(View.VISIBLE);
		rightHeadBtn.setBackgroundResource(R.drawable.search_icon_crcd);
		rightHeadBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SBProtocolQueryFragment fragment = new SBProtocolQueryFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("KEY_TYPE", queryType);
				bundle.putInt("KEY_STATUS", queryStatus);
				fragment.setArguments(bundle);
				// Request code 103 is the one onFragmentResult matches to take the query result.
				addFragmentForResult(fragment, 103);
			}
		});

		xListView.setPullLoadEnable(false);
		xListView.setOnItemClickListener(this);
	}
	
	
	private void initData() 
	{
		detailOptions = new ArrayList<String>();
		detailOptions.add(getString(R.string.sb_protocol_btn_detail));

		// Without arguments nothing is parsed and updateEmptyState is not reached from here.
		Bundle bundle = getArguments();
		if (bundle != null) {
			String data = (String) bundle.get("KEY_DATA");
			loadProtocolList(data);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(R.string.title_sb_protocol);
		this.setFragmentContentView();

		setupRightHeadButton();
		initData();
		return mMainView;
	}

	/**
	 * Takes the response's "listAgre" entry as the rows and attaches a new adapter only when it
	 * has at least one row. An empty or missing list still replaces protocolList, so
	 * updateEmptyState then shows the no-record view.
	 */
	private void loadProtocolList(String data)
	{
		MBSResponse response = getMBSResponse(data);
		Map<String, Object> resultMap = response.getData();
		protocolList = (List<Map<String, String>>) resultMap.get("listAgre");
		if (protocolList != null && protocolList.size() > 0) {
			connSccuess();
			protocolAdapter = new SBProtocolAdapter(mActivity, protocolList);
			xListView.setAdapter(protocolAdapter);
		}
		updateEmptyState();
	}


	private void updateEmptyState()
	{
		// A null or zero-size list calls noRecord; otherwise the list is shown and the empty text
		// hidden.
		if (protocolList == null || protocolList.size() == 0) {
			noRecord();
		}
		else {
			this.xListView.setVisibility(View.VISIBLE);
			this.tv_no_record.setVisibility(View.GONE);
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// position is final so the dialog callback can still read it after this method returns.
		DialogManager.showButtonListDialog(mActivity, detailOptions, new DialogManager.ItemClickListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int which, long id)
			{
				// the list has a header row, so item positions are offset by one
				Map<String, String> protocolMap = protocolList.get(position - 1);

				// which is the chosen dialog option; any value other than 0 does nothing.
				switch (which) {
					case 0:
						// The row must be cached before the detail fragment is added, since that
						// fragment receives no arguments.
						SBDataCache.getInstance().setDetailInfo(protocolMap);

						SBProtocolDetailFragment detailFragment = new SBProtocolDetailFragment();
						addFragment(detailFragment);
						break;
				}
			}
		});
	}


	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		// Handles only a successful result for request 103; its extras carry the new indexes and
		// the raw response under "KEY_DATA".
		if (resultCode == RESULT_OK && requestCode == 103) {
			Intent intent = (Intent) data;
			Bundle bundle = intent.getExtras();

			queryType = bundle.getInt("KEY_TYPE");
			queryStatus = bundle.getInt("KEY_STATUS");
			String data1 = (String) bundle.get("KEY_DATA");
			loadProtocolList(data1);
			
		}
		// The base handler runs for every result, after any reload above.
		super.onFragmentResult(requestCode, resultCode, data);
	}
}
