/*
 * Lists the user's union account numbers and returns the tapped one to the fragment that opened
 * it. onCreateView runs loadAccounts before building the view, because bindViews attaches the
 * adapter that loadAccounts creates. The account number passed in the arguments is marked in the
 * adapter. A tap records that row's number, sets result 22 and removes the fragment with an Intent
 * holding the number under "acctNo".
 */
package com.tellanix.m.biz.hce.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.adapter.AccListAdapter;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.login.SellingBankInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CreditCardListFragment extends BizFragment {
	//卡号列表
	private List<String> accNos;
	//当前默认的卡号
	private String selectedAcctNo;
	private AccListAdapter adapter;
	private ListView listView;

	/* 列表项监听器 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// position indexes accNos directly, because the adapter was built from the same list
			// in the same order.
			selectedAcctNo = accNos.get(position);

			Intent intent = new Intent();
			intent.putExtra("acctNo", selectedAcctNo);
			setResult(22);
			removeSelfWithResultData(intent);
		}

	};

	/**
	 * 加载接口数据
	 */
	private void loadAccounts() {

		List<Map<String, String>> acctCreditList = SellingBankInfo.getInstance().getUnionAcctList();

		// With no accounts, accNos and adapter stay null, so bindViews sets a null adapter and the
		// list shows no rows.
		if (acctCreditList.size() == 0) {
			return;
		}
		accNos = new ArrayList<String>();
		for (int i = 0; i < acctCreditList.size(); i++) {
			// Each map contributes only its "acctNo" value, and its other keys are ignored.
			accNos.add(acctCreditList.get(i).get("acctNo"));
		}
		//上级页面传过来的默认信用卡号码
		selectedAcctNo = (String) getArguments().get("acctNo");

		adapter = new AccListAdapter(mActivity, accNos, null);
		if (selectedAcctNo != null){
			adapter.notifyDataChange(selectedAcctNo);
		}

	}

	/* 界面初始化 */
	private void initView(int layoutResID, int resTitle) {
		addContentView(layoutResID);
		setHeadTitle(resTitle);
		bindViews();
		bindListener();
	}

	private void bindViews() {
		TextView titleTextView = (TextView) findViewById(R.id.tv_title_list);
		titleTextView.setText(R.string.crcd_acc_name);
		listView = (ListView) findViewById(R.id.lv_bank_list);
		listView.setAdapter(adapter);
	}

	private void bindListener() {
		listView.setOnItemClickListener(itemClickListener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		setmHelpId(131);
		loadAccounts();
		initView(R.layout.charge_account_list_fragment, R.string.add_acc);
		return mMainView;
	}
}
