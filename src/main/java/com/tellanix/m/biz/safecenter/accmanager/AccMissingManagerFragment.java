/*
 * Entry page for reporting lost cards: builds credit and debit lists from SellingBankInfo's
 * acctList after narrowing it with Util.getLossCard, and hides the add button. A credit tap stores
 * the card map and opens CrcdMissingFragment with the card number and alias as arguments. A debit
 * tap chains three steps through doSucess: requestGetBalance sends "ts020101", its reply is stored
 * and getToken is called, and the "getToken" reply opens CardMissingFragment. A "ts040301" reply
 * starts a second chain that stores the data, asks for the credit card phone number and opens
 * CrcdMissingFragment with it. A RESULT_OK return from a child page reloads the lists.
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
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.safecenter.SafeCenterDataHolder;
import com.tellanix.m.biz.safecenter.adapter.CardListAdapter;
import com.tellanix.m.biz.safecenter.accmanager.crcdmanager.CrcdMissingFragment;
import com.tellanix.m.biz.safecenter.accmanager.debitmanager.CardMissingFragment;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 挂失功能入口页面
 * 
 */
public class AccMissingManagerFragment extends BizFragment {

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
	 * Unlike the management page, the help id is not fixed here; loadAccounts sets it each time
	 * from whether credit cards are present.
	 */
	public AccMissingManagerFragment() {
		setSlidingMode(SLIDING_MODE_LEFT_FULL);
	}
	
	/**
	 * <pre>
	 * 初始化页面
	 * </pre>
	 */
	private void initPage(){
		// Sets the title, then runs the steps in the order they depend on each other: views first,
		// then data, then listeners on those views.
		setHeadTitle(R.string.account_guashi);
		initViews();
		loadAccounts();
		setListeners();

	}

	private void onMobileResponse(MBSResponse response) {
		// Last step of the "ts040301" chain: closes the progress dialog, keeps only the "mobile"
		// value in the holder and opens the credit loss page with no arguments.
		ProgressDialogHelper.getInstance().dismiss();
		Map<String, Object> responseDataMap = response.getData();
		// 手机号码
		String mobile = (String) responseDataMap.get("mobile");
		SafeCenterDataHolder.getInstance().setCrcdMobile(mobile);
		
		BizFragment bizFragment = new CrcdMissingFragment();
		addFragmentForResult(bizFragment, 1);
	}

	/**
	 * 初始化控件
	 */
	private void initViews(){
		addContentView(R.layout.acc_manager_fragment_new);

		crcdView = findViewById(R.id.crcd_view);
		debitView = findViewById(R.id.debit_view);

		// 默认隐藏贷记卡、借记卡视图
		crcdView.setVisibility(View.GONE);
		debitView.setVisibility(View.GONE);

		submitButton = (Button) findViewById(R.id.submit_btn);
		// Reporting a loss adds no card, so the button is hidden; setListeners still attaches a
		// click handler to it.
		submitButton.setVisibility(View.GONE);
		
		crcdListView = (ListView) findViewById(R.id.crcd_listview);
		debitListView = (ListView) findViewById(R.id.debit_listview);

	}
	
	/**
	 * 保存返回的用户信息并查询信用卡手机号
	 */
	private void storeAccountData(MBSResponse response) {
		// First step of the "ts040301" chain: the whole data map replaces the holder's object map,
		// then the phone number request is sent, whose reply reaches onMobileResponse.
		Map<String, Object> responseDataMap = response.getData();

		// 用户信息
		SafeCenterDataHolder.getInstance().setObjectMap(responseDataMap);
		
		crcdPhoneNum();
	}


