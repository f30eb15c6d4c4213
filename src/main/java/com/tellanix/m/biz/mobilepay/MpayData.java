/*
 * Process-wide store for the mobile-pay flow, shared between the controller and its fragments
 * through getInstance. It keeps the bind-info response, the support and bound account lists, and
 * the current and selected accounts. Each value stays until a setter replaces it.
 */
package com.tellanix.m.biz.mobilepay;

import com.tellanix.m.http.bean.MBSResponse;

import java.util.List;
import java.util.Map;

/**
 * MPAY数据
 *
 */
public class MpayData {

	private static MpayData instance;
	
	//Attrs（属性）
	private MBSResponse response;
	
	/**
	 * Filled by MpayController with only the statFlag "1" accounts.
	 */
	private List<Map<String, String>> supportAcctList = null;
	private Map<String, String> currentAcct = null;
	private List<Map<String, String>> bindAcctList = null;
	private Map<String, String> selectedAcct = null;

	/**
	 * Lazily creates the shared instance; synchronized keeps concurrent first calls from creating
	 * two.
	 */
	public synchronized static MpayData getInstance() {
		if(instance == null) {
			instance = new MpayData();
		}
		return instance;
	}
	
	private MpayData() {
		
	}

	/**
	 * @return the response
	 */
	public MBSResponse getResponse() {
		return response;
	}

	public Map<String, String> getCurrentAcct() {
		return currentAcct;
	}

	public List<Map<String, String>> getBindAcctList() {
		return bindAcctList;
	}

	public Map<String, String> getSelectedAcct() {
		return selectedAcct;
	}

	/**
	 * 支持掌上的账户列表
	 */
	public List<Map<String, String>> getSupportAcctList() {
		return supportAcctList;
	}

	/**
	 * @param response the response to set
	 */
	public void setResponse(MBSResponse response) {
		this.response = response;
	}

	/**
	 * 设置已绑定列表
	 */
	public void setBindAcctList(List<Map<String, String>> bindAcctList) {
		this.bindAcctList = bindAcctList;
	}

	/**
	 * 缓存        已经绑定的账号
	 */
	public void setSelectedAcct(Map<String, String> selectedAcct) {
		this.selectedAcct = selectedAcct;
	}

	/**
	 * 缓存当前被改动的支持掌上支付的账户
	 */
	public void setCurrentAcct(Map<String, String> currentAcct) {
		this.currentAcct = currentAcct;
	}

	/**
	 * 缓存从网络获取的支持掌上支付的账户
	 */
	public void setSupportAcctList(List<Map<String, String>> supportAcctList) {
		this.supportAcctList = supportAcctList;
	}
}
