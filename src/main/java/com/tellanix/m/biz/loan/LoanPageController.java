/*
 * Builds request parameters for loan transactions and sends each one to the server under a
 * transaction code through HttpManager. Several methods, when given a null callback, show the
 * progress dialog and use this controller as the callback. Others always pass this controller. In
 * both cases the reply reaches doSucess, which dismisses the dialog and picks a result fragment by
 * transaction code. It hands that fragment the code and raw result in a bundle and starts it for a
 * result. Methods given a caller's callback send the reply there instead, and paged queries send
 * curPage with a fixed page size of 10.
 */
package com.tellanix.m.biz.loan;

import android.os.Bundle;

import com.tellanix.m.base.fragment.BasePageController;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.loan.draw2.LoanDraw2SuccessFragment;
import com.tellanix.m.biz.loan.myloan.LoanListFragment;
import com.tellanix.m.biz.loan.record.LoanRecordFragment;
import com.tellanix.m.biz.loan.repay2.LoanRepay2InputFragment;
import com.tellanix.m.biz.loan.repay2.LoanRepay2SuccessFragment;
import com.tellanix.m.biz.loan.repayE.LoanRepayEDetailFragment;
import com.tellanix.m.biz.loan.repayE.LoanRepayEPlanFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.HttpCallBackCommon;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;

import java.util.HashMap;
import java.util.Map;

public class LoanPageController extends BasePageController {

	private BizFragment fragment;
	
	public LoanPageController(BizFragment fragment) {
		super(fragment);
		this.fragment = fragment;
	}
	
	/**
	 * 加载支用额度列表
	 */
	public void loadLoanList(HttpCallBackCommon callback, int curPage) {
		// With no callback the reply comes back to doSucess, which opens LoanListFragment; with a
		// callback the caller handles the reply and no dialog is shown here.
		if (callback == null) {
			ProgressDialogHelper.getInstance().showDefault(activity);
			callback = this;
		}
		
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("curPage", ""+curPage);
		// The page size is fixed at 10 rows; curPage comes from the caller.
		parameters.put("showNum", "10");
		HttpManager.requestMBSServer(parameters, "ts160101", callback);
	}
	
	/**
	 * 支用记录
	 */
	public void loadLoanRecords(HttpCallBackCommon callback, int curPage, String contractNo) {
		if (callback == null) {
			ProgressDialogHelper.getInstance().showDefault(activity);
			callback = this;
		}
		
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("contractNo", contractNo);
		// The account number is sent empty, so the query is by contract only.
		parameters.put("accountNo", "");
		parameters.put("curPage", ""+curPage);
		parameters.put("showNum", "10");
		HttpManager.requestMBSServer(parameters, "ts160201", callback);
	}
	
	/**
	 * 按时间查询支用记录
	 */
	public void queryRecordsByDate(HttpCallBackCommon callback, String begDate, String endDate, String contractNo) {
		// The customer number comes from the cached SellingBankInfo response; it stays "" when
		// that data is null or empty, and becomes "null" when the map has no "custNo".
		Map<String, Object> selling = SellingBankInfo.getInstance().getResponseData();
		String custNo = "";
		if (selling != null && selling.size() > 0) {
			custNo = ""+selling.get("custNo");
		}

		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("custNo", custNo);
		parameters.put("accountNo", "");
		parameters.put("contractNo", contractNo);
		parameters.put("beginDate", begDate);
		parameters.put("endDate", endDate);
		// Always asks for page 0. There is no dialog and no null-callback fallback here, so the
		// caller's callback is passed on unchanged.
		parameters.put("curPage", 0+"");
		parameters.put("showNum", 10+"");
		HttpManager.requestMBSServer(parameters, "ts160301", callback);
	}
	
	/**
	 * 申请新账号
	 * Method:ts160701
	 */
	public void submitNewAccount(HttpCallBackCommon callback, String contractNo, String newAcctNo, String acctName, String password, String code, String mobile) {			
		// The dialog is shown here, but the reply goes to the caller's callback; ts160701 has no
		// branch in doSucess.
		ProgressDialogHelper.getInstance().showDefault(activity);
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("contractNo", contractNo);
		parameters.put("newAcctNo", newAcctNo);
		parameters.put("acctName", acctName);
		parameters.put("password", password);
		parameters.put("code", code);
		parameters.put("mobile", mobile);
		HttpManager.requestMBSServer(parameters, "ts160701", callback);
	}
	
