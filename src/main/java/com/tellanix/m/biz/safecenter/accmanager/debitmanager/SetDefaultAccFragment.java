/*
 * Lists the user's debit cards and changes which card is the default. loadAccounts reads the
 * default account and the card list cached in SellingBankInfo, passes the list through
 * Util.getDebitList and marks the current default as selected. Tapping a different card opens a
 * confirmation dialog; confirming shows a progress dialog and calls setDefaultAcc with the tapped
 * account. On the ts050501 success reply, the cache is updated with the new default and the
 * returned card list, and loadAccounts runs again so the screen is rebuilt from that cache.
 */
package com.tellanix.m.biz.safecenter.accmanager.debitmanager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tellanix.m.R;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.safecenter.accmanager.CommDialogFactory;
import com.tellanix.m.biz.safecenter.adapter.SelectableCardListAdapter;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.Util;

import java.util.List;
import java.util.Map;

/**
 * 设置默认借记卡
 */
public class SetDefaultAccFragment extends BizFragment {
	// -------------------- 声明变量 Begin --------------------
	// 借记卡列表
	private ListView accListView;
	// 借记卡List
	private List<Map<String, String>> accList;
	// 借记卡适配器
	private SelectableCardListAdapter accAdapter;
	// 当前默认卡号
	private String accNo;
	// 被选中的卡号
	private String selectedAccNo;
	// -------------------- 声明变量  End ---------------------

	// -------------------- 系统方法 Begin --------------------
	public SetDefaultAccFragment() {
		this.setSlidingMode(SLIDING_MODE_LEFT_FULL);
		this.setmHelpId(132);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		initViews();
		loadAccounts();
		return mMainView;
	}
	// -------------------- 系统方法  End ---------------------

	// -------------------- 初始化 Begin ---------------------
	/**
	 * 初始化界面组件
	 */
	private void initViews() {
		addContentView(R.layout.setdefaultacc_fragment);
		accListView = (ListView) this.findViewById(R.id.acclist_lv);
		this.setHeadTitle(R.string.mbank_moren_acc);
	}

	/**
	 * 加载帐号列表
	 */
	private void loadAccounts() {
		Map<String, Object> sellingBankInfo = SellingBankInfo.getInstance().getResponseData();
		accNo = (String) sellingBankInfo.get("acctNo");
		accList = (List<Map<String, String>>) sellingBankInfo.get("acctList");
		// Keeps only the result of Util.getDebitList, so adapter positions refer to that result
		// and not to the cached list.
		accList = Util.getDebitList(accList);
		accAdapter = new SelectableCardListAdapter(mActivity, accList);
		accListView.setAdapter(accAdapter);
		// With no default on record, nothing is preselected and selectedAccNo keeps its previous
		// value.
		if (accNo != null) {
			selectedAccNo = accNo;
			accAdapter.setSelectedAcctNo(accNo);
		}
		accListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map map = (Map) accAdapter.getItem(position);
				selectedAccNo = (String) map.get("acctNo");
				// Tapping the card that is already the default does nothing; with no default on
				// record, every tap asks for confirmation.
				if (accNo == null || !accNo.equals(selectedAccNo)) {
					DialogManager.getInstance().showView(mActivity, buildConfirmDialog());
				}
			}
		});
	}

	/**
	 * 构建设置默认借记卡的确认对话框
	 */
	private View buildConfirmDialog() {
		String title = getString(R.string.mbank_moren_acc);
		String message = getString(R.string.makesure_setthis_defaultAcc);
		// The listener reads selectedAccNo when the button is pressed, not when the dialog is
		// built, so it sends the card tapped most recently.
		View.OnClickListener confirmListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProgressDialogHelper.getInstance().showDefault(mActivity);
				setDefaultAcc(selectedAccNo);
			}
		};
		return CommDialogFactory.createCommDialog(mActivity, title, message, selectedAccNo, confirmListener);
	}
	// -------------------- 初始化  End ----------------------

	// -------------------- 收发报文 Begin --------------------
	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		if ("ts050501".equals(requestBankInterface)) {
			DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error),
					getString(R.string.set_default_succ));

			// The cache is written before loadAccounts runs, because loadAccounts rebuilds both
			// the list and the selection from SellingBankInfo.
			SellingBankInfo.getInstance().getResponseData().put("acctNo", selectedAccNo);
			List<Map<String, String>> newAcctList = (List<Map<String, String>>) response.getData()
					.get("acctList");
			SellingBankInfo.getInstance().getResponseData().put("acctList", newAcctList);

			ProgressDialogHelper.getInstance().dismiss();
			// Creates a new adapter and reattaches the item listener, so the new default appears
			// as the selected card.
			loadAccounts();
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}
	// -------------------- 收发报文   End --------------------
}
