/*
 * Shows the user's pending financing orders as a paged pull-to-load list. Tapping an order offers
 * to cancel it, for some statuses, or to buy more of the product. The paging fields page, part and
 * detailLength come from BaseListFragment. Queries go out through FinancingController, and
 * doSucess branches on the interface code. ts100701 replies fill or extend the list. A getToken
 * reply sends the ts100102 product query, and that query's reply opens the purchase screen. The
 * cancel and purchase screens are both opened for a result with request code 1.
 */
package com.tellanix.m.biz.financing.delegate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.tellanix.m.R;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.fragment.BaseListFragment;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.financing.FinancingController;
import com.tellanix.m.biz.financing.adapter.TradeRecordAdapter;
import com.tellanix.m.biz.financing.fragment.FinancingCancelFragment;
import com.tellanix.m.biz.financing.fragment.PurchaseFinancingFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.NumberUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 理财委托交易的当前委托
 * 
 */
public class FinancingCurrentFragment extends BaseListFragment {

	/**
	 * Status codes for which the action dialog adds a cancel entry. Any other status, including a
	 * missing one, offers only the purchase entry.
	 */
	private static final List<String> CANCELABLE_STATUSES = new ArrayList<String>() {
		{
			add("0");
			add("1");
			add("E");
			add("P");
			add("5");
		}
	};

	private FinancingController controller;

	private Map<String, String> selectedRecord;
	private TradeRecordAdapter listAdapter;
	private List<Map<String, String>> records;

