/*
 * Builds the transfer home screen: a four-column grid of four fixed function entries and a list of
 * frequent payees requested on creation. doSucess stores the payee response in AppSession as
 * config info, which TranContactFragment later reads, and shows only rows whose tranType is not
 * "3". Tapping a payee or the first grid cell opens TranInputFragment. Other cells go through
 * AllFunctionController, and the chosen entry is remembered so loginSuccess can dispatch it again.
 */
package com.tellanix.m.biz.trans;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.allfunction.AllFunctionController;
import com.tellanix.m.biz.allfunction.FunctionAdapter;
import com.tellanix.m.biz.allfunction.FunctionItem;
import com.tellanix.m.biz.tran.AppSession;
import com.tellanix.m.biz.trans.payee.PayeeContactAdapter;
import com.tellanix.m.constant.DefaultIndex;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.utils.Util;
import com.tellanix.m.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TranHomeFragment extends BizFragment {
	/**
	 * Set by grid taps so loginSuccess can repeat the dispatch; stays null until a cell other than
	 * the first is tapped.
	 */
	private FunctionItem selectedFunction;
	private int selectedIndex;

	private XListView payeeListView;

	private List<FunctionItem> functionList;

	private AllFunctionController functionController;

	private void showPayees(final List<Map<String, Object>> payees) {
		// 是否有常用收款人
		if (payees == null || payees.size() == 0) return;

		PayeeContactAdapter payeeAdapter = new PayeeContactAdapter(mActivity, payees, true);
		payeeListView.setAdapter(payeeAdapter);

		payeeListView.setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// 起始页标志置为1
						DefaultIndex.startIndex = 1;

						// The list position is one ahead of the index, so position 1 maps to
						// payees index 0. payees is the filtered list, not the full response.
						Map<String, Object> record = payees.get(position - 1);
						AppSession.getInstance().setTranInfo(record);
						TranInputFragment.open(TranHomeFragment.this, true);
					}
				});

		Util.resetListViewHeight(payeeListView, payeeAdapter);
	}

	private void handlePayeeData(Map<String, Object> map) {
		if (map != null) {
			List<Map<String, Object>> payeeList = (List<Map<String, Object>>) map.get("payeeList");
			List<Map<String, Object>> oneTimePayees = new ArrayList<>();
			// Rows with tranType "3" are skipped. A missing tranType turns into "null" through
			// concatenation and is kept.
			for (int i = 0; i < payeeList.size(); i++) {
				Map<String, Object> payee = payeeList.get(i);

				if (!"3".equals(payee.get("tranType") + "")) {
					oneTimePayees.add(payee);
				}
			}

			showPayees(oneTimePayees);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		// Only ll_more_payee creates a target.
		TranContactFragment target = null;
		int id = v.getId();
		switch (id) {
			case R.id.ll_more_payee:
				target = new TranContactFragment();
				break;
			default:
				break;
		}

		addFragment(target);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		setHeadTitle(R.string.tran_title_home);
		addContentView(R.layout.tran_home_fragment);

		// initViews must run before loadData so payeeListView exists when the response fills it.
		initViews();
		loadData();

		return mMainView;
	}

	private void initViews() {
		findViewById(R.id.ll_more_payee).setOnClickListener(this);
		payeeListView = (XListView) findViewById(R.id.lv_trans_payee);
		// Both pull gestures are off, so the home list only shows the rows from the single
		// request.
		payeeListView.setPullRefreshEnable(false);
		payeeListView.setPullLoadEnable(false);

		setupGrid();
	}

	private void setupGrid() {
		functionController = new AllFunctionController(this);
		functionList = buildFunctions();

		RecyclerView gridView = (RecyclerView) findViewById(R.id.rv_tran_home);
		// Four columns hold the four entries from buildFunctions in one row.
		gridView.setLayoutManager(new GridLayoutManager(mActivity, 4));
		FunctionAdapter functionAdapter = new FunctionAdapter(mActivity, functionList);
		gridView.setAdapter(functionAdapter);

		functionAdapter.setOnItemClickListener(
				new FunctionAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position, long id, Object data) {
						LogUtils.info(TAG, "点击-->position==" + position + ", id==" + id + ", tag==" + data);

						// The first cell opens transfer input directly, without the controller.
						// Other cells store their index and item before dispatch so loginSuccess
						// can retry them.
						if (position == 0) {
							TranInputFragment.open(TranHomeFragment.this, false);
						} else {
							selectedIndex = position;
							selectedFunction = functionList.get(position);

							functionController.dispatchFunction(selectedFunction, position, false);
						}
					}
				});
	}

	private void requestContacts() {
		ProgressDialogHelper.getInstance().showDefault(mActivity);
		// Asks for page "0" with 10 rows; the answer reaches doSucess as ts030403.
		requestForContacts("012345", null, null, "0", "10", this);
	}

	private void loadData() {
		requestContacts();
	}

	private List<FunctionItem> buildFunctions() {
		List<FunctionItem> functionList = new ArrayList<>();

		FunctionItem transfer = new FunctionItem();
		// This entry has no id and is handled by position 0 in the grid listener, not by the
		// controller.
		transfer.setId((String) null);
		transfer.setName("转账");
		transfer.setType(R.drawable.tran_home_1);
		transfer.setLevel(2);
		functionList.add(transfer);

		FunctionItem detail = new FunctionItem();
		detail.setId("A0200");
		detail.setName("明细查询");
		detail.setType(R.drawable.tran_home_2);
		detail.setLevel(2);
		functionList.add(detail);

		FunctionItem mobilePay = new FunctionItem();
		mobilePay.setId("G0503");
		mobilePay.setName("手机号支付");
		mobilePay.setType(R.drawable.mpay_func);
		mobilePay.setLevel(2);
		functionList.add(mobilePay);

		FunctionItem receipt = new FunctionItem();
		receipt.setId("A0601");
		receipt.setName("电子回单");
		receipt.setType(R.drawable.tran_home_4);
		receipt.setLevel(2);
		functionList.add(receipt);

		return functionList;
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		ProgressDialogHelper.getInstance().dismiss();

		if ("ts030403".equals(requestBankInterface)) {
			Map<String, Object> map = response.getData();
			// Stored before filtering, so TranContactFragment gets the full list and its total,
			// not only the rows shown here.
			AppSession.getInstance().setConfigInfo(map);

			handlePayeeData(map);
		}

		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	@Override
	public void loginSuccess(Map<String, Object> map) {
		super.loginSuccess(map);

		// After login, the last function tapped (other than the first cell) is dispatched again
		// with the same index.
		if (selectedFunction != null) {
			functionController.dispatchFunction(selectedFunction, selectedIndex, false);
		}
	}
}
