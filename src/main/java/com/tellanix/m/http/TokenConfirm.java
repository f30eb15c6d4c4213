/*
 * Interface codes whose requests carry the session token. HttpManager.requestMBSServer checks
 * TOKEN_LIST and adds the token parameter on a match.
 */
package com.tellanix.m.http;

import java.util.ArrayList;
import java.util.List;

/**
 * 需要附带TOKEN的接口集合
 */
public class TokenConfirm {

	/**
	 * Matching is exact, case-sensitive string equality through List.contains. A new interface
	 * that needs the token must be added here with its exact code, or its requests are sent
	 * without one.
	 */
	public static final List<String> TOKEN_LIST = new ArrayList<String>() {
		{
			add("ts000102");
			add("ts010103");
			add("ts020301");
			add("ts050101");
			add("ts050301");
			add("ts050401");
			add("ts051101");
			add("ts030102");
			add("ts030202");
			add("ts030304");
			add("ts030103");
			add("ts030503");
			add("ts130102");
			add("ts130202");
			add("ts030604");
			add("ts090301");
			add("ts040702");
			add("ts040101");
			add("ts040201");
			add("ts040701");
			add("ts041002");
			add("ts041201");
			add("ts040801");
			add("ts051301");
			add("ts100501");
			add("ts100301");
			add("ts090702");
			add("ts030904");
			add("ts031101");
			add("ts031203");
			add("ts180201");
			add("ts180401");
			add("ts180501");
			add("ts180702");
			add("ts180801");
			add("ts041303");
			add("ts041503");
			add("ts031702");
			add("ts031602");
			add("ts031402");
			add("ts031502");
			add("ts220402");
			add("ts220503");
			add("ts220602");
			add("ts220801");
			add("ts221202");
			add("ts220901");
			add("ts221502");
			add("ts222102");
			add("ts240204");
			add("ts160404");
			add("ts161101");
			add("ts160501");
			add("ts160901");
			add("ts160701");
			add("ts030113");
			add("ts350201");
		}
	};
	
	/**
	 * Its one code also appears in TOKEN_LIST.
	 */
	public static final List<String> NOFILTER_TOKEN_LIST = new ArrayList<String>() {
		{
			add("ts040701");
		}
	};
  
}
