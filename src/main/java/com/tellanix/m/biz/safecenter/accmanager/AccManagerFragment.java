/*
 * Lists the signed-in user's credit and debit cards, taken from the acctList in SellingBankInfo's
 * response data, and opens the management page for a chosen card or the add-card page. initPage
 * finds the views, fills both lists and then wires the listeners, and a section stays hidden when
 * its list is empty. A credit card tap stores the card map in SafeCenterDataHolder and opens
 * CrcdAccManagerFragment at once. A debit tap or the add button sets action and calls getToken,
 * and doSucess picks the next page from action when the "getToken" reply arrives. Child pages open
 * with request code 1, and a RESULT_OK return reloads both lists.
 */
package com.tellanix.m.biz.safecenter.accmanager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.tellanix.m.R;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.safecenter.SafeCenterDataHolder;
import com.tellanix.m.biz.safecenter.adapter.CardListAdapter;
import com.tellanix.m.biz.safecenter.accmanager.crcdmanager.CrcdAccManagerFragment;
import com.tellanix.m.biz.safecenter.accmanager.debitmanager.DebitAccManagerFragment;
import com.tellanix.m.biz.safecenter.addcard.AddNewCardFragment;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccManagerFragment extends BizFragment {

	/** 贷记卡管理视图 */
	private View crcdView;
	/** 借记卡管理 */
	private View debitView;

	/** 贷记卡列表 */
	private ListView crcdListView;
	/** 贷记卡适配器 */
	private CardListAdapter crcdAdapter;
	/** 贷记卡账户信息*/
	private List<Map<String, String>> crcdList = new ArrayList<Map<String, String>>();

	/** 借记卡号列表 */
	private ListView debitListView;
	/** 借记卡适配器 */
	private CardListAdapter debitAdapter;
	/** 借记卡账户信息*/
	private List<Map<String, String>> debitList = new ArrayList<Map<String, String>>();

	/** 添加新卡 */
	private Button submitButton;
	
	/** 借记卡条目点击事件 */
	private OnItemClickListener debitItemClickListener;
	/** 信用卡条目点击事件*/
	private OnItemClickListener crcdItemClickListener;

	/**
	 * Sliding mode and help id are set once here, before any view exists.
	 */
	public AccManagerFragment() {
		setSlidingMode(SLIDING_MODE_LEFT_FULL);

		setmHelpId(61);
	}
	
	/**
	 * 初始化页面控件
	 */
	private void initViews(){
		// The lookups below depend on this layout being added first, and initViews must run before
		// loadAccounts and setListeners because both dereference the fields set here.
		addContentView(R.layout.acc_manager_fragment_new);

		crcdView = findViewById(R.id.crcd_view);
		debitView = findViewById(R.id.debit_view);

		// 默认隐藏贷记卡、借记卡视图
		crcdView.setVisibility(View.GONE);
		// Both sections start hidden; loadAccounts shows a section only when its card list is
		// non-empty.
		debitView.setVisibility(View.GONE);

		submitButton = (Button) findViewById(R.id.submit_btn);
		
		crcdListView = (ListView) findViewById(R.id.crcd_listview);
		debitListView = (ListView) findViewById(R.id.debit_listview);
	}
	
	/**
	 * 保存返回的用户信息并打开贷记卡管理
	 */
	private void openCrcdManager(MBSResponse response) {
		// Handles a "ts040301" reply: the progress dialog is closed and the whole response data
		// map goes into the holder's object map before the credit management page opens.
		ProgressDialogHelper.getInstance().dismiss();
		Map<String, Object> responseDataMap = response.getData();
		// 用户信息
		SafeCenterDataHolder.getInstance().setObjectMap(responseDataMap);
		BizFragment bizFragment = new CrcdAccManagerFragment();
		addFragmentForResult(bizFragment, 1);
	}
	
	/**
	 * 设置监听器
	 */
	private void setListeners(){

		submitButton.setOnClickListener(this);
		
		debitItemClickListener = new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The listener reads debitList at tap time, so it follows the list that
				// loadAccounts reassigns; position is used directly as an index into that list,
				// the one handed to debitAdapter.
				SafeCenterDataHolder.getInstance().setStringMap(debitList.get(position));
				// action must be set before getToken, because doSucess reads it when the token
				// reply arrives; 1 leads to DebitAccManagerFragment.
				action = 1;
				getToken();
			}
		};
		crcdItemClickListener = new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Credit cards need no token: the selected card map is stored and the page opens
				// straight away.
				SafeCenterDataHolder.getInstance().setStringMap(crcdList.get(position));
				BizFragment bizFragment = new CrcdAccManagerFragment();
				addFragmentForResult(bizFragment, 1);
			}
		};
		debitListView.setOnItemClickListener(debitItemClickListener);
		crcdListView.setOnItemClickListener(crcdItemClickListener);
	}
	
	/**
	 * 装载用户卡号
	 */
	private void loadAccounts() {

		// Unchecked cast: the "acctList" entry is taken to be a list of string maps, and it is
		// split into credit and debit lists by Util.
		List<Map<String, String>> acctList = (List) SellingBankInfo.getInstance()
				.getResponseData().get("acctList");

		crcdList = Util.getCrcdList(acctList);
		debitList = Util.getDebitList(acctList);
		
		if (crcdList.size() != 0) {
			crcdView.setVisibility(View.VISIBLE);
			// The adapter is built and attached only on the first load that has cards; later
			// reloads hand the new list to setAccounts so the ListView keeps the same adapter.
			if (crcdAdapter == null) {
				crcdAdapter = new CardListAdapter(mActivity, crcdList);
				crcdListView.setAdapter(crcdAdapter);
			} else {
				crcdAdapter.setAccounts(crcdList);
			}
		} else {
			crcdView.setVisibility(View.GONE);
		}
		if (debitList.size() != 0) {
			debitView.setVisibility(View.VISIBLE);
			if (debitAdapter == null) {
				debitAdapter = new CardListAdapter(mActivity, debitList);
				debitListView.setAdapter(debitAdapter);
			} else {
				debitAdapter.setAccounts(debitList);
			}
		} else {
			debitView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * <pre>
	 * 初始化页面
	 * </pre>
	 */
	private void initPage(){
		setHeadTitle(R.string.account_manager);
		initViews();
		loadAccounts();
		setListeners();

	}
	
	/** 取得令牌后的操作：0 添加新卡，1 借记卡管理 */
	private int action = 0;
	/**
	 * success
	 */
	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface,
			String... extendInfos) {
		if("ts040301".equals(requestBankInterface))
			openCrcdManager(response);
		else if("getToken".equals(requestBankInterface)){
			ProgressDialogHelper.getInstance().dismiss();
			
			BizFragment bizFragment = null;
			// With action 0 (add button) the add-card page opens, with 1 (debit tap) the debit
			// page opens; any other value only closes the dialog.
			switch(action){
			case 0:
				bizFragment = new AddNewCardFragment();
				addFragmentForResult(bizFragment, 1);
				break;
			case 1:
				bizFragment = new DebitAccManagerFragment();
				addFragmentForResult(bizFragment, 1);
			}
		}

		// The base class handling runs after this routing for every interface name, matched or
		// not.
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	@Override
	public void onClick(View v){
		super.onClick(v);
		switch (v.getId()) {
			case R.id.submit_btn:
				// Resets action to 0 so that the token reply opens AddNewCardFragment even after
				// an earlier debit tap left it at 1.
				action = 0;
				getToken();
				break;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The base view is created first; initPage then fills it and the base class's mMainView is
		// returned.
		super.onCreateView(inflater, container, savedInstanceState);
		initPage();
		return mMainView;
	}
	/**
	 * 子页面返回后重新装载卡号
	*/
	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		super.onFragmentResult(requestCode, resultCode, data);
		// Only RESULT_OK triggers a reload; requestCode is not checked, so any child opened with
		// code 1 counts.
		if(resultCode == RESULT_OK){
			loadAccounts();
		}
	}
}
