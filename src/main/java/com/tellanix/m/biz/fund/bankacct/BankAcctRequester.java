/*
 * Builds the request maps for the fund bank account interfaces and sends them through
 * HttpManager.requestMBSServer: ts220101 pages the bound account list and ts220201 changes the
 * account. Replies go to the given callback. For the list query, a null callback makes this
 * controller the handler, and its doSucess then opens BankacctListFragment with the interface name
 * and raw reply.
 */
package com.tellanix.m.biz.fund.bankacct;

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

public class BankAcctRequester extends BasePageController {

	public BankAcctRequester(BaseActivity activity) {
		super(activity);
	}
	
	public BankAcctRequester(BizFragment fragment) {
		super(fragment);
	}

	/**
	 * 查询已绑定账户
	 */
	public void requestAccountList(String curPage, String showNum, HttpCallBackCommon callBack) {
		// Only the self-handled case shows the progress dialog here; a caller that passes its own
		// callback, such as the list page while paging, gets no dialog from this method.
		if (callBack == null) {
			ProgressDialogHelper.getInstance().showDefault(activity);
			callBack = this;
		}
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("curPage", curPage);
		dataMap.put("showNum", showNum);
		HttpManager.requestMBSServer(dataMap, "ts220101", callBack);
	}

	/**
	 * 变更
	 */
	public void requestAlter(String oldAcctNo, String newAcctNo, String oldPwd, HttpCallBackCommon callBack) {
		// No progress dialog is shown here; BankAcctAlterFragment opens one before calling and
		// closes it in its doSucess.
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("oldAcctNo", oldAcctNo);

		dataMap.put("newAcctNo", newAcctNo);

		dataMap.put("oldPwd", oldPwd);

		HttpManager.requestMBSServer(dataMap, "ts220201", callBack);
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		ProgressDialogHelper.getInstance().dismiss();

		// Replies to other interfaces, such as ts220201 when this object is the callback, open no
		// page and only reach the base handler.
		BizFragment fragment = null;
		if ("ts220101".equals(requestBankInterface)) {
			fragment = new BankacctListFragment();
		}
		if (null != fragment) {
			Bundle bundle = new Bundle();
			bundle.putString("KEY_METHOD", requestBankInterface);
			bundle.putString("KEY_DATA", response.getResult());
			fragment.setArguments(bundle);
			startFragmentForResult(fragment, 1001);
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}
}
