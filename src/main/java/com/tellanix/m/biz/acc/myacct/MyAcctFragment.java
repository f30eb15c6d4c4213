/*
 * Lists the user's non-union accounts with hideable balances and opens the detail page for a
 * tapped account. Balances come from ts020101 requests. A plain request fills a row through
 * AcctAdapter.updateBalance, while one tagged FLAG_GO_DETAIL stores the reply as the current sub
 * account and opens MyAcctDetailFragment. Coming back from that page rebuilds the list.
 */
package com.tellanix.m.biz.acc.myacct;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.safecenter.SafeCenterDataHolder;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.widget.xlistview.XListView;

import java.util.List;
import java.util.Map;

/**
 * 本行账户
 * 
 */

public class MyAcctFragment extends BizFragment
{
	private XListView accountList;

	private AcctAdapter acctAdapter;

	private List<Map<String, String>> acctData;
	
	private void initList()
	{
		accountList = (XListView) findViewById(R.id.acct_list);
		// Pull-to-refresh and load-more are both off, so the list only changes when loadAccounts
		// runs again.
		accountList.setPullRefreshEnable(false);
		accountList.setPullLoadEnable(false);
	}
	private void loadAccounts()
	{// 查询本行账户列表
		acctData = SellingBankInfo.getInstance().getNonUnionAcctList();

		if (null != acctData)
		{
			// The first account's balance is requested right away, so that row becomes visible
			// once the reply arrives.
			String acctNo = acctData.get(0).get("acctNo");
			requestGetBalance(acctNo);
			acctAdapter = new AcctAdapter(mActivity, acctData, new AcctAdapter.OnBalanceRequestListener()
			{
				@Override
				public void requestBalance(String acctNo)
				{
					requestGetBalance(acctNo);
				}
			});
			accountList.setAdapter(acctAdapter);
			accountList.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					// Position is shifted down by one before indexing, so a tap at position 1
					// reads acctData.get(0).
					Map<String, String> acctInfo = acctData.get(position - 1);
					// The tapped row is stored before the request. The detail page itself reads
					// the ts020101 reply, which is stored as the sub account.
					SafeCenterDataHolder.getInstance().setStringMap(acctInfo);
					String acctNo = acctInfo.get("acctNo");
					ProgressDialogHelper.getInstance().showDefault(mActivity);
					requestGetBalance(acctNo, "FLAG_GO_DETAIL");
				}
			});
		}
	}
	
	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos)
	{

		ProgressDialogHelper.getInstance().dismiss();
		Map responseData = response.getData();
		if ("ts020101".equals(requestBankInterface))
		{

			if(extendInfos != null && extendInfos.length>0 && "FLAG_GO_DETAIL".equals(extendInfos[0]))
			{
				SellingBankInfo.getInstance().setSubAcct(responseData);
				SafeCenterDataHolder.getInstance().setObjectMap(responseData);
				addFragmentForResult(new MyAcctDetailFragment(), 123);
			}
			else
			{
				// Prefixing with "" makes both values non-null strings before they reach
				// updateBalance.
				String acctNo = "" + responseData.get("acctNo");
				String balance = "" + responseData.get("balance");
				acctAdapter.updateBalance(acctNo, balance);
			}

		}

		return super.doSucess(response, requestBankInterface, extendInfos);
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(R.string.acc_myacct);
		addContentView(R.layout.mybank_acct_fragment);
		initList();
		loadAccounts();
		return mMainView;
	}
	
	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		super.onFragmentResult(requestCode, resultCode, data);
		// Reloading builds a new AcctAdapter with empty maps, so every row returns to masked
		// except the first, whose balance is requested again.
		if (123 == requestCode) {// 表示返回到账户显示
			loadAccounts();
		}
	}
}
