/*
 * Holds fixed loan lookup tables: a map from status code to display name, and two lists of loan
 * purpose names and purpose codes.
 */
package com.tellanix.m.biz.loan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoanConstants {

	public static final Map<String, String> statusNames = new HashMap<String, String>(){{
		this.put("0", "未开通");//【0-未开通    1-已开通   2-已暂停  3-已关闭 】
		this.put("1", "已开通");
		this.put("2", "已暂停");
		this.put("3", "已关闭");
	}};
	public static final List<String> productTypes = new ArrayList<String>(){{
		add("购车");
		add("装修");
		add("旅游");
		add("婚庆");
		add("留学");
		add("子女教育");
		add("整形美容");
		add("其他");
	}};
	/**
	 * This list has eight entries, as productTypes does. Any lookup that pairs the two lists by
	 * index, e.g. index 0 "购车" with "050", depends on both keeping the same order.
	 */
	public static final List<String> productCodes = new ArrayList<String>(){{
		add("050");
		add("020");
		add("170");
		add("150");
		add("210");
		add("220");
		add("110");
		add("250");
	}};
}
