/*
 * Lists the user's accounts in a credit-card group and a debit group, both built from the shared
 * "acctList" in SellingBankInfo. Tapping a row stores its map in SafeCenterDataHolder, remembers
 * its account number and shows a confirm dialog. Confirming shows a progress dialog and calls
 * delAcc for debit or deleteCrcd for credit. When a ts050401 or ts040201 response arrives, its
 * account list replaces the shared one and a success fragment opens for result. A RESULT_OK from
 * it rebuilds both groups from the updated shared list.
 */
package com.tellanix.m.biz.acc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.safecenter.accmanager.CommDialogFactory;
import com.tellanix.m.biz.safecenter.accmanager.debitmanager.DelDebitSuccessFragment;
import com.tellanix.m.biz.safecenter.SafeCenterDataHolder;
import com.tellanix.m.biz.safecenter.adapter.SafeCenterAccountAdapter;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 关闭账户
 */
public class DelAccFragment extends BizFragment {

	private View crcdView;
	private View debitView;
	private ListView crcdListView;
	private ListView debitListView;
	private SafeCenterAccountAdapter crcdAdapter;
	private SafeCenterAccountAdapter debitAdapter;
	private List<Map<String, String>> crcdList = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> debitList = new ArrayList<Map<String, String>>();
	private Button submitButton;
	/**
	 * Set by the row click before the dialog is built, because both the dialog text and the
	 * confirm action read it.
	 */
	private String selectedAcctNo;
	/**
	 * Records which kind of account was confirmed. doSucess reads it to decide whether the success
	 * fragment gets a "type" argument.
	 */
	private boolean crcdDelete;

	public DelAccFragment() {
		this.setSlidingMode(SLIDING_MODE_LEFT_FULL);
		this.setmHelpId(134);
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		// Dismisses the progress dialog shown on confirm for every response, not only for the two
		// interfaces handled below.
		ProgressDialogHelper.getInstance().dismiss();
		if ("ts050401".equals(requestBankInterface)
				 || "ts040201".equals(requestBankInterface)) {
			// Writing the returned list back to the shared data is what lets the refresh after the
			// result show the account as gone.
			List acctList = (List) response.getData().get("acctList");
			SellingBankInfo.getInstance().getResponseData().put("acctList", acctList);

			BizFragment bizFragment;
			// Both branches open the same fragment class. Only the credit-card path passes "type"
			// = true, and the debit path passes no arguments.
			if (crcdDelete) {
				bizFragment = new DelDebitSuccessFragment();
				Bundle bundle = new Bundle();
				bundle.putBoolean("type", crcdDelete);
				bizFragment.setArguments(bundle);
			} else {
				bizFragment = new DelDebitSuccessFragment();
			}

			// onFragmentResult refreshes on RESULT_OK without checking this request code.
			this.addFragmentForResult(bizFragment, 1);
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		this.setHeadTitle(R.string.acc_del_title);
		this.addContentView(R.layout.acc_manager_fragment);
		this.initViews();
		// Must run after initViews, because it changes the visibility and adapters of the views
		// found there.
		this.refreshLists();
		return this.mMainView;
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		super.onFragmentResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			this.refreshLists();
		}
	}

	private void initViews() {
		crcdView = findViewById(R.id.crcd_view);
		debitView = findViewById(R.id.debit_view);
		// Both groups stay hidden until refreshLists finds rows for them.
		crcdView.setVisibility(View.GONE);
		debitView.setVisibility(View.GONE);

		submitButton = (Button) findViewById(R.id.submit_btn);
		submitButton.setOnClickListener(this);
		submitButton.setVisibility(View.GONE); // 关闭账户的时候先隐藏这个“确认”按钮

		debitListView = (ListView) findViewById(R.id.debit_listview);
		debitListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Position indexes debitList, the same list last handed to debitAdapter, so the
				// tapped row and the map match.
				Map<String, String> data = debitList.get(position);
				selectedAcctNo = data.get("acctNo");
				SafeCenterDataHolder.getInstance().setStringMap(data);
				DialogManager.getInstance().showView(mActivity, buildConfirmDialog(1));
			}
		});

		crcdListView = (ListView) findViewById(R.id.crcd_listview);
		crcdListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Map<String, String> data = crcdList.get(position);
				SafeCenterDataHolder.getInstance().setStringMap(data);
				selectedAcctNo = data.get("acctNo");
				DialogManager.getInstance().showView(mActivity, buildConfirmDialog(2));
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void refreshLists() {
		// Both groups are rebuilt from this one shared list on every refresh.
		List<Map<String, String>> acctList = (List<Map<String, String>>) SellingBankInfo.getInstance().getResponseData().get("acctList");
		this.crcdList = Util.getCrcdList(acctList);
		this.debitList = Util.getDebitList(acctList);

		// An empty group is hidden. Each adapter is created on the first non-empty refresh and
		// later reused through setData.
		if (crcdList.size() != 0) {
			crcdView.setVisibility(View.VISIBLE);
			if (this.crcdAdapter == null) {
				this.crcdAdapter = new SafeCenterAccountAdapter(this.mActivity, crcdList);
				// The list height is recalculated from the adapter whenever its data changes.
				Util.resetListViewHeight(crcdListView, this.crcdAdapter);
				this.crcdListView.setAdapter(crcdAdapter);
			} else {
				this.crcdAdapter.setData(crcdList);
				Util.resetListViewHeight(crcdListView, this.crcdAdapter);
			}
		} else {
			crcdView.setVisibility(View.GONE);
		}

		if (debitList.size() != 0) {
			debitView.setVisibility(View.VISIBLE);
			if (this.debitAdapter == null) {
				this.debitAdapter = new SafeCenterAccountAdapter(this.mActivity, debitList);
				Util.resetListViewHeight(debitListView, this.debitAdapter);
				this.debitListView.setAdapter(debitAdapter);
			} else {
				this.debitAdapter.setData(debitList);
				Util.resetListViewHeight(debitListView, this.debitAdapter);
			}
		} else {
			debitView.setVisibility(View.GONE);
		}
	}

	private View buildConfirmDialog(final int type) { // 1-借记卡 2-信用卡
		String title = getString(R.string.acc_del_title);
		String message = getString(R.string.acc_del_confirm_info);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The progress dialog shown here is dismissed in doSucess.
				ProgressDialogHelper.getInstance().showDefault(mActivity);
				switch (type) {
					case 1:
						crcdDelete = false;
						delAcc(selectedAcctNo);
						break;
					case 2:
						crcdDelete = true;
						deleteCrcd(selectedAcctNo);
						break;
					default:
						break;
				}
			}
		};
		return CommDialogFactory.createCommDialog(mActivity, title, message, selectedAcctNo, listener);
	}

}
