/*
 * Lists scan-code trade records with paging and a search page for new filters. A first page
 * arrives as raw response text, either in the arguments or in the search page's result, and
 * loadRecords parses it into tradeList with a fresh adapter. Later pages are fetched by onLoadMore
 * through ScanQrController and appended in doSucess. The filters last returned by the search page
 * are kept in fields, so each load-more request repeats them. Tapping a row hands that record to
 * the detail page through the AccountTypes singleton.
 */
package com.tellanix.m.biz.qrcode.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BaseListFragment;
import com.tellanix.m.biz.qrcode.AccountTypes;
import com.tellanix.m.biz.qrcode.ScanQrController;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;

import java.util.List;
import java.util.Map;

public class ScanTradeListFragment extends BaseListFragment implements AdapterView.OnItemClickListener {

	private RecordAdapter adapter;
	private ScanQrController requester;
	/**
	 * Load more is enabled only while this is "0".
	 */
	private String nextFlag; // 下一页标志
	private List<Map<String, String>> tradeList;

	/**
	 * The selection indexes are sent to the search page and restored from its result. statusCode
	 * and typeCode stay null until a search result arrives, so a load-more before that passes them
	 * as null.
	 */
	private int accountIndex = 0;
	private int statusIndex = 1;
	private int typeIndex = 0;
	private String accountIndexText = "0";
	private String statusCode;
	private String typeCode;
	private String startTime;
	private String endTime;

	private void setupViews() {
		rightHeadBtn.setVisibility(View.VISIBLE);
		rightHeadBtn.setBackgroundResource(R.drawable.search_icon_crcd);
		rightHeadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScanTradeQueryFragment fragment = new ScanTradeQueryFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("KEY_TRADE_ACCT", accountIndex);
				bundle.putInt("KEY_TRADE_STATUS", statusIndex);
				bundle.putInt("KEY_TRADE_TYPE", typeIndex);
				fragment.setArguments(bundle);
				addFragmentForResult(fragment, 101);
			}
		});
		xListView.setPullLoadEnable(false);
		xListView.setOnItemClickListener(this);
	}

	private void loadRecords(String result) {
		// A null result changes nothing. The adapter is replaced only when the page has records;
		// an empty page switches to the no-record state.
		if (result != null) {
			MBSResponse response = getMBSResponse(result);
			Map<String, Object> resultMap = response.getData();
			nextFlag = (String) resultMap.get("nextFlag");
			tradeList = (List<Map<String, String>>) resultMap.get("qrRecordList");
			if (tradeList != null && tradeList.size() > 0) {
				connSccuess();
				adapter = new RecordAdapter(mActivity, tradeList);
				xListView.setAdapter(adapter);
			}
			updateListVisibility();
		}
	}

	private void initFromArguments() {
		// page starts at 1, which is the number the first load-more request sends.
		page = 1;
		Bundle bundle = getArguments();
		if (bundle != null) {
			String methodName = (String) bundle.get("KEY_METHOD");
			String result = (String) bundle.get("KEY_DATA");
			loadRecords(result);
		}
	}

	private void updateListVisibility() {
		if (tradeList == null || tradeList.size() == 0) {
			noRecord();
		} else {
			xListView.setVisibility(View.VISIBLE);
			tv_no_record.setVisibility(View.GONE);
			boolean isNextFlag = "0".equals(nextFlag);
			xListView.setPullLoadEnable(isNextFlag);
		}
	}

	/**
	 * Relies on tradeList and adapter existing from an earlier first page. Trace: after the first
	 * page, page is 1, so load-more sends "1"; a non-empty reply appends its records and makes
	 * page 2. An empty reply leaves page and the pull-load setting unchanged.
	 */
	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		ProgressDialogHelper.getInstance().dismiss();
		Map<String, Object> resultMap = response.getData();
		nextFlag = (String) resultMap.get("nextFlag");
		List<Map<String, String>> newTradeList = (List<Map<String, String>>) resultMap.get("qrRecordList");
		if (newTradeList != null && newTradeList.size() > 0) {
			tradeList.addAll(newTradeList);
			adapter.notifyDataSetChanged();
			page++;
			updateListVisibility();
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle("交易记录");
		setFragmentContentView();
		requester = new ScanQrController(this);
		setupViews();
		initFromArguments();
		return mMainView;
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		// 101 is the code the search button uses, so other results only reach super.
		if (resultCode == RESULT_OK && requestCode == 101) {
			Bundle bundle = ((Intent) data).getExtras();
			accountIndex = bundle.getInt("KEY_TRADE_ACCT");
			statusIndex = bundle.getInt("KEY_TRADE_STATUS");
			typeIndex = bundle.getInt("KEY_TRADE_TYPE");
			startTime = bundle.getString("KEY_START_TIME");
			endTime = bundle.getString("KEY_END_TIME");
			accountIndexText = accountIndex + "";
			// Indexes become request codes through the search page's parallel lists; for example,
			// type index 2 gives "1031".
			statusCode = ScanTradeQueryFragment.STATUS_CODES.get(statusIndex);
			typeCode = ScanTradeQueryFragment.TRADE_TYPE_CODES.get(typeIndex);
			String methodName = (String) bundle.get("KEY_METHOD");
			String result = (String) bundle.get("KEY_DATA");
			// The new result is a first page, so load more starts again from page 1.
			page = 1;
			loadRecords(result);
		}
		super.onFragmentResult(requestCode, resultCode, data);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row positions run one ahead of tradeList, so position 1 is the first record.
		Map<String, String> tradeMap = tradeList.get(position - 1);
		AccountTypes.getInstance().setData(tradeMap);
		Bundle bundle = new Bundle();
		bundle.putString("KEY_RECORD_DETAIL", "VALUE_RECORD_DETAIL");
		ScanTradeDetailFragment fragment = new ScanTradeDetailFragment();
		fragment.setArguments(bundle);
		addFragment(fragment);
	}

	@Override
	public void onLoadMore() {
		// 请求下一页交易记录
		requester.queryTradeList(accountIndexText, statusCode, typeCode, startTime, endTime, page + "", this);
	}

}
