/*
 * Lists the user's accounts from the login response held by SellingBankInfo, dropping entries
 * whose acctType is "9", and lets the user pick one. A tap stores the row's acctNo in a field,
 * shows a progress dialog and asks for that account's balance. When a "ts020101" reply reaches
 * doSucess, requestGetBalanceCallBack returns the balance and acctNo to the caller in an Intent
 * and closes this fragment. The views must exist before initData fills the list, and
 * setFragmentContentView guarantees that by calling findViewById, initListener and initData in
 * that order.
 */
package com.tellanix.m.biz.charge;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tellanix.m.R;
import com.tellanix.m.biz.charge.adapter.ChargeAccountListAdapter;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChargeAccountListFragment extends ChargeBaseFragment {
	private ListView accountListView;
	private List<Map<String, Object>> accountListData;
	private ChargeAccountListAdapter adapter;
	private String avaiable;
	private String accNo;

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// accNo is shared with requestGetBalanceCallBack. A second tap before the reply comes
			// back overwrites it, so the result carries the latest tapped account.
			accNo = (String) accountListData.get(position).get("acctNo");
			ProgressDialogHelper.getInstance().showDefault(mActivity);
			requestGetBalance(accNo);
		}
	};

	private void requestGetBalanceCallBack(MBSResponse response) {
		// The balance is read as a String. If the reply has no "balance" key, the extra is null.
		avaiable = (String) response.getData().get("balance");
		Intent intent = new Intent();
		intent.putExtra("balance", avaiable);
		intent.putExtra("acctNo", accNo);
		// The caller receives RESULT_OK and an Intent with the extras "balance" and "acctNo".
		setResult(RESULT_OK);
		removeSelfWithResultData(intent);
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		// The progress dialog is dismissed for every successful reply, not only for the balance
		// reply.
		ProgressDialogHelper.getInstance().dismiss();
		if ("ts020101".equals(requestBankInterface)) {
			requestGetBalanceCallBack(response);
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	@Override
	protected void findViewById() {
		accountListView = (ListView) findViewById(R.id.lv_bank_list);
	}

	@Override
	protected void initData() {
		accountListData = new ArrayList<Map<String, Object>>();
		Map<String, Object> respData = SellingBankInfo.getInstance().getResponseData();
		// If there is no login data, initData returns early. No adapter is set, and accNo keeps
		// its old value, but the click listener is already attached.
		if (StringUtil.isNullOrEmpty(respData)) {
			return;
		}
		// When respData is not empty, it must hold an "acctList" list, because size() is called on
		// it directly.
		List<Map<String,Object>> acctList = (List<Map<String, Object>>) respData.get("acctList");
		for (int m = 0; m < acctList.size(); m++) {
			Map<String, Object> accountMap = acctList.get(m);
			// An empty entry is skipped. Later accounts are still listed and the adapter is set.
			if (StringUtil.isNullOrEmpty(accountMap)) {
				continue;
			}
			String acctType = (String) accountMap.get("acctType");
			if (!acctType.equals("9")) {
				// acctType 为 9 的账户不展示
				accountListData.add(accountMap);
			}
		}
		// The caller's "acctNo" argument seeds accNo until a row is tapped. It is passed to the
		// adapter only after setAdapter.
		accNo = (String) getArguments().get("acctNo");
		adapter = new ChargeAccountListAdapter(mActivity, accountListData, null);
		accountListView.setAdapter(adapter);
		adapter.notifyDataChange(accNo);
	}

	@Override
	protected void initListener() {
		accountListView.setOnItemClickListener(onItemClickListener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// By the time mMainView is returned, the list view is found, its listener is set and its
		// adapter is filled.
		setFragmentContentView(R.layout.charge_account_list_fragment, R.string.charge_title);
		return mMainView;
	}

}
