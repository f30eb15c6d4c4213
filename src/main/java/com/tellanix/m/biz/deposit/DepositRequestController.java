/*
 * Builds parameter maps for deposit transactions and sends them to the server through
 * HttpManager.requestMBSServer, each under its own interface code. requestWithdraw,
 * requestCurrentInfo and requestWithdrawCheck accept a null callback; in that case they show the
 * progress dialog and use this controller as the callback. doSucess then maps the interface code
 * to the next deposit page and opens it for a result. requestCurrentInfo saves its account number
 * and flag in fields that doSucess reads later, so those values always come from the most recent
 * call.
 */
package com.tellanix.m.biz.deposit;

import android.os.Bundle;

import com.tellanix.m.base.fragment.BasePageController;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.HttpCallBackCommon;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;

import java.util.HashMap;
import java.util.Map;

public class DepositRequestController extends BasePageController {

	private BizFragment fragment;
	/**
	 * isMore from the last requestCurrentInfo call, passed on as KEY_FLAG.
	 */
	private boolean flag = false;
	
	/**
	 * Account number from the last requestCurrentInfo call, passed on as KEY_CARD_NUM.
	 */
	private String acctNo;
	
	public DepositRequestController(BizFragment fragment) {
		super(fragment);
		this.fragment = fragment;
	}

	/**
	 * 
	 * <检查交易的合法性>
	 * @param callback
	 * @param drawBalance（取款金额或转账金额）
	 */
	public void requestTransAmt(HttpCallBackCommon callback, String drawBalance){
		// The dialog is shown whatever callback is given, and this method never closes it; the
		// callback passed in receives the response.
		ProgressDialogHelper.getInstance().showDefault(activity);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("transAmt", drawBalance);
		HttpManager.requestMBSServer(params, "ts031001", callback);
	}
	
	/**
	 * 
	 * < 转账请求>
	 * @param callback
	 */
	public void requestTransfer(HttpCallBackCommon callback, String acctNo, String transAmt, String productCode, String password){
		ProgressDialogHelper.getInstance().showDefault(activity);
		Map data = SellingBankInfo.getInstance().getResponseData();
		// Empty name by default; if the map is non-empty but lacks custName, concatenation sends
		// the text "null".
		String realName = "";
		if(data != null && data.size() > 0){
			realName = data.get("custName") + "";
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("acctNo", acctNo);
		params.put("acctName", realName);
		params.put("transAmt", transAmt);
		params.put("productCode", productCode);
		params.put("password", password);
		HttpManager.requestMBSServer(params, "ts031101", callback);
	}
	
	/**
	 * 
	 * < 提前支取请求>
	 * @param callback
	 */
	public void requestWithdraw(HttpCallBackCommon callback, String acctNo, String cardSeqno, String drawType, String drawBalance, String password){
		// With a null callback the response comes back to doSucess below, which opens
		// DepositCurrentSuccessFragment for "ts031203"; a caller-supplied callback gets no dialog
		// from here.
		if(callback == null){
			ProgressDialogHelper.getInstance().showDefault(activity);
			callback = this;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("acctNo", acctNo);
		params.put("cardSeqno", cardSeqno);
		params.put("drawType", drawType);
		params.put("drawBalance", drawBalance);
		params.put("password", password);
		HttpManager.requestMBSServer(params, "ts031203", callback);
	}
	
	/**
	 * 
	 * < 定期转活期-提前支取请求>
	 * @param callback
	 */
	public void requestCurrentInfo(HttpCallBackCommon callback, String accountNo, boolean isMore){
		if(callback == null){
			ProgressDialogHelper.getInstance().showDefault(activity);
			callback = this;
		}
		// Both fields are overwritten on every call, so if two calls overlap, the first response
		// is routed with the second call's values.
		this.flag = isMore;
		this.acctNo = accountNo;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("acctNo", accountNo);
		HttpManager.requestMBSServer(params, "ts031201", callback);
	}
	
	/**
	 * 
	 * < 定期转活期-检查完成>
	 * @param callback
	 */
	public void requestWithdrawCheck(HttpCallBackCommon callback, String cardSeqno, String drawType, String drawBalance, String acctNo){
		// With a null callback the response routes to DepositCurrentConfirmFragment in doSucess.
		if(callback == null){
			ProgressDialogHelper.getInstance().showDefault(activity);
			callback = this;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("acctNo", acctNo);
		params.put("cardSeqno", cardSeqno);
		params.put("drawType", drawType);
		params.put("drawBalance", drawBalance);
		HttpManager.requestMBSServer(params, "ts031202", callback);
	}
	
	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface,String... extendInfos) {
		ProgressDialogHelper.getInstance().dismiss();
		// Stays null for any other interface code, so that response only closes the dialog and
		// goes to the parent handling.
		BizFragment targetFragment = null;
		Bundle bundle = new Bundle();
		if ("ts031201".equals(requestBankInterface)) {//go 选择定期转活期
			targetFragment = new DepositCurrentFragment();
			// Only the "ts031201" page receives the flag and card number.
			bundle.putBoolean("KEY_FLAG", flag);
			bundle.putString("KEY_CARD_NUM", acctNo);
		} else if ("ts031202".equals(requestBankInterface)) {//go 定期转活期 提交
			targetFragment = new DepositCurrentConfirmFragment();
		} else if ("ts031203".equals(requestBankInterface)) { // 定期转活期完成
			targetFragment = new DepositCurrentSuccessFragment();
		}
		if (targetFragment != null) {
			// Every routed page gets the interface code and the raw result string, from which it
			// reads its own data.
			String result = response.getResult();
			bundle.putString("KEY_DEPOSIT_METHOD", requestBankInterface);
			bundle.putString("KEY_DEPOSIT_DATA", result);
			targetFragment.setArguments(bundle);
			// Request code 100 tells the host which request a returned result belongs to.
			fragment.addFragmentForResult(targetFragment, 100);
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}
	
	
}