	/**
	 * 加载账户还款输入信息
	 * Method:ts161001
	 */
	public void loadRepayInput(String contractNo) {
		ProgressDialogHelper.getInstance().showDefault(activity);
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("contractNo", contractNo);
		// The reply goes to doSucess, which opens LoanRepay2InputFragment with the result.
		HttpManager.requestMBSServer(parameters, "ts161001", this);
	}
	
	/**
	 * Method:ts330101
	 */
	public void verifySmsCode(String smsCode, HttpCallBackCommon callback) {
		ProgressDialogHelper.getInstance().showDefault(activity);
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("code", smsCode);
		HttpManager.requestMBSServer(parameters, "ts330101", callback);
	}
	
	/**
	 * 提交转账信息
	 * Method:ts020102
	 */
	public void submitTransfer(String accountNo, String amt, HttpCallBackCommon callback) {
		ProgressDialogHelper.getInstance().showDefault(activity);
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("acctNo", accountNo);
		parameters.put("amt", amt);
		HttpManager.requestMBSServer(parameters, "ts020102", callback);
	}
	
	/**
	 * 支用账户还款
	 * Method:ts160404
	 */
	public void repayLoan(String accountNo, String amt, String code) {
		ProgressDialogHelper.getInstance().showDefault(activity);
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("accountNo", accountNo);
		parameters.put("amt", amt);
		parameters.put("code", code);
		// The reply goes to doSucess, which opens LoanSuccessFragment; that fragment uses the
		// ts160404 code to show the repayment title and the amount row.
		HttpManager.requestMBSServer(parameters, "ts160404", this);
	}
	
	/**
	 * 验证支用密码
	 * Method:ts161201
	 */
	public void checkPassword(String contractNo, String accountNo, String password, HttpCallBackCommon callback) {
		ProgressDialogHelper.getInstance().showDefault(activity);
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("contractNo", contractNo);
		parameters.put("password", password);
		parameters.put("acctNo", accountNo);
		HttpManager.requestMBSServer(parameters, "ts161201", callback);
	}
	
	/**
	 * 账户还款（带密码）
	 * Method:ts161101
	 */
	public void repayWithPassword(String contractNo, String accountNo, String amt, String code, String password, HttpCallBackCommon callback) {
		ProgressDialogHelper.getInstance().showDefault(activity);
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("contractNo", contractNo);
		parameters.put("accountNo", accountNo);
		parameters.put("amt", amt);
		parameters.put("code", code);
		parameters.put("password", password);
		HttpManager.requestMBSServer(parameters, "ts161101", callback);
	}
	
	/**
	 * 提交提款
	 * Method:ts160501
	 */
	public void submitDraw(String contractNo, String amt, String maturitydate, String prdName, String prdCode, String code, String prodFlag) {
		ProgressDialogHelper.getInstance().showDefault(activity);
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("contractNo", contractNo);
		parameters.put("amt", amt);
		parameters.put("maturitydate", maturitydate);
		// The payment type is sent as "0" for every draw request.
		parameters.put("payType", "0");
		parameters.put("prdName", prdName);
		parameters.put("prdCode", prdCode);
		parameters.put("code", code);
		parameters.put("prodFlag", prodFlag);
		// The reply goes to doSucess and opens LoanSuccessFragment, which uses ts160501 to hide
		// the amount row.
		HttpManager.requestMBSServer(parameters, "ts160501", this);
	}
	
	/**
	 * 提交提款（带账号、密码）
	 * Method:ts160901
	 */
	public void submitDrawWithPassword(String contractNo, String amt, String maturitydate, String prdName, String prdCode, String code, String clearanceAcctNo, String password, String prodFlag, String purposeDetail, HttpCallBackCommon callback) {
		ProgressDialogHelper.getInstance().showDefault(activity);
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("contractNo", contractNo);
		parameters.put("amt", amt);
		parameters.put("maturitydate", maturitydate);
		parameters.put("payType", "0");
		parameters.put("prdName", prdName);
		parameters.put("prdCode", prdCode);
		parameters.put("code", code);
		parameters.put("clearanceAcctNo", clearanceAcctNo);
		parameters.put("password", password);
		parameters.put("prodFlag", prodFlag);
		parameters.put("purposeDetail", purposeDetail);
		// Only when the callback is this controller does the reply go through doSucess, where
		// ts160901 opens LoanDraw2SuccessFragment and the first extra info becomes KEY_USENAME.
		HttpManager.requestMBSServer(parameters, "ts160901", callback);
	}
	
