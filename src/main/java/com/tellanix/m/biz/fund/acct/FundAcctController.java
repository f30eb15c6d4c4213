/*
 * Sends fund-account requests to the server and turns their replies into the next page. Each
 * request method builds a string parameter map and passes it, with an interface code, to
 * HttpManager.requestMBSServer. Most methods pass this controller as the callback, so the reply
 * comes back to doSucess, which picks the fragment for that code and starts it with the raw result
 * attached. requestAcctList and requestOpenAcct can instead hand the reply to a callback the
 * caller supplies.
 */
package com.tellanix.m.biz.fund.acct;

import android.os.Bundle;

import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.activity.BaseActivity;
import com.tellanix.m.base.fragment.BasePageController;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.http.HttpCallBackCommon;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 基金账户管理
 */
public class FundAcctController extends BasePageController {

	public FundAcctController(BaseActivity activity) {
		super(activity);
	}

	public FundAcctController(BizFragment fragment) {
		super(fragment);
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		// Dismissed before any branch, so a progress dialog that is showing closes even when no
		// page follows.
		ProgressDialogHelper.getInstance().dismiss();
		BizFragment fragment = null;
		if ("ts220401".equals(requestBankInterface)) {
			fragment = new FundOpenInputFragment();
		} else if ("ts220501".equals(requestBankInterface)) {
			fragment = new FundAlterInputFragment();
		} else if ("ts220502".equals(requestBankInterface)) {
			fragment = new FundAlterConfirmFragment();
		} else if ("ts220601".equals(requestBankInterface)) {
			fragment = new FundCancelConfirmFragment();
		} else if ("ts220602".equals(requestBankInterface)) {
			fragment = new FundCancelSuccessFragment();
		} else if ("ts220503".equals(requestBankInterface)) {
			fragment = new FundAlterSuccessFragment();
		} else if ("ts220301".equals(requestBankInterface)) {
			fragment = new FundAcctListFragment();
		}
		if (fragment != null) {
			// The new page receives the interface code under KEY_METHOD and the unparsed result
			// string under KEY_DATA; pages parse KEY_DATA with getMBSResponse, as
			// FundOpenInputFragment does.
			Bundle bundle = new Bundle();
			bundle.putString("KEY_METHOD", requestBankInterface);
			bundle.putString("KEY_DATA", response.getResult());
			fragment.setArguments(bundle);
			startFragment(fragment);
		}
		// The base handler still runs after navigation, and its return value is passed through.
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	/**
	 * 请求开通基金账户基本信息
	 */
	public void requestOpenInfo() {
		// No parameters are sent; the ts220401 reply comes back to doSucess, which opens
		// FundOpenInputFragment.
		HttpManager.requestMBSServer(null, "ts220401", this);
	}

	/**
	 * 请求基金账户信息列表
	 * 
	 * @param page
	 *            页码
	 * @param pageCount
	 *            每页数量
	 */
	public void requestAcctList(String page, String pageCount, HttpCallBackCommon httpCallBack) {
		// A null callback means the controller handles the reply itself: a progress dialog is
		// shown here, and doSucess later opens FundAcctListFragment. When a callback is supplied,
		// no dialog is shown and the caller handles the reply. FundOpenSuccessFragment calls this
		// with page "0", size "10" and null.
		if (httpCallBack == null) {
			ProgressDialogHelper.getInstance().showDefault(activity);
			httpCallBack = this;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", page);
		// The pageCount argument goes to the server under the key pageSize.
		params.put("pageSize", pageCount);
		HttpManager.requestMBSServer(params, "ts220301", httpCallBack);
	}

	/**
	 * 请求开通基金账户
	 * 
	 * @param bankAcct
	 *            银行卡号
	 * @param taCode
	 *            TA代码
	 * @param password
	 *            交易密码
	 */
	public void requestOpenAcct(String bankAcct, String taCode, String password, HttpCallBackCommon httpCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("acctNo", bankAcct);
		params.put("taCode", taCode);
		params.put("password", password);
		// The reply goes only to the supplied callback; doSucess has no branch for ts220402.
		HttpManager.requestMBSServer(params, "ts220402", httpCallBack);
	}

	/**
	 * 提交基金账户销户
	 * 
	 * @param taCode
	 *            ta代码
	 * @param taName
	 *            ta名称
	 * @param acctNo
	 *            基金账户
	 * @param password
	 *            当前密码
	 */
	public void requestCancelAcct(String taCode, String taName, String acctNo, String password) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("taCode", taCode);
		params.put("taName", taName);
		params.put("acctNo", acctNo);
		params.put("password", password);
		// The ts220602 reply opens FundCancelSuccessFragment through doSucess.
		HttpManager.requestMBSServer(params, "ts220602", this);
	}

	/**
	 * 请求基金账户变更提交
	 * 
	 * @param address
	 *            邮寄地址
	 * @param postCode
	 *            邮编
	 * @param mailAddress
	 *            邮箱
	 * @param acctNo
	 *            基金账户
	 * @param password
	 *            当前密码
	 */
	public void requestAlterSubmit(String address, String postCode, String mailAddress, String acctNo, String password) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("address", address);
		params.put("postCode", postCode);
		// mailAddress is sent under the key email.
		params.put("email", mailAddress);
		params.put("acctNo", acctNo);
		params.put("password", password);
		// The ts220503 reply opens FundAlterSuccessFragment through doSucess.
		HttpManager.requestMBSServer(params, "ts220503", this);
	}

	/**
	 * 请求基金账户变更确认
	 * 
	 * @param clientName
	 *            客户名
	 * @param mobile
	 *            手机号码
	 * @param address
	 *            地址
	 * @param postCode
	 *            邮编
	 * @param email
	 *            邮箱
	 * @param page
	 *            页码
	 * @param pageSize
	 *            分页大小
	 */
	public void requestAlterConfirm(String clientName, String mobile, String address, String postCode, String email,
			String page, String pageSize) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("clientName", clientName);
		params.put("mobile", mobile);
		params.put("address", address);
		params.put("postCode", postCode);
		params.put("email", email);
		params.put("page", page);
		params.put("pageSize", pageSize);
		// The ts220502 reply opens FundAlterConfirmFragment through doSucess.
		HttpManager.requestMBSServer(params, "ts220502", this);
	}

	/**
	 * 查询基金账户变更信息
	 */
	public void requestAlterInfo() {
		// The ts220501 reply opens FundAlterInputFragment through doSucess.
		HttpManager.requestMBSServer(null, "ts220501", this);
	}
}
