/*
 * Process-wide holder for one banner result map: HomeLoanFragment stores its "ts060902" response
 * here and initLoanHeader reads it back, getting null until setData has run.
 */
package com.tellanix.m.biz.home2;

import java.util.Map;

public class HomeDataCache {

	private static HomeDataCache instance;
	private Map<String, Object> cachedData;
	
	private HomeDataCache(){
		cachedData = null;
	}
	
	public static synchronized HomeDataCache getInstance() {
		if (instance == null)
			instance = new HomeDataCache();
		return instance;
	}

	public void setData(Map<String, Object> result) {
		this.cachedData = result;
	}
	
	public Map<String,Object> getData(){
		return cachedData;
	}
	
	
}
