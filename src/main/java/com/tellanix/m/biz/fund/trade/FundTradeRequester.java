/*
 * Builds parameter maps for the fund trade interfaces and sends them through
 * HttpManager.requestMBSServer, asking for ten rows per page in the paged queries. When this
 * requester is its own callback, doSucess routes ts221701 and ts221801 replies to a result
 * fragment, passing the interface name and the raw response in its arguments.
 */
package com.tellanix.m.biz.fund.trade;

import android.os.Bundle;

import com.tellanix.m.base.activity.BaseActivity;
import com.tellanix.m.base.fragment.BasePageController;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.HttpCallBackCommon;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;

import java.util.HashMap;
import java.util.Map;

public class FundTradeRequester extends BasePageController {

	
	public FundTradeRequester(BaseActivity activity) {
		super(activity);
	}

	public FundTradeRequester(BizFragment fragment) {
		super(fragment);
	}

	/**
	 * Overwritten by each account-page query; it is static, so the last queried account can be
	 * read without this instance.
	 */
	public static String currentBankAccNo;

	/**
	 * 交易查询(账户查询页)
	 */
	public void queryAccountPage(HttpCallBackCommon retCall, int curPage, String bankAccNo) {
		FundTradeRequester.currentBankAccNo = bankAccNo;

		// With no callback given, this requester shows a progress dialog and takes the reply
		// itself, which makes doSucess open FundTradeFragment.
		if (retCall == null) {
			ProgressDialogHelper.getInstance().showDefault(activity);
			retCall = this;
		}
		Map param = new HashMap();
		param.put("curPage", "" + curPage);
		param.put("showNum", "10");
		param.put("bankAccNo", bankAccNo);

		HttpManager.requestMBSServer(param, "ts221701", retCall);
	}

	/**
	 * 基金历史查询
	 */
	public void queryTradeHistory(HttpCallBackCommon retCall, String startDate, String endDate, int curPage,
			String prdCode, String transCode) {
		// Shows no progress dialog, because the caller handles that and receives the reply;
		// curPage is sent as a string.
		Map param = new HashMap();
		param.put("startDate", startDate);
		param.put("endDate", endDate);
		param.put("curPage", "" + curPage);
		param.put("showNum", "10");
		param.put("prdCode", prdCode);
		param.put("transCode", transCode);

		HttpManager.requestMBSServer(param, "ts221901", retCall);
	}

	public void submitRevoke(String acctNo, String assoSerialNo, String password) {

		ProgressDialogHelper.getInstance().showDefault(activity);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("acctNo", acctNo);
		param.put("assoSerialNo", assoSerialNo);
		param.put("password", password);

		// The reply always comes back to this requester, so a successful revoke opens
		// FundRevokeSuccessFragment.
		HttpManager.requestMBSServer(param, "ts221801", this);

	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		ProgressDialogHelper.getInstance().dismiss();

		BizFragment targetFragment = null;
		if ("ts221701".equals(requestBankInterface)) {
			targetFragment = new FundTradeFragment();
		} else if ("ts221801".equals(requestBankInterface)) {// 基金交易撤销
			targetFragment = new FundRevokeSuccessFragment();
		}

		// Other interfaces, such as ts221901, open nothing here; the opened fragment is started
		// with request code 1000.
		if (targetFragment != null) {
			Bundle b = new Bundle();
			b.putString("KEY_METHOD", requestBankInterface);
			b.putString("KEY_DATA", response.getResult());
			targetFragment.setArguments(b);

			startFragmentForResult(targetFragment, 1000);
		}

		return super.doSucess(response, requestBankInterface, extendInfos);
	}
}
