/*
 * A lazily created, process-wide singleton that holds safe-center data as plain references, which
 * other code sets and reads with no copying. Only getInstance is synchronized; the setters and
 * getters are not.
 */
package com.tellanix.m.biz.safecenter;

import java.util.List;
import java.util.Map;

/**
 * 安全中心数据容器
 */

public class SafeCenterDataHolder {
	private List<Map<String, Object>> limitTypeList;
	private static 	SafeCenterDataHolder instance = null;
	private String crcdMobile;
	private Map<String, String> stringMap;
	private Map<String, Object> objectMap;


	private SafeCenterDataHolder() {

	}
	
	public static synchronized  SafeCenterDataHolder getInstance() {
		if (instance == null) {
			instance = new SafeCenterDataHolder();
		}
		return instance;
	}
	
	public void setCrcdMobile(String crcdMobile) {
		this.crcdMobile = crcdMobile;
	}

	public void setLimitTypeList(List<Map<String, Object>> limitTypeList) {
		this.limitTypeList = limitTypeList;
	}

	public void setObjectMap(Map<String, Object> objectMap) {
		this.objectMap = objectMap;
	}

	public Map<String, Object> getObjectMap() {
		return objectMap;
	}

	public void setStringMap(Map<String, String> stringMap) {
		this.stringMap = stringMap;
	}

	public Map<String, String> getStringMap() {
		return stringMap;
	}

	public List<Map<String, Object>> getLimitTypeList() {
		return limitTypeList;
	}
	
	/**
	 * After this call, the next getInstance builds a fresh holder with every field null, while
	 * references to the old object still see its old values.
	 */
	public void clearInstance() {
		instance = null;
	}


}
