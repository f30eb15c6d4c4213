/*
 * Shows the user's bound accounts. In my-bind mode a tap on an eligible row opens a dialog for
 * making that account the default; otherwise a tap stores the chosen account in MpayData and
 * closes with RESULT_OK. In my-bind mode, prepareList reorders the shared list and writes the
 * KEY_CHECKED and KEY_VISIBLE flags that BindListAdapter reads. The dialog's confirm button starts
 * a request through MpayController, and when doSucess sees interface ts030111 it runs prepareList
 * again with the remembered row, so the flags follow the new default.
 */
package com.tellanix.m.biz.mobilepay.my;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.mobilepay.MpayController;
import com.tellanix.m.biz.mobilepay.MpayData;
import com.tellanix.m.biz.mobilepay.MpayHomeFragment;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.biz.safecenter.accmanager.CommDialogFactory;

import java.util.List;
import java.util.Map;

public class MpayBindListFragment extends BizFragment {

	private List<Map<String, String>> accounts;
	private ListView listView;
	private BindListAdapter adapter;

	private void initViews(){
		listView = (ListView)findViewById(R.id.list_view);
	}
	
	private final static String KEY_DEFAULT_ACCTNO = "KEY_DEFAULT_ACCTNO";
	private final static String KEY_ISMYBIND = "KEY_ISMYBIND";
	
	/**
	 * Stays empty when no arguments are given, so no selection is pushed to the adapter.
	 */
	private String defaultAcctNo = "";
	private boolean isMyBind = false;
	
	public static void launchForResult(BizFragment opener, String defaultAcctNo, int requestCode, boolean isMyBind) {
		BizFragment fragment = new MpayBindListFragment();
		Bundle b = new Bundle();
		b.putString(KEY_DEFAULT_ACCTNO, defaultAcctNo);
		b.putBoolean(KEY_ISMYBIND, isMyBind);
		fragment.setArguments(b);
		
		opener.addFragmentForResult(fragment, requestCode);
	}
	
	/**
	 * The row tapped for binding, kept from the dialog until the success callback; -1 means no
	 * bind is pending, and prepareList then leaves the defaults unchanged.
	 */
	private int pendingPosition = -1;
	
