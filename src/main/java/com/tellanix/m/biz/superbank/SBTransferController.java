/*
 * Builds request maps for the super-transfer transactions and sends each one to the MBS server
 * through HttpManager under a transaction code, showing the default progress dialog before each
 * send. A response goes either to a callback the caller supplies or to this controller. When this
 * controller gets a success, doSucess closes the dialog, picks a result fragment by transaction
 * code and starts it with the raw result. requestProtocolSign also writes
 * SBProtocolFragment.cachedKey, which SBProtocolAdapter reads to choose its row layout, so that
 * value must be set before the protocol list is drawn.
 */
package com.tellanix.m.biz.superbank;

import android.os.Bundle;

import com.tellanix.m.base.fragment.BaseFragment;
import com.tellanix.m.base.fragment.BasePageController;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.HttpCallBackCommon;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;

import java.util.HashMap;
import java.util.Map;

public class SBTransferController extends BasePageController {

	public SBTransferController(BizFragment fragment) {
		super(fragment);
	}
	
	/**
	 * 超级转账输入转账详情
	 * @param bundle
	 */
	public static void openTransferInput(BaseFragment fragment, Bundle bundle) {
		// Static, so it needs no controller instance: it pushes a new input fragment onto the
		// given fragment's stack and passes the bundle through unchanged as its arguments.
		SBTransferInputFragment fragInput = new SBTransferInputFragment();
		fragInput.setArguments(bundle);
		fragment.addFragment(fragInput);
	}
	
	/**
	 *  账户查询
	 */
	public void queryAccountList() {
		// Sends an empty map with this controller as the callback, so a success reaches doSucess
		// and opens SBAcctFragment.
		ProgressDialogHelper.getInstance().showDefault(activity);
		Map<String, String> requestDataMap = new HashMap<String, String>();
		HttpManager.requestMBSServer(requestDataMap, "ts210101", this);
	}
	
	/**
	 * 银行卡信息查询
	 * @param callBack
	 */
	public void queryCardInfo(HttpCallBackCommon callBack) {
		// The result goes only to callBack; unlike some methods below, a null callBack is passed
		// on as is and does not fall back to this controller.
		ProgressDialogHelper.getInstance().showDefault(activity);
		Map<String, String> requestDataMap = new HashMap<String, String>();
		HttpManager.requestMBSServer(requestDataMap, "ts030305", callBack);
	}
	
	/**
	 * 代收代付收款人账户查询ts210401
	 * @param payeeAcctNo	收款人账号
	 */
	public void queryPayeeAccount(HttpCallBackCommon callBack, String payeeAcctNo) {
		ProgressDialogHelper.getInstance().showDefault(activity);
		Map<String, String> requestDataMap = new HashMap<String, String>();
		// Only the payee account number is sent; the caller supplies it unchanged.
		requestDataMap.put("payeeAcctNo", payeeAcctNo);
		HttpManager.requestMBSServer(requestDataMap, "ts210401", callBack);
	}
	
	/**
	 * 签约信息查询/支付签约协议查询
	 * @param type			查询类型
	 * @param pkgCode		签约包代码
	 * @param signFlag		签约状态
	 */
	public void requestProtocolSign(HttpCallBackCommon callBack, String type, String pkgCode, String signFlag) {
		// Set before the request is sent, so it changes even if the request later fails;
		// SBProtocolAdapter reads "1" or "2" here to choose which fields and titles each row
		// shows.
		SBProtocolFragment.cachedKey = type;
		ProgressDialogHelper.getInstance().showDefault(activity);
		// With no callback, the success comes back to doSucess, which opens SBProtocolFragment for
		// ts210501.
		if (callBack == null) {
			callBack = this;
		}
		Map<String, String> requestDataMap = new HashMap<String, String>();
		requestDataMap.put("flag", type);
		requestDataMap.put("pkgCode", pkgCode);
		// The payee account is always sent empty for this query.
		requestDataMap.put("payeeAcctNo", "");
		requestDataMap.put("signFlag", signFlag);
		HttpManager.requestMBSServer(requestDataMap, "ts210501", callBack);
	}
	
