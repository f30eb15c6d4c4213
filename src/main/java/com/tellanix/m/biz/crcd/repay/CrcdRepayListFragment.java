/*
 * Lets the user pick one repayment card from DictionaryData's non-savings accounts and returns it
 * to the caller. initArguments preselects the row whose acctNo matches the "acctNo" argument, then
 * the layout is built. Row taps move the selection. Confirm shows an error if no row is selected;
 * otherwise it returns the chosen acctNo in an Intent with result code 2.
 */
package com.tellanix.m.biz.crcd.repay;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;

import com.tellanix.m.R;
import com.tellanix.m.biz.crcd.CrcdBaseFragment;
import com.tellanix.m.constant.DictionaryData;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.widget.ScrollListView;

import java.util.List;
import java.util.Map;

public class CrcdRepayListFragment extends CrcdBaseFragment {
	private String selectedAcctNo;
	private RepayCardListAdapter accountAdapter;
	private ScrollListView listView;
	private List<Map<String, Object>> accountList;
	private Button confirmButton;
	public static String typeRepayKey = "typeRepay";

	private void initArguments() {
		// A missing argument becomes "null" through the concatenation and matches no row; if
		// several rows match, the last one stays selected.
		selectedAcctNo = getArguments().get("acctNo") + "";
		accountList = DictionaryData.getNonSavingsAccounts();
		accountAdapter = new RepayCardListAdapter(getActivity(), accountList,
				null);
		for (int i = 0; i < accountList.size(); i++) {
			Map<String, Object> account = accountList.get(i);
			if (selectedAcctNo.equals(account.get("acctNo"))) {
				accountAdapter.setPosition(i);
			}
		}
	}

	private void initLayout(int layoutId, int titleResourceId) {
		addContentView(layoutId);
		setHeadTitle(titleResourceId);
		bindViews();
		bindListeners();
	}

	private void bindViews() {
		listView = (ScrollListView) findViewById(R.id.crcd_repay_list_listview);
		listView.setAdapter(accountAdapter);
		confirmButton = (Button) findViewById(R.id.crcd_repay_buttom_btn);
	}
	private OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			accountAdapter.setPosition(position);
		}
	};
	private OnClickListener confirmClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// -1 means no row is selected, so an error is shown instead of returning.
			if (accountAdapter.getPosition() == -1) {
				DialogManager.getInstance().showMessageWithListener(mActivity,
						mActivity.getResources()
								.getString(R.string.input_error),
						mActivity.getResources().getString(
								R.string.crcd_select_pay_card2), null);
			} else {
				selectedAcctNo = (String) accountList.get(
						accountAdapter.getPosition()).get("acctNo");
				Intent intent = new Intent();
				intent.putExtra("acctNo", selectedAcctNo);
				// Result code 2 is the case CrcdRepayFragment.onFragmentResult handles by reading
				// "acctNo" from the Intent.
				setResult(2);
				removeSelfWithResultData(intent);
			}
		}
	};

	private void bindListeners() {
		listView.setOnItemClickListener(itemClickListener);
		confirmButton.setOnClickListener(confirmClickListener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Object type = getArguments().get(typeRepayKey);
		// "autoRepay" picks help id 194, any other type picks 175. initArguments must run before
		// initLayout, because bindViews attaches the adapter it creates.
		if("autoRepay".equals(type)){
			setmHelpId(194);
		}else{
			setmHelpId(175);
		}		
		initArguments();
		initLayout(R.layout.crcd_repay_list, R.string.crcd_select_num);
		return mMainView;
	}

}