	private void showBindDialog(final int position, String acctNo, final String dpsHdl) {
		pendingPosition = position;
		
		View v = CommDialogFactory.createCommDialog(mActivity, getString(R.string.mpay_bind_title), getString(R.string.mpay_bind_default), acctNo, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//调用绑定
				MpayController mpayController = new MpayController(MpayBindListFragment.this);
				mpayController.setMpayDefaultAcct(MpayBindListFragment.this, MpayHomeFragment.bindAcctNo, dpsHdl, true);
			}
			
		});
		
		DialogManager.getInstance().showView(mActivity, v);
	}
	
	/**
	 * 调整列表顺序，并设置选中和可见标志
	 */
	private void prepareList(List<Map<String, String>> accounts, int bindingPosition){
		// A null list is left as is, and the adapter then shows zero rows.
		if(accounts == null){
			return;
		}

		//1.行号为313591001001的账户如果不是第一个，则移到第一个
		for (int i = 0; i < accounts.size(); i++) {
			Map<String, String> account = accounts.get(i);
			String dpsHdl = account.get("dpsHdl");
			// Example: for dpsHdl values [A, B, 313591001001], at i=2 the match is removed and put
			// back at index 0, giving [313591001001, A, B]; the loop then reaches i=3 and stops.
			if(i > 0 && "313591001001".equals(dpsHdl)){
				accounts.remove(account);
				accounts.add(0, account);
			}
		}

		//2.如果有绑定action，则根据绑定的位置，设定哪个是默认
		if(bindingPosition != -1){
			// Exactly one row, the one at bindingPosition, becomes DFLT and all others NDFT, which
			// clears the earlier default; positions refer to the list as already ordered and
			// shown.
			for (int i = 0; i < accounts.size(); i++) {
				Map<String, String> account = accounts.get(i);

				if (i == bindingPosition) {
					account.put("dftAcctTp", "DFLT");
				} else {
					account.put("dftAcctTp", "NDFT");
				}
			}
		}

		//3.根据默认标志设置选中标志，并判定默认账户是否为行号313591001001的账户
		boolean containsSvcc = false;
		// Every row gets KEY_CHECKED, "1" for a DFLT row and "0" otherwise; containsSvcc records
		// whether a DFLT row has dpsHdl 313591001001.
		for (int i = 0; i < accounts.size(); i++) {
			Map<String, String> account = accounts.get(i);
			String defaultTag = account.get("dftAcctTp");
			String dpsHdl = account.get("dpsHdl");
			if("DFLT".equals(defaultTag)){
				account.put("KEY_CHECKED", "1");
				if("313591001001".equals(dpsHdl)){
					containsSvcc = true;
				}
			} else {
				account.put("KEY_CHECKED", "0");
			}
		}
		
		//4.默认账户为该行账户时全部隐藏，否则只显示该行账户和默认账户的选择框
		for (int i = 0; i < accounts.size(); i++) {
			Map<String, String> account = accounts.get(i);
			String defaultTag = account.get("dftAcctTp");
			String dpsHdl = account.get("dpsHdl");
			
			String visible = null;
			// When this holds, every row gets "0", so no checkbox shows and the click handler
			// ignores every tap.
			if(containsSvcc){
				visible = "0";
				if("313591001001".equals(dpsHdl)){
				}
			} else {
				// For [313591001001 NDFT, A DFLT, B NDFT] this yields visible flags 1, 1, 0.
				if("313591001001".equals(dpsHdl) || "DFLT".equals(defaultTag)) {
					visible = "1";
				} else {
					visible ="0";
				}
			}
			
			account.put("KEY_VISIBLE", visible);
		}
	}
	
	private void initData() {
		accounts = MpayData.getInstance().getBindAcctList();

		//如果是我的绑定
		Bundle b = getArguments();
		if(b != null) {
			defaultAcctNo = b.getString(KEY_DEFAULT_ACCTNO);
			// Falls back to true when the key is absent, though launchForResult always writes it.
			isMyBind = b.getBoolean(KEY_ISMYBIND, true);
			
			if(isMyBind) {
				// -1 keeps the existing dftAcctTp values, so this call only reorders the list and
				// sets the flags.
				prepareList(accounts, -1);
			}
		}
		
		adapter = new BindListAdapter(mActivity, accounts);
		listView.setAdapter(adapter);

		// The default number is pushed into the adapter only in selection mode.
		if(!isMyBind && !StringUtil.isNullOrEmpty(defaultAcctNo)) {
			adapter.setSelectedAcctNo(defaultAcctNo);
		}
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				if(isMyBind) {
					Map<String, String> account = accounts.get(position);
					String acctNo = account.get("acctNo");
					String dpsHdl = account.get("dpsHdl");
					String dftAcctTp = account.get("dftAcctTp");
					String bankName = account.get("bankName");
					String status = account.get("acctStatus");
					
					boolean visible = BindListAdapter.isFlagOn(account, "KEY_VISIBLE");
					boolean checked = BindListAdapter.isFlagOn(account, "KEY_CHECKED");
					// Hidden rows and the checked row, which is the current default, ignore taps,
					// so only a visible unchecked row opens the bind dialog.
					if(!visible || checked){
						return ;
					}
					
					showBindDialog(position, acctNo, dpsHdl);
				} else {
					// As in the account list, the choice goes through MpayData, and the opener
					// reads it from there.
					MpayData.getInstance().setSelectedAcct(accounts.get(position));
					
					setResult(RESULT_OK);
					removeSelf();
				}
			}
		});
	}
	
	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface,
			String... extendInfos) {
		// Dismissed for every response, before the interface check.
		ProgressDialogHelper.getInstance().dismiss();
		
		if ("ts030111".equals(requestBankInterface)) {
			// pendingPosition picks the new default; the adapter holds this same list object, so
			// notifyDataSetChanged is enough to redraw the flags.
			prepareList(accounts, pendingPosition);
			adapter.notifyDataSetChanged();
		}
		
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		setHeadTitle(R.string.title_mpay_bind);
		setSlidingMode(SLIDING_MODE_NONE);
				
		addContentView(R.layout.mpay_bind_list_fragment);
		
		initViews();
		
		// initData uses listView, so initViews must run before it.
		initData();
		
		return mMainView;
	}
}
