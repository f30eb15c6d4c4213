/*
 * Single shared holder for the list of fixed-deposit types and the type the user picked. The
 * static buildDepositTypes makes the default two-entry list, whose entries carry only a
 * DEPOSIT_TYPE_NAME key, the key DepositFixedTypeAdapter reads for its labels. The setters keep
 * the given references as they are, and both getters return null until their setter has been
 * called.
 */
package com.tellanix.m.biz.deposit;

import android.content.Context;

import com.tellanix.m.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DepositTypeManager {

	private static DepositTypeManager instance;

	//定期存款类型
	private List<Map<String, Object>> depositTypes = null;
	//已选择的存款类型
	private Map<String, Object> selectedType = null;
	
	private DepositTypeManager() {

	}

	/**
	 * Synchronized so that two threads making the first call at once still share a single
	 * instance.
	 */
	public static synchronized DepositTypeManager getInstance() {
		if (instance == null) {
			instance = new DepositTypeManager();
		}
		return instance;
	}
	
	/**
	 * 
	 * < 定期存款类型管理类>
	 * <默认构建的存款类型>
	 * @param context
	 * @return List<Map<String,Object>>
	 */
	public static List<Map<String, Object>> buildDepositTypes(Context context) {
		// Entry order matters for position-based adapters: index 0 is the "all" type and index 1
		// the "easy" type; a new list is made on each call.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("DEPOSIT_TYPE_NAME", context.getString(R.string.deposit_type_all));
		list.add(map1);
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("DEPOSIT_TYPE_NAME", context.getString(R.string.deposit_type_easy));
		list.add(map2);
		return list;
	}

	public void setDepositTypes(List<Map<String, Object>> depositTypes) {
		this.depositTypes = depositTypes;
	}

	public void setSelectedType(Map<String, Object> selectedType) {
		this.selectedType = selectedType;
	}
	
	public List<Map<String, Object>> getDepositTypes() {
		return depositTypes;
	}

	public Map<String, Object> getSelectedType() {
		return selectedType;
	}
	
}
