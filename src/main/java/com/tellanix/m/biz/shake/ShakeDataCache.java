/*
 * Holds shake-transfer data in one shared instance, created lazily on the first getInstance call,
 * so screens can pass payee lists, transfer details and query or detail results to one another.
 * Each setter replaces the stored reference and each getter returns that same reference. Every
 * field stays null until it is set.
 */
package com.tellanix.m.biz.shake;

import java.util.List;
import java.util.Map;

public class ShakeDataCache {
	private static ShakeDataCache instance;
	private List<Map<String, String>> payeeList;
	private Map<String, String> transferInfo;
	private Map<String, Object> queryResult;
	private Map<String, Object> detailResult;

	private ShakeDataCache() {

	}

	public static ShakeDataCache getInstance() {
		if (instance == null) {
			instance = new ShakeDataCache();
		}
		return instance;
	}

	public void setPayeeList(List<Map<String, String>> payeeList) {
		this.payeeList = payeeList;
	}

	public void setTransferInfo(Map<String, String> transferInfo) {
		this.transferInfo = transferInfo;
	}

	public List<Map<String, String>> getPayeeList() {
		return payeeList;
	}

	public void setQueryResult(Map<String, Object> queryResult) {
		this.queryResult = queryResult;
	}

	public Map<String, String> getTransferInfo() {
		return transferInfo;
	}

	public void setDetailResult(Map<String, Object> detailResult) {
		this.detailResult = detailResult;
	}

	public Map<String, Object> getQueryResult() {
		return queryResult;
	}

	public Map<String, Object> getDetailResult() {
		return detailResult;
	}
}
