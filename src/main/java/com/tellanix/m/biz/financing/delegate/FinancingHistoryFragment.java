/*
 * Shows the user's past financing orders as a paged pull-to-load list, built like the
 * current-orders tab but without a tap action. The first query is sent only when the tab first
 * becomes visible, through setUserVisibleHint, rather than in onCreateView. A ts100901 reply
 * either creates the records list and adapter, when part is 0, or appends a page to them. page,
 * part and detailLength come from BaseListFragment.
 */
package com.tellanix.m.biz.financing.delegate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.fragment.BaseListFragment;
import com.tellanix.m.biz.financing.FinancingController;
import com.tellanix.m.biz.financing.adapter.TradeRecordAdapter;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.NumberUtil;

import java.util.List;
import java.util.Map;

/**
 * 理财交易的历史委托
 * 
 */
public class FinancingHistoryFragment extends BaseListFragment {

	private FinancingController controller;
	private TradeRecordAdapter listAdapter;
	private List<Map<String, String>> records;
	/**
	 * Cleared on the first visible call, so the initial query is sent once and later tab switches
	 * do not reload.
	 */
	private boolean firstLoad = true; // 历史委托tab是否第一次加载

	private void initListeners() {
		tv_click_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				conn();
				// Refresh asks again for page 0.
				controller.requestTradeHistory(0, FinancingHistoryFragment.this);
			}
		});
	}

	private void initEmptyView() {
	}

	private void showList() {
		if (records.size() == 0) {
			noRecord();
		} else {
			xListView.setVisibility(View.VISIBLE);
			tv_no_record.setVisibility(View.GONE);
			updatePullLoad();
			xListView.setAdapter(listAdapter);
		}
	}

	private void updatePullLoad() {
		// Pull-to-load turns off once the loaded count reaches totalNum.
		if (records.size() >= detailLength) {
			xListView.setPullLoadEnable(false);
		} else {
			xListView.setPullLoadEnable(true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		setFragmentContentView();
		layoutTitle.setVisibility(View.GONE);
		controller = new FinancingController(this);
		initListeners();
		initEmptyView();

		return mMainView;
	}

	@Override
	public void onLoadMore() {
		controller.requestTradeHistory(page, this);
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		// The progress dialog is dismissed for every successful reply, before the interface code
		// is checked.
		ProgressDialogHelper.getInstance().dismiss();
		Map<String, Object> backData = response.getData();
		if ("ts100901".equals(requestBankInterface)) {
			// Concatenating with "" turns whatever object totalNum holds into text before
			// NumberUtil parses it.
			detailLength = NumberUtil.valueOf(""
					+ backData.get("totalNum"));
			// part 0 means no page is shown yet, so the reply replaces records and builds a new
			// adapter. After that, later replies append.
			if (part == 0) {
				connSccuess();
				records = (List<Map<String, String>>) backData.get("hisList");
				listAdapter = new TradeRecordAdapter(mActivity, records);
				page++;
				part++;
				showList();
			} else {
				List<Map<String, String>> list = (List<Map<String, String>>) backData
						.get("hisList");
				// records is the same list the adapter holds, so appending and then notifying
				// updates the visible rows.
				records.addAll(list);
				page++;
				updatePullLoad();
				listAdapter.notifyDataSetChanged();
			}
		}
		
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	@Override
	public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface,
			String... extendInfos) {
		String retCode = response.getStatus();
		// The same two status codes as the current tab are treated as an empty history. The method
		// returns true without calling the base filter.
		if (("E020101001905".equals(retCode) || "E020102300001"
				.equals(retCode))) {
			noRecord();
			return true;
		}

		return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Only the first call with isVisibleToUser true triggers the load. Calls made while the
		// tab is hidden leave firstLoad set.
		if (firstLoad) {
			if (isVisibleToUser) {
				firstLoad = false;
				conn();
				controller.requestTradeHistory(0, this);
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// The pending query is stopped after the base back handling has run.
		HttpManager.stopCurrentRequest(); // 点击返回取消查询请求
	}
}
