/*
 * Shows the fund account list and loads it page by page. initData passes any response handed in
 * under KEY_DATA to onAccountListResponse, and later ts220301 replies reach the same method
 * through doSucess. The first page (page 0) builds the adapter around the received list. Later
 * pages are appended to that same list and the adapter is notified. page counts the pages
 * received, and detailLength holds the server total that decides whether pull-to-load stays on.
 * The header button and the open-account button start FundAcctController requests, and the
 * tap-to-refresh text asks for the current page again.
 */
package com.tellanix.m.biz.fund.acct;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.tellanix.m.R;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.fragment.BaseListFragment;
import com.tellanix.m.biz.fund.acct.adapter.FundAcctAdapter;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.NumberUtil;
import com.tellanix.m.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 基金账户列表页
 */
public class FundAcctListFragment extends BaseListFragment implements AdapterView.OnItemClickListener {

	/** 菜单列表 */
	private List<String> menuItems;
	/** 基金账户列表 */
	private List<Map<String, String>> accountList;
	/** 列表适配器 */
	private FundAcctAdapter adapter;
	/** 开户按钮 */
	private Button openAcctButton;


	@Override
	protected void findViewById() {
		super.findViewById();
		openAcctButton = (Button) findViewById(R.id.btn_open_acct);
	}

	/**
	 * initViews must run before initData, because onAccountListResponse and initData use xListView
	 * and the header views.
	 */
	private void initViews() {
		// Views are resolved first; otherwise the listeners below would be attached to null
		// references.
		findViewById();
		xListView.setOnItemClickListener(this);
		openAcctButton.setOnClickListener(this);
	}

	/**
	 * 处理列表数据
	 */
	private void onAccountListResponse(MBSResponse response) {
		Map<String, Object> map = response.getData();
		
		// An absent or empty data map shows the no-record state and leaves page unchanged.
		if(StringUtil.isNullOrEmpty(map) || map.size() == 0) {
			noRecord();
			return;
		}
		
		// total must parse as a number; if parsing fails, the no-record state is shown and
		// detailLength keeps its old value.
		try {
			detailLength = NumberUtil.valueOf("" + map.get("total"));
		} catch (Exception e) {
			noRecord();
			return;
		}
		
		// page 0 means nothing is loaded yet: the received list becomes accountList and a new
		// adapter wraps it, and refreshList decides between the list and the no-record text.
		if (page == 0 ) {
			connSccuess();
			page += 1;
			accountList = (List<Map<String, String>>)map.get("fundAccountList");
			adapter = new FundAcctAdapter(mActivity, accountList);
			refreshList();
			xListView.setAdapter(adapter);
		} else {
			List<Map<String, String>> tempList = (List<Map<String, String>>)(map.get("fundAccountList"));
			page += 1;
			accountList.addAll(tempList);
			updatePullLoad();
			adapter.notifyDataSetChanged();	
		}
	}

	private void initData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			onAccountListResponse(getMBSResponse(bundle.getString("KEY_DATA")));
		}
		// 初始化菜单框
		menuItems = new ArrayList<String>();
		menuItems.add(getString(R.string.fundacct_list_cancel));
		
		tv_click_refresh.setOnClickListener(this);
		rightHeadBtn.setVisibility(View.VISIBLE);
		rightHeadBtn.setText(getString(R.string.fundacct_list_alter));
		rightHeadBtn.setTextColor(getResources().getColor(R.color.textcolor_red));
		rightHeadBtn.setBackgroundColor(getmActivity().getResources().getColor(R.color.transparent_00));
		rightHeadBtn.setOnClickListener(this);
	}

	private void refreshList() {
		// An empty first page shows the no-record state and skips attaching the adapter.
		if (accountList.size() == 0) {
			noRecord();
			return;
		}
		xListView.setVisibility(View.VISIBLE);
		tv_no_record.setVisibility(View.GONE);
		
		updatePullLoad();
			
		xListView.setAdapter(adapter);
	}

	/**
	 * Loading more stays enabled until the loaded count reaches the total. For example,
	 * with 25 total and 20 loaded it stays on, and with 25 loaded it turns off.
	 */
	private void updatePullLoad () {
		if(accountList.size() >= detailLength) {
			xListView.setPullLoadEnable(false);
		} else {
			xListView.setPullLoadEnable(true);
		}
	}
	
	/**
	 * Only the ts220301 account-list reply is handled here; every reply still goes on to the base
	 * handler.
	 */
	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		// 基金账户列表查询
		if ("ts220301".equals(requestBankInterface)) {
			onAccountListResponse(response);
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_right_head:
			// A progress dialog covers the change-info request started by the header button.
			ProgressDialogHelper.getInstance().showDefault(mActivity);
			new FundAcctController(mActivity).requestAlterInfo();
			break;
			
		// Retry asks for the page numbered by the current page count (0 when nothing is loaded
		// yet) with the page size number, and passes this fragment so the reply comes back to
		// doSucess.
		case R.id.tv_charge_click_refresh:
			conn();
			new FundAcctController(mActivity).requestAcctList("" + page, "" + number, this);
			break;
			
		case R.id.btn_open_acct:
			// 开户
			ProgressDialogHelper.getInstance().showDefault(mActivity);
			new FundAcctController(mActivity).requestOpenInfo();
			break;

		default:
			break;
		}
		
		// Base handling runs after the switch for every view, including ids not matched above.
		super.onClick(view);
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {


	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The content layout must be added before initViews looks up its views, and initViews must
		// come before initData, which fills them.
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(R.string.title_fund_acct);
		addContentView(R.layout.fund_acct_fragment);
		initViews();
		initData();
		
		return mMainView;
	}
	
	

}