	/**
	 * 我要转账ts210402
	 * @param payeeAcctNo			收款人账号
	 * @param payeeName				收款人户名
	 * @param payeeOpenBranName		收款人开户行名
	 * @param payeeAcctOpenBranchId	收款人开户行行号
	 * @param payerAcctNo			付款人账号
	 * @param payerName				付款人户名
	 * @param payerOpenBranName		付款人开户行名
	 * @param payerAcctOpenBranchId	付款人开户行行号
	 * @param tranAmt				转账金额
	 * @param bussType				业务类别
	 * @param bussTypeNo			业务编号
	 * @param msg					附言
	 * @param remark				备注
	 * @param agreeNo				缴费编号
	 * @param otherType				跨行标志
	 */
	public void submitTransfer(HttpCallBackCommon callBack, 
							   String payeeAcctNo,
							   String payeeName,
							   String payeeOpenBranName,
							   String payeeAcctOpenBranchId,
							   String payerAcctNo,
							   String payerName,
							   String payerOpenBranName,
							   String payerAcctOpenBranchId,
							   String tranAmt,
							   String bussType,
							   String bussTypeNo,
							   String msg,
							   String remark,
							   String agreeNo,
							   String otherType) {
		ProgressDialogHelper.getInstance().showDefault(activity);
		// Falls back to this controller, so a successful ts210402 opens SBTransferSuccessFragment
		// through doSucess.
		if (callBack == null) {
			callBack = this;
		}
		Map<String, String> requestDataMap = new HashMap<String, String>();
		// Every argument is put in as given, null included; tranAmt stays the caller's string and
		// is neither parsed nor checked here.
		requestDataMap.put("payeeAcctNo", payeeAcctNo);
		requestDataMap.put("payeeName", payeeName);
		requestDataMap.put("payeeOpenBranName", payeeOpenBranName);
		requestDataMap.put("payeeAcctOpenBranchId", payeeAcctOpenBranchId);
		requestDataMap.put("payerAcctNo", payerAcctNo);
		requestDataMap.put("payerName", payerName);
		requestDataMap.put("payerOpenBranName", payerOpenBranName);
		requestDataMap.put("payerAcctOpenBranchId", payerAcctOpenBranchId);
		requestDataMap.put("tranAmt",tranAmt);
		requestDataMap.put("bussType",bussType);
		requestDataMap.put("bussTypeNo",bussTypeNo);
		requestDataMap.put("msg",msg);
		requestDataMap.put("remark",remark);
		requestDataMap.put("agreeNo",agreeNo);
		requestDataMap.put("otherType",otherType);
		HttpManager.requestMBSServer(requestDataMap, "ts210402", callBack);
	}
	
	/**
	 * 活期账号信息查询ts210301
	 * @param acct
	 * @param pkgSndDate
	 * @param ibpsDate
	 */
	public void queryAcctDetail(HttpCallBackCommon callBack, Map<String, String> acct, String pkgSndDate, String ibpsDate) {
		ProgressDialogHelper.getInstance().showDefault(activity);
		if (callBack == null) {
			callBack = this;
		}
		// acct must not be null. Its keys are read with their exact case: AcctNo, AcctName,
		// BankName and BankNo are capitalised, matching the keys SBAcctAdapter reads, while
		// queryId, payAcctNo and payAcctName are lower camel case. A missing key becomes a null
		// value in the request.
		String acctNo = acct.get("AcctNo");
		String acctName = acct.get("AcctName");
		String bankName = acct.get("BankName");
		String bankNo = acct.get("BankNo");
		String queryId = acct.get("queryId");
		String payAcctNo = acct.get("payAcctNo");
		String payAcctName = acct.get("payAcctName");
		
		Map<String, String> requestDataMap = new HashMap<String, String>();
		requestDataMap.put("payAcctNo",payAcctNo);
		requestDataMap.put("payAcctName",payAcctName);
		// QT01 marks this as the detail query; queryAcctRemain sends the same account fields with
		// QT00 and no dates.
		requestDataMap.put("flag","QT01");
		requestDataMap.put("queryId",queryId);
		requestDataMap.put("payeeAcctNo",acctNo);
		requestDataMap.put("payeeAccName",acctName);
		requestDataMap.put("payeeBankNo",bankNo);
		requestDataMap.put("payeeBankName",bankName);
		requestDataMap.put("pkgSndDate",pkgSndDate);
		requestDataMap.put("ibpsDate",ibpsDate);
		
		HttpManager.requestMBSServer(requestDataMap, "ts210301", callBack);
	}
	