	/**
	 * 设置监听器
	 */
	private void setListeners(){

		submitButton.setOnClickListener(this);
		
		debitItemClickListener = new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SafeCenterDataHolder.getInstance().setStringMap(debitList.get(position));
				// The progress dialog shown here stays open through the balance and token requests
				// and is closed only in the "getToken" branch of doSucess.
				ProgressDialogHelper.getInstance().showDefault(mActivity);
				// The card map is stored before the request so the later pages can read the
				// selected card; the same position indexes debitList twice.
				String acctNo = debitList.get(position).get("acctNo");
				requestGetBalance(acctNo);
			}
		};
		crcdItemClickListener = new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SafeCenterDataHolder.getInstance().setStringMap(crcdList.get(position));
				//获得点击卡号
				Map<String, String> cardMap = crcdList.get(position);
				String bundlerNum = cardMap.get("acctNo");
				String bundlerAlias = cardMap.get("acctAlias");//捆绑的别名
				BizFragment bizFragment = new CrcdMissingFragment();
				
				Bundle bundle=new Bundle();
				// The card number and alias travel as fragment arguments under these keys, in
				// addition to the map stored in the holder.
				bundle.putString("crcdBundlerNum", bundlerNum);
				bundle.putString("crcdBundlerAlias", bundlerAlias);
				bizFragment.setArguments(bundle);
				
				addFragmentForResult(bizFragment, 1);
			}
		};
		debitListView.setOnItemClickListener(debitItemClickListener);
		crcdListView.setOnItemClickListener(crcdItemClickListener);
	}

	/**
	 * success获取账户余额
	 */
	private void onBalanceResponse(MBSResponse response) {
		Map<String, Object> responseDataMap = response.getData();

		// Stores the "ts020101" balance reply in the holder, then asks for a token; the progress
		// dialog is deliberately left open.
		SafeCenterDataHolder.getInstance().setObjectMap(responseDataMap);
		
		getToken();
	}
	
	

	
	/**
	 * 装载用户卡号
	 */
	private void loadAccounts() {
		List<Map<String, String>> acctList = (List) SellingBankInfo.getInstance()
				.getResponseData().get("acctList");
		
		// Only cards kept by getLossCard are split into the two lists, so a user with cards may
		// still see neither section.
		acctList = Util.getLossCard(acctList);

		crcdList = Util.getCrcdList(acctList);
		debitList = Util.getDebitList(acctList);
		
		if (crcdList.size() != 0) {
			// The help id depends on whether any credit card can be reported; with no credit cards
			// the other id is used.
			setmHelpId(195);
			crcdView.setVisibility(View.VISIBLE);
			if (crcdAdapter == null) {
				crcdAdapter = new CardListAdapter(mActivity, crcdList);
				crcdListView.setAdapter(crcdAdapter);
			} else {
				// After the first load the existing adapter gets the new list instead of a new
				// adapter being set.
				crcdAdapter.setAccounts(crcdList);
			}
		} else {
			setmHelpId(133);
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
		// Both views are hidden exactly when both filtered lists are empty; for example, no credit
		// card and two debit cards keep the debit section visible and show no message.
		if (debitView.getVisibility() == View.GONE && crcdView.getVisibility() == View.GONE) {
			DialogManager.getInstance().showMessage(mActivity,
					getString(R.string.input_error),
					getString(R.string.no_card_canloss));
		}
	}
	
	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface,
			String... extendInfos) {
		if ("ts020101".equals(requestBankInterface)) {
			onBalanceResponse(response);
		} else if("ts040301".equals(requestBankInterface)) {
			storeAccountData(response);
		} else if("crcdPhoneNum".equals(requestBankInterface)){
			onMobileResponse(response);
		} else if("getToken".equals(requestBankInterface)){
			ProgressDialogHelper.getInstance().dismiss();
			// CardMissingFragment is opened with addFragment, not addFragmentForResult, so its
			// return does not pass through onFragmentResult with request code 1.
			BizFragment bizFragment = new CardMissingFragment();
			addFragment(bizFragment);
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		initPage();
		return mMainView;
	}
	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		super.onFragmentResult(requestCode, resultCode, data);
		// Reloads only on RESULT_OK, which also re-evaluates the help id and may show the no-card
		// message again.
		if(resultCode == RESULT_OK){
			loadAccounts();
		}
	}
}
