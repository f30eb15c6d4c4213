/*
 * Holds one deposit record map in a lazily created shared instance so separate screens can pass it
 * along; the map stays null until setData is called.
 */
package com.tellanix.m.biz.notifydeposit;

import java.util.Map;

public class DepositDataHolder {
	
	private static DepositDataHolder instance;
	private Map<String,String> data = null;
	
	private DepositDataHolder() {
	}
	 
	public static synchronized DepositDataHolder getInstance() {
		if(instance==null) {
			instance=new DepositDataHolder();
		}
		
		return instance;
	}
	
	public void setData(Map<String, String> data) {
		this.data=data;
	}
	
	public Map<String, String> getData() {
		return data;
	}
}
