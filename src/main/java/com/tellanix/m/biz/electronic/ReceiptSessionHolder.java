/*
 * A lazily created, process-wide singleton that carries the signet flag and the selected receipt's
 * field map from the controller and the list screen to the detail screen. Each value stays until
 * the next setter call replaces it.
 */
package com.tellanix.m.biz.electronic;

import java.util.Map;

/**
 * 单实例
 */
public class ReceiptSessionHolder {
	private static ReceiptSessionHolder instance;
	//签印开通标志
	private String signetOpenFlag;
	private Map<String,String> detailMap;
	
	private ReceiptSessionHolder(){
		
	}
	
	public static ReceiptSessionHolder getInstance(){
		if(null == instance){
			instance = new ReceiptSessionHolder();
		}
		return instance;
	}

	public void setSignetOpenFlag(String signetOpenFlag) {
		this.signetOpenFlag = signetOpenFlag;
	}

	public void setDetailMap(Map<String, String> detailMap) {
		this.detailMap = detailMap;
	}
	
	public Map<String, String> getDetailMap() {
		return detailMap;
	}

	public String getSignetOpenFlag() {
		return signetOpenFlag;
	}
	
}