	/**
	 * 按合同号查询还款计划
	 * Method:ts160801
	 */
	public void loadRepayPlanByContract(HttpCallBackCommon callback, String contractNo, int i) {
		// With a null callback the reply reaches doSucess and opens LoanRepayEPlanFragment, the
		// same screen as ts160403 below.
		if (callback == null) {
			ProgressDialogHelper.getInstance().showDefault(activity);
			callback = this;
		}
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("contractNo", contractNo);
		parameters.put("curPage",i+"");
		parameters.put("showNum", 10+"");
		HttpManager.requestMBSServer(parameters, "ts160801", callback);
	}
	
	/**
	 * 还款计划
	 */
	public void loadRepayPlan(HttpCallBackCommon callback, String accountNo, int i) {
		if (callback == null) {
			ProgressDialogHelper.getInstance().showDefault(activity);
			callback = this;
		}
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("curPage",i+"");
		parameters.put("showNum", 10+"");
		parameters.put("accountNo", accountNo);
		// ts160403 asks by account while ts160801 asks by contract; doSucess sends both to
		// LoanRepayEPlanFragment.
		HttpManager.requestMBSServer(parameters, "ts160403", callback);
	}
	
	/**
	 * 还款记录
	 * Method:ts160401
	 */
	public void loadRepayDetail(HttpCallBackCommon callback, int i, String contractNo) {
		// There is no dialog and no null-callback fallback here, and ts160401 has no branch in
		// doSucess, so this controller as callback would open no screen.
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("curPage",i+"");
		parameters.put("showNum", 10+"");
		parameters.put("contractNo", contractNo);
		HttpManager.requestMBSServer(parameters, "ts160401", callback);
	}
	
	/**
	 * 还款记录明细
	 * Method:ts160402
	 */
	public void loadRepayDetailByAccount(String accountNo) {
		ProgressDialogHelper.getInstance().showDefault(activity);
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("accountNo", accountNo);
		// The reply goes to doSucess, which opens LoanRepayEDetailFragment.
		HttpManager.requestMBSServer(parameters, "ts160402", this);
	}
	
	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		// The dialog is dismissed before routing, whichever method started the request.
		ProgressDialogHelper.getInstance().dismiss();
		
		BizFragment next = null;
		// The bundle is created before the branches so the ts160901 branch can add the user name
		// to it.
		Bundle bundle = new Bundle();
		if ("ts160101".equals(requestBankInterface)) {//支用额度列表
			next = new LoanListFragment();
		} else if ("ts160201".equals(requestBankInterface)) {//支用记录
			next = new LoanRecordFragment();
		} else if ("ts160501".equals(requestBankInterface)) {//提款成功
			next = new LoanSuccessFragment();
		} else if ("ts160901".equals(requestBankInterface)) {//提款成功（带账号）
			next = new LoanDraw2SuccessFragment();
			// The user name is added only when the caller passed at least one extra info.
			if (extendInfos != null && extendInfos.length > 0) {
				bundle.putString("KEY_USENAME", extendInfos[0]);
			}
		} else if ("ts160404".equals(requestBankInterface)) {//还款成功
			next = new LoanSuccessFragment();
		} else if ("ts161101".equals(requestBankInterface)) {//账户还款成功
			next = new LoanRepay2SuccessFragment();
		} else if ("ts160403".equals(requestBankInterface)) {//还款计划记录
			next = new LoanRepayEPlanFragment();  
		} else if ("ts160801".equals(requestBankInterface)) {//还款计划记录
			next = new LoanRepayEPlanFragment();  
		} else if ("ts161001".equals(requestBankInterface)) {//账户还款输入
			next = new LoanRepay2InputFragment();
		} else if ("ts160402".equals(requestBankInterface)) {//还款记录明细
			next = new LoanRepayEDetailFragment();
		}
		
		// Codes with no branch leave next null and open nothing, e.g. ts160301, ts160701,
		// ts330101, ts020102, ts161201 and ts160401.
		if (next != null) {
			bundle.putString("KEY_METHOD", requestBankInterface);
			// The result fragment receives the raw result string and parses it itself, as
			// LoanSuccessFragment does with KEY_DATA.
			bundle.putString("KEY_DATA", response.getResult());
			next.setArguments(bundle);
			
			// Request code 100 identifies the result the started fragment returns, such as
			// RESULT_OK from LoanSuccessFragment.
			this.startFragmentForResult(next, 100);
		}
		
		// The base handler runs after routing for every code, and its return value is this
		// method's result.
		return super.doSucess(response, requestBankInterface, extendInfos);
	}
}
