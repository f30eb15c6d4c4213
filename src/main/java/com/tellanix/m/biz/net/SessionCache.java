/*
 * Keeps one process-wide string map in a lazily created singleton; setData stores the caller's map
 * reference and getData returns it, which is null until something is set.
 */
package com.tellanix.m.biz.net;

import java.util.Map;

public class SessionCache {
	
	private SessionCache(){
		
	}
	
	private Map<String,String> data = null;
	
	private static SessionCache instance = null;
	
	
	public synchronized static SessionCache getInstance(){
		if(instance==null){
			instance = new SessionCache();
		}
		
		return instance;
	}
	
	public void setData(Map<String,String> data){
		this.data = data;
	}
	
	public Map<String,String> getData(){
		return data;
	}
	
}