	private void initListeners() {
		tv_click_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				conn();
				// Refresh asks again for page 0.
				controller.queryProductPage(0, FinancingCurrentFragment.this);
			}
		});

		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// Subtracts one from the list position to get the records index, so pos 1 selects
				// records.get(0). The selection is kept in a field because the dialog and later
				// network callbacks read it.
				selectedRecord = records.get(pos - 1);
				showActionDialog();
			}
		});
	}

	private void openCancelFragment(Map<String, String> item) {
		Bundle args = new Bundle();
		args.putString("prdName", item.get("prdName"));
		args.putString("prdTemplate", item.get("prdTemplate"));
		args.putString("endDate", item.get("endDate"));
		args.putString("prdCode", item.get("prdCode"));
		args.putString("transName", item.get("transName"));
		args.putString("transDate", item.get("transDate"));
		args.putString("bankAcctNo", item.get("bankAcctNo"));
		args.putString("amount", item.get("amount"));
		args.putString("vol", item.get("vol"));
		args.putString("statusName", item.get("statusName"));
		// serialNo is passed along with the display fields copied from the same record.
		args.putString("serialNo", item.get("serialNo"));

		BizFragment cancelFragment = new FinancingCancelFragment();
		cancelFragment.setArguments(args);
		// Opens the cancel screen for a result under request code 1.
		addFragmentForResult(cancelFragment, 1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		setFragmentContentView();
		layoutTitle.setVisibility(View.GONE);
		controller = new FinancingController(this);
		initListeners();
		// The first page is requested as soon as the view is created, whereas the history tab
		// waits until it is first visible.
		loadFirstPage();

		return mMainView;
	}

	private void loadFirstPage() {
		conn();
		controller.queryProductPage(0, this);
	}

	@Override
	public void onLoadMore() {
		// page is incremented after each ts100701 reply, so this asks for the page after the last
		// one received.
		controller.queryProductPage(page, this);
	}

	/** 请求产品买入交易 */
	private void requestPurchase(Map<String, String> item) {
		Map<String, String> requestDataMap = new HashMap<String, String>();
		requestDataMap.put("prdCode", item.get("prdCode"));
		// Uses the first non-union account from SellingBankInfo and throws if that list is empty.
		requestDataMap.put("acctNo", SellingBankInfo
				.getInstance().getNonUnionAcctList().get(0).get("acctNo"));
		// The reply returns through doSucess with the interface code "ts100102".
		HttpManager.requestMBSServer(requestDataMap, "ts100102", this);
	}

	private void showList() {
		// An empty first page shows the no-record view instead of the list.
		if (records.size() == 0) {
			noRecord();
		} else {
			xListView.setVisibility(View.VISIBLE);
			tv_no_record.setVisibility(View.GONE);
			updatePullLoad();
			// The adapter is attached only on the first page. Later pages are appended to the same
			// records list and announced with notifyDataSetChanged.
			xListView.setAdapter(listAdapter);
		}
	}

	/**
	 * Example: with detailLength 25 and 20 records loaded, pull-to-load stays on. Once a further
	 * page brings the count to 25 or more, it turns off.
	 */
	private void updatePullLoad() {
		// Pull-to-load turns off once the loaded count reaches totalNum.
		if (records.size() >= detailLength) {
			xListView.setPullLoadEnable(false);
		} else {
			xListView.setPullLoadEnable(true);
		}
	}

	private void showActionDialog() {
		final List<String> items = new ArrayList<String>();
		final String status = selectedRecord.get("status");
		if (CANCELABLE_STATUSES.contains(status)) {
			items.add(getString(R.string.financing_cancel_title));
		}
		// The purchase entry is always added, so the dialog has either two entries or just this
		// one.
		items.add(getString(R.string.financing_increase_purchase));
		DialogManager.showButtonListDialog(mActivity, items,
				new DialogManager.ItemClickListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// When only the purchase entry is shown, its position 0 is shifted to 1,
						// so both dialog layouts share the same cases: 0 cancels and 1 purchases.
						if (items.size() == 1) {
							position += 1;
						}

						switch (position) {
						case 0: // 取消交易
							openCancelFragment(selectedRecord);
							break;
						case 1: // 产品申购/买入
							// Purchase takes two steps. The getToken success reply lands in
							// doSucess, which then sends the ts100102 product query for
							// selectedRecord.
							getToken();
						}
					}
				});
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		Map<String, Object> backData = response.getData();

		if ("ts100701".equals(requestBankInterface)) {
			ProgressDialogHelper.getInstance().dismiss();
			// Concatenating with "" turns whatever object totalNum holds into text before
			// NumberUtil parses it.
			detailLength = NumberUtil.valueOf(""
					+ backData.get("totalNum"));
			// part 0 means no page is shown yet, so the reply replaces records and builds a new
			// adapter. After that, part stays above 0 and later replies append.
			if (part == 0) {
				connSccuess();
				records = (List<Map<String, String>>) backData
						.get("consignList");
				listAdapter = new TradeRecordAdapter(mActivity, records);

				page++;
				part++;
				showList();
			} else {
				List<Map<String, String>> list = (List<Map<String, String>>) backData
						.get("consignList");
				records.addAll(list);

				page++;
				updatePullLoad();
				listAdapter.notifyDataSetChanged();
			}

		} else if ("getToken".equals(requestBankInterface)) {
			requestPurchase(selectedRecord);
		} else if ("ts100102".equals(requestBankInterface)) {
			ProgressDialogHelper.getInstance().dismiss();
			// The product data is handed over through a static field on PurchaseFinancingFragment,
			// so it is set before the fragment is added.
			PurchaseFinancingFragment.productInfo = response.getData();

			addFragmentForResult(new PurchaseFinancingFragment(), 1);
		}

		// Every branch, matched or not, finishes with the base handler, whose result is returned.
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	@Override
	public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface,
			String... extendInfos) {
		String retCode = response.getStatus();
		// These two status codes are treated as an empty result. The no-record view is shown, and
		// the method returns true without calling the base filter.
		if (("E020101001905".equals(retCode) || "E020102300001"
				.equals(retCode))) {
			noRecord();
			return true;
		}
		return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The pending query is stopped after the base back handling has run.
		HttpManager.stopCurrentRequest(); // 点击返回取消查询请求
	}

}
