/*
 * Account picker for debit card cancellation. It builds the list from the "acctList" entry of the
 * shared SellingBankInfo response and leaves out entries whose "acctType" is "9". It returns the
 * tapped account number with result code 2 in the "acctNo" extra. onCreateView runs initData
 * before initLayout because initListView attaches the adapter that initData creates.
 */
package com.tellanix.m.biz.safecenter.cancel;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.charge.adapter.ChargeAccountListAdapter;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 注销借记卡（列表数据）
 * 
 */
public class CancelAccountFragment extends BizFragment {

	private ListView listView;
	private String selectedAcctNo;
	private ChargeAccountListAdapter adapter;
	private List<Map<String, Object>> accountList;

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions index accountList, the same filtered list that was given to the adapter.
			selectedAcctNo = (String) accountList.get(position).get("acctNo");
			Intent data = new Intent();
			data.putExtra("acctNo", selectedAcctNo);
			CancelAccountFragment.this.setResult(2);
			removeSelfWithResultData(data);
		}
	};

	/**
	 * 初始化数据
	 */
	private void initData() {
		accountList = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = SellingBankInfo.getInstance().getResponseData();
		// With no response data the method returns before the adapter is built, so the list is
		// attached without one.
		if (StringUtil.isNullOrEmpty(map)) {
			return;
		}
		List<Map<String, Object>> acctList = (List<Map<String, Object>>) map.get("acctList");
		for (int i = 0; i < acctList.size(); i++) {
			Map<String, Object> card = acctList.get(i);
			// An empty entry ends the whole method, not just this pass, so later accounts are not
			// added and no adapter is created.
			if (StringUtil.isNullOrEmpty(card)) {
				return;
			}
			if (!((String) card.get("acctType")).equals("9")) {
				accountList.add(card);
			}
		}
		selectedAcctNo = (String) getArguments().get("acctNo");
		adapter = new ChargeAccountListAdapter(mActivity, accountList, null);
		// Hands the caller's current account number to the adapter before it is attached in
		// initListView.
		adapter.notifyDataChange(selectedAcctNo);
	}

	/**
	 * 初始化视图
	 */
	private void initLayout(int layoutID, int titlebar) {
		addContentView(layoutID);
		setHeadTitle(titlebar);
		initListView();
		setListeners();
	}

	/**
	 * 初始化视图ListView
	 */
	private void initListView() {
		listView = (ListView) findViewById(R.id.lv_bank_list);
		listView.setAdapter(adapter);
	}

	/**
	 * 设置事件监听
	 */
	private void setListeners() {
		listView.setOnItemClickListener(itemClickListener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setmHelpId(221);
		initData();
		initLayout(R.layout.charge_account_list_fragment, R.string.cancel_title);
		return mMainView;
	}
}
