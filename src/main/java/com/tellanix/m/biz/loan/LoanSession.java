/*
 * Keeps loan user data for the whole process in one shared instance: customer name, user name,
 * server date, a user info map, and maps of loan parameters and repayment detail. Each setter
 * stores the reference it is given and each getter returns it, so every field is null until it is
 * set. Only getInstance is synchronized.
 */
package com.tellanix.m.biz.loan;

import java.util.Map;

/**
 * 保存渐融易用户数据
 *
 */
public class LoanSession {

	private static LoanSession instance = null;
	private Map<String, String> userInfo;
	private String custName;
	private String userName;
	private String serverDate;
	private Map<String, String> loanParams, repayDetail;
	
	/**
	 * loanParams and repayDetail stay null until their setters are called.
	 */
	private LoanSession() {
		loanParams = null;
		repayDetail = null;
	}
	
	/**
	 * Synchronized so that two threads calling at the same time for the first time still get a
	 * single instance.
	 */
	public static synchronized LoanSession getInstance() {
		if (instance == null) {
			instance = new LoanSession();
		}
		
		return instance;
	}
	
	public void setCustName(String custName) {
		this.custName = custName;
	}
	
	public void setUserInfo(Map<String, String> userInfo) {
		this.userInfo = userInfo;
	}

	public String getCustName() {
		return custName;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public void setLoanParams(Map<String, String> loanParams) {
		this.loanParams = loanParams;
	}
	
	public String getUserName() {
		return userName;
	}
	
	public void setServerDate(String serverDate) {
		this.serverDate = serverDate;
	}
	
	public void setRepayDetail(Map<String, String> repayDetail) {
		this.repayDetail = repayDetail;
	}
	
	public String getServerDate() {
		return serverDate;
	}
	
	public Map<String, String> getUserInfo() {
		return userInfo;
	}
	
	public Map<String, String> getLoanParams() {
		return loanParams;
	}
	
	public Map<String, String> getRepayDetail() {
		return repayDetail;
	}
	
}
