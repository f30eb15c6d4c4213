/*
 * Shows a paged list of finance projects from request "ts230101", loaded a page at a time through
 * the inherited page counter, page size and total. The first page is requested when the tab
 * becomes visible while page is still 0. Later pages come from onLoadMore, and doSucess appends
 * them. Each success moves page forward by one. A row tap by a logged-in user requests the
 * project's link with "ts230102" and opens it in a web view. Without login, the row's own url
 * opens directly.
 */
package com.tellanix.m.biz.financing.invest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.base.fragment.BaseListFragment;
import com.tellanix.m.biz.financing.invest.adapter.ProjectListAdapter;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.NumberUtil;
import com.tellanix.m.utils.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 理财交易
 */
public class FinanceTradingFragment extends BaseListFragment {

	private ProjectListAdapter adapter;
	private TextView noRecordView;
	/**
	 * Holds every loaded page: page 0 replaces it, and later pages are appended in order.
	 */
	private List<Map<String, String>> projList;

	private void requestTradingList(int page, int number) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageSize", "" + number);
		params.put("page", "" + page);
		HttpManager.requestMBSServer(params, "ts230101", this);
	}

	private void initView() {
		noRecordView = (TextView) findViewById(R.id.tv_no_record);

		// No data request starts here; the first one comes from setUserVisibleHint.
		findViewById();
		conn();
	}

	/**
	 * Loading more stays on until the loaded count equals the server total. With a total of 25, it
	 * stays on at 20 rows and turns off at 25.
	 */
	private void updatePullLoad() {
		xListView.setPullLoadEnable(projList.size() != detailLength);
	}

	private void showList() {
		if (projList == null || projList.size() == 0) {
			noRecord();
			noRecordView.setVisibility(View.VISIBLE);
		} else {
			xListView.setVisibility(View.VISIBLE);
			tv_no_record.setVisibility(View.GONE);
			noRecordView.setVisibility(View.GONE);
			updatePullLoad();

			xListView.setAdapter(adapter);
			xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The list view's positions are one ahead of projList indexes.
					position = position - 1;
					if (BaseApplication.isLogin) {
						String prodCode = projList.get(position).get("prodCode");
						String projCode = projList.get(position).get("projCode");
						requestProjectUrl(prodCode, projCode);
					} else {
						String url = projList.get(position).get("url");
						startWebViewFragment(url + "");
					}
				}
			});
		}
	}

	/**
	 * 查询产品集合链接
	 */
	public void requestProjectUrl(String prodCode, String projCode) {
		// The dialog is dismissed when the "ts230102" reply succeeds.
		ProgressDialogHelper.getInstance().showDefault(mActivity);
		Map<String, String> param = new HashMap<String, String>();
		param.put("prodCode", prodCode);
		param.put("projCode", projCode);
		HttpManager.requestMBSServer(param, "ts230102", this);
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		if ("ts230101".equals(requestBankInterface)) {
			Map<String, Object> retMap = response.getData();
			// The server total is kept in detailLength for updatePullLoad.
			detailLength = NumberUtil.valueOf(retMap.get("total") + "");

			// The first page builds the adapter and the click handling. Later pages only append
			// and refresh the same adapter, which shares projList.
			if (page == 0) {
				connSccuess();
				page++;
				projList = (List<Map<String, String>>) retMap.get("projList");
				adapter = new ProjectListAdapter(mActivity, projList);
				showList();
			} else {
				List<Map<String, String>> list = (List<Map<String, String>>) retMap.get("projList");
				page++;
				projList.addAll(list);
				updatePullLoad();
				adapter.notifyDataSetChanged();
			}
		} else if ("ts230102".equals(requestBankInterface)) {
			ProgressDialogHelper.getInstance().dismiss();
			Map<String, Object> retMap = response.getData();
			Object result = retMap.get("url");
			// The web view opens only when the reply carries a non-empty url.
			if (!StringUtil.isNullOrEmpty(result)) {
				startWebViewFragment(result + "");
			}
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	@Override
	protected void initListener() {
		super.initListener();
		// 点击重试
		tv_click_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				// Retry asks again for the current page, which doSucess has not yet moved past.
				conn();
				requestTradingList(page, number);

			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		layoutTitle.setVisibility(View.GONE);
		addContentView(R.layout.finance_trading_fragment);
		initView();

		return mMainView;
	}

	@Override
	public void onLoadMore() {
		requestTradingList(page, number);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Once a page has loaded, page is above 0, so later visibility changes send no request.
		if(isVisibleToUser && page == 0){
			// Runs when the tab becomes visible until the first page has loaded.
			requestTradingList(page, number);
		}
	}
}
