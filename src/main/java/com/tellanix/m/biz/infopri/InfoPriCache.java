/*
 * Holds the info-list data shared between the list request handlers and the fragments that show
 * it: the current item list, request parameters, a detail map and the entry the user picked. The
 * single instance is created on the first getInstance call and reused after that.
 */
package com.tellanix.m.biz.infopri;

import java.util.List;
import java.util.Map;

public class InfoPriCache {
	private static InfoPriCache instance;

	private List<Map<String,Object>> items;
	private Map<String,String> params;
	
	private Map<String,Object> detail;
	
	private Map<String,Object> selected;
	
	private InfoPriCache() {
	}

	public static InfoPriCache getInstance() {
		if (instance == null) {
			instance = new InfoPriCache();
		}
		return instance;
	}

	 public void setItems(List<Map<String,Object>> items) {
		this.items = items;
	 }

	 public void setDetail(Map<String,Object> detail) {
			this.detail = detail;
		 }

	 public List<Map<String,Object>> getItems() {
		 return items;
	 }

	 public void setSelected(Map<String,Object> mItem) {
		 this.selected = mItem;
	 }

	 public Map<String,Object> getSelected() {
		 return selected;
	 }

	 public void setParams(Map<String,String> params){
	     this.params = params;
	 }
	 public Map<String,String>getParams(){
	     return params;
	 }
	 

}
