/*
 * Sorts a list of maps in place with either an amount or a date comparator. Each overload hands
 * the comparator to Collections.sort and returns the same list object it received.
 */
package com.tellanix.m.utils.sortutil;

import com.tellanix.m.utils.sortutil.comparator.AmountComparator;
import com.tellanix.m.utils.sortutil.comparator.DateComparator;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 排序工具
 */
public class SortUtil {
	
	private static SortUtil instance;
	
	public static SortUtil getInstance(){
		if(instance != null){
			return instance;
		}
		return new SortUtil();
	}
	/**
	 * 排序：   金额 升序或者降序
	 * @param mapList
	 * @param comparator
	 * @return 排序后的列表
	 */
	public static List<Map<String, Object>> sortList(List<Map<String, Object>> mapList,AmountComparator comparator){
		// 排序
		Collections.sort(mapList, comparator);
		// The returned list is the argument itself, now reordered. Entries that compare equal keep
		// their relative order, because Collections.sort is stable.
		return mapList;
	}
	
	 public static List<Map<String, Object>> sortList(List<Map<String, Object>> mapList,DateComparator comparator){
		// 排序
		Collections.sort(mapList, comparator);
		return mapList;
	 }
}