	/**
	 * <银行卡>余额查询 (余额查询,银行卡授权)
	 * @param acct
	 */
	public void queryAcctRemain(Map<String, String> acct) {
		// Same field mapping as queryAcctDetail, but it uses QT00, sends no dates, uses code
		// ts210201 and always uses this controller as the callback, so a success opens
		// SBAcctRemainFragment.
		ProgressDialogHelper.getInstance().showDefault(activity);
		
		String acctNo = acct.get("AcctNo");
		String acctName = acct.get("AcctName");
		String bankName = acct.get("BankName");
		String bankNo = acct.get("BankNo");
		String queryId = acct.get("queryId");
		String payAcctNo = acct.get("payAcctNo");
		String payAcctName = acct.get("payAcctName");
		
		Map<String, String> requestDataMap = new HashMap<String, String>();
		requestDataMap.put("payAcctNo",payAcctNo);
		requestDataMap.put("payAcctName",payAcctName);
		requestDataMap.put("flag","QT00");
		requestDataMap.put("queryId",queryId);
		requestDataMap.put("payeeAcctNo",acctNo);
		requestDataMap.put("payeeAccName",acctName);
		requestDataMap.put("payeeBankNo",bankNo);
		requestDataMap.put("payeeBankName",bankName);
		
		HttpManager.requestMBSServer(requestDataMap, "ts210201", this);
	}
	
	/**
	 * 撤销转账
	 * @param authcnt
	 * @param oriSeqNo
	 * @param oriTranDate	原交易日期
	 */
	public void reverseTransfer(HttpCallBackCommon callBack, String authcnt, String oriSeqNo, String oriTranDate) {
		// There is no null fallback here: callBack goes to HttpManager as given.
		ProgressDialogHelper.getInstance().showDefault(activity);
		Map<String, String> requestDataMap = new HashMap<String, String>();
		requestDataMap.put("authcnt", authcnt);
		requestDataMap.put("oriSeqNo", oriSeqNo);
		requestDataMap.put("oriTranDate", oriTranDate);
		HttpManager.requestMBSServer(requestDataMap, "ts210403", callBack);
	}
	
	/**
	 * 转账退单
	 * @param callBack
	 * @param payeeAcctNo	收款人账号
	 * @param payeeName		转账户名
	 * @param tranAmt		转账金额
	 */
	public void submitRefund(HttpCallBackCommon callBack, String payeeAcctNo, String payeeName, String tranAmt) {
		// Like reverseTransfer, it passes callBack through without a fallback.
		ProgressDialogHelper.getInstance().showDefault(activity);
		Map<String, String> map = new HashMap<String, String>();
		map.put("payeeAcctNo", payeeAcctNo);
		map.put("payeeName", payeeName);
		map.put("tranAmt", tranAmt);
		HttpManager.requestMBSServer(map, "ts210404", callBack);
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		// Runs first on every success this controller receives, so the dialog closes even for
		// codes that open no fragment.
		ProgressDialogHelper.getInstance().dismiss();
			
		// Codes not listed below, such as ts210404, ts210403, ts210401 and ts030305 when this
		// controller is their callback, leave fragment null; nothing opens, but the base handler
		// still runs.
		BizFragment fragment = null;
		if ("ts210101".equals(requestBankInterface)) { // 转账账户信息查询
			fragment = new SBAcctFragment();
		} else if ("ts210201".equals(requestBankInterface)) { // 余额查询
			fragment = new SBAcctRemainFragment();
		} else if ("ts210301".equals(requestBankInterface)) { // 活期账号信息查询
			fragment = new SBAcctDetailFragment();
		} else if ("ts210402".equals(requestBankInterface)) { // 转账成功
			fragment = new SBTransferSuccessFragment();
		} else if ("ts210501".equals(requestBankInterface)) {
			fragment = new SBProtocolFragment();
		}
		
		if(fragment != null) {
			// The fragment gets the transaction code under KEY_METHOD and the unparsed result
			// string under KEY_DATA, and it does its own parsing; every screen is started with the
			// same request code, 1000.
			Bundle bundle = new Bundle();
			bundle.putString("KEY_METHOD", requestBankInterface);
			bundle.putString("KEY_DATA",response.getResult());
			fragment.setArguments(bundle);
			startFragmentForResult(fragment, 1000);
		}
		
		return super.doSucess(response, requestBankInterface, extendInfos);
	}
	
}
