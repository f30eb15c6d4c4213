/*
 * Keeps the super-transfer account map, the account list, the detail list and the detail map in
 * one lazily created instance shared by the whole process, so one screen can store data with a
 * setter and another can read it with the getter. The setters keep the caller's references as
 * given, and nothing here clears them.
 */
package com.tellanix.m.biz.superbank;

import java.util.List;
import java.util.Map;

public class SBDataCache {

	private Map<String, String> acctInfo;// 超级转账账号

	private List<Map<String, String>> acctList;// 账号列表

	private List<Map<String, String>> detailList;// 查询详情列表

	private Map<String, String> detailInfo;//查询详情


	private SBDataCache() {
		super();
	}

	private static SBDataCache instance;

	/**
	 * Synchronized, so two threads calling this for the first time at the same moment still get
	 * one shared instance.
	 */
	public synchronized static SBDataCache getInstance() {
		if (null == instance) {
			instance = new SBDataCache();
		}
		return instance;
	}

	public void setAcctList(List<Map<String, String>> acctList) {
		this.acctList = acctList;
	}

	public void setAcctInfo(Map<String, String> acctInfo) {
		this.acctInfo = acctInfo;
	}

	public Map<String, String> getAcctInfo() {
		return acctInfo;
	}

	public void setDetailList(List<Map<String, String>> detailList) {
		this.detailList = detailList;
	}
	
	public void setDetailInfo(Map<String, String> detailInfo){
		this.detailInfo = detailInfo;
	}

	public List<Map<String, String>> getAcctList() {
		return acctList;
	}

	public Map<String, String> getDetailInfo() {
		return detailInfo;
	}

	public List<Map<String, String>> getDetailList() {
		return detailList;
	}

}
