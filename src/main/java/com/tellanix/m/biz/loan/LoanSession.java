package com.tellanix.m.biz.loan;

import java.util.Map;

/**
 * 保存渐融易用户数据
 *
 */
public class LoanSession {

	/**
	 * Single holder for loan user data, created lazily on the first getInstance call.
	 */
	private static LoanSession instance = null;
	private Map<String, String> userInfo;
	private String token;
	private String userName;
	private String phone;
	private Map<String, String> loanParams, drawParams;
	
	/**
	 * Both parameter maps stay null until their setters are called.
	 */
	private LoanSession() {
		loanParams = null;
		drawParams = null;
	}
	
	/**
	 * Creation is synchronized so concurrent first calls cannot create two instances; the fields
	 * themselves are not guarded.
	 */
	public static synchronized LoanSession getInstance() {
		if (instance == null) {
			instance = new LoanSession();
		}
		
		return instance;
	}
	
	public void setToken(String token) {
		this.token = token;
	}
	
	public void setUserInfo(Map<String, String> userInfo) {
		this.userInfo = userInfo;
	}

	public String getToken() {
		return token;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	/**
	 * Stores the caller's map reference itself, so later changes the caller makes show through
	 * here.
	 */
	public void setLoanParams(Map<String, String> loanParams) {
		this.loanParams = loanParams;
	}
	
	public String getUserName() {
		return userName;
	}
	
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	public void setDrawParams(Map<String, String> drawParams) {
		this.drawParams = drawParams;
	}
	
	public String getPhone() {
		return phone;
	}
	
	public Map<String, String> getUserInfo() {
		return userInfo;
	}
	
	public Map<String, String> getLoanParams() {
		return loanParams;
	}
	
	public Map<String, String> getDrawParams() {
		return drawParams;
	}
	
}
