/*
 * Pages the fund-linked bank accounts into xListView. After every page it works out which accounts
 * from getNonUnionAcctList are not yet bound and stores them in AcctListCache for the change
 * screen. The first page arrives in the KEY_DATA argument. Later pages and retries are requested
 * with this fragment as callback and come back through doSucess into handleResponse. Tapping a row
 * offers a one-option dialog that opens BankAcctAlterFragment for that account.
 */
package com.tellanix.m.biz.fund.bankacct;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BaseListFragment;
import com.tellanix.m.biz.fund.bankacct.adapter.BankAcctAdapter;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.NumberUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BankacctListFragment extends BaseListFragment {

	private BankAcctAdapter adapter;
	private List<Map<String, String>> accountList;

	/**
	 * 处理返回的列表
	 */
	private void handleResponse(MBSResponse obj) {
		Map<String, Object> retMap = (Map<String, Object>) obj.getData();
		if (retMap != null && retMap.size() > 0) {
			try {
				// totalNum becomes detailLength, the total that stops paging; a value that cannot
				// be parsed shows the empty state and skips the list.
				detailLength = NumberUtil.valueOf(retMap.get("totalNum") + "");
			} catch (Exception e) {
				noRecord();
				return;
			}
			// page counts pages already loaded: on 0 the list is built and page becomes 1, and
			// each later reply appends to the same list and adds one.
			if (page == 0) {
				connSccuess();
				page++;
				accountList = (List<Map<String, String>>) retMap.get("bankAcctList");
				adapter = new BankAcctAdapter(mActivity, accountList);
				showList();
			} else {
				List<Map<String, String>> arrList = (List<Map<String, String>>) retMap.get("bankAcctList");
				page++;
				accountList.addAll(arrList);
				updatePullLoadState();
				adapter.notifyDataSetChanged();
			}
			xListView.setAdapter(adapter);
			updateSelectableAccounts();
		} else {
			noRecord();
		}
	}

	/**
	 * 接收上个界面返回的参数
	 */
	private void loadArguments() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			MBSResponse obj = getMBSResponse(bundle.getString("KEY_DATA"));
			handleResponse(obj);
		}
	}

	/**
	 * 初始化事件
	 */
	private void initListeners() {
		final List<String> options = new ArrayList<String>();
		options.add("\u53d8\u66f4\u8d26\u6237");
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				DialogManager.showButtonListDialog(mActivity, options, new DialogManager.ItemClickListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, final int pos, long id) {
						if (pos == 0) {
							BankAcctAlterFragment fragment = new BankAcctAlterFragment();
							Bundle bundle = new Bundle();
							// position - 1 maps the clicked row to accountList, so row 1 is entry
							// 0.
							bundle.putString("acctNo", accountList.get(position - 1).get("acctNo"));
							bundle.putString("acctAlias", accountList.get(position-1).get("acctAlias"));
							fragment.setArguments(bundle);
							addFragment(fragment);
						}
					}
				});

			}
		});

		tv_click_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				conn();
				// Retries with the current page and size and this fragment as callback, so the
				// reply is handled in doSucess.
				new BankAcctRequester(mActivity).requestAccountList(page + "", number + "", BankacctListFragment.this);
			}
		});
	}

	/**
	 * 取所有账户,然后去除已绑定的卡
	 */
	private void updateSelectableAccounts() {
		SellingBankInfo bankInfo =SellingBankInfo.getInstance();
		List<Map<String, String>> acctList = bankInfo.getNonUnionAcctList();
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		list.clear();
		list.addAll(acctList);
		// With accounts A, B and C in getNonUnionAcctList and B already bound, the cache ends up
		// with A and C; each entry is dropped on its first acctNo match.
		for (int i = 0; i < acctList.size(); i++) {
			for (int j = 0; j < accountList.size(); j++) {
				if (acctList.get(i).get("acctNo").equals(accountList.get(j).get("acctNo"))) {
					list.remove(acctList.get(i));
					break;
				}
			}
		}
		AcctListCache.getInstance().setAccounts(list);
	}

	private void showList() {
		// An empty first page shows the no-record state even when totalNum parsed.
		if (accountList.size() == 0) {
			noRecord();
		} else {
			xListView.setVisibility(View.VISIBLE);
			tv_no_record.setVisibility(View.GONE);
			updatePullLoadState();
			xListView.setAdapter(adapter);
		}
	}

	/**
	 * For example, with totalNum 25, 20 loaded rows keep pull-to-load on and 25 rows turn it off.
	 */
	private void updatePullLoadState() {
		// Pull-to-load turns off once the loaded count reaches totalNum.
		xListView.setPullLoadEnable(accountList.size() >= detailLength ? false : true);
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		if ("ts220101".equals(requestBankInterface)) {
			handleResponse(response);
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(R.string.title_fund_bankacct);
		setFragmentContentView();
		loadArguments();
		initListeners();
		return mMainView;
	}

	@Override
	public void onDestroy() {
		// Once this page is gone, the change screen finds no cached accounts and shows its tip.
		AcctListCache.getInstance().release();
		super.onDestroy();
	}

	@Override
	public void onLoadMore() {
		// page already counts the loaded pages, so it is also the index of the next page to fetch;
		// after the first page it requests page 1.
		new BankAcctRequester(mActivity).requestAccountList(page + "", number + "", this);
	}
}
