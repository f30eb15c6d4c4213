/*
 * Pairs a request header with a map of parameters. Because the map is a LinkedHashMap, iterating
 * it returns the keys in the order they were inserted.
 */
package com.tellanix.m.http.bean;

import java.util.LinkedHashMap;

/**
 * MBS请求的Bean类
 */
public class MBSRequest {

	private LinkedHashMap<String, String> params;
	private MBSRequestHeader header;

	public MBSRequestHeader getHeader() {
		return header;
	}

	public LinkedHashMap<String, String> getParams() {
		return params;
	}

	public void setHeader(MBSRequestHeader header) {
		this.header = header;
	}

	public void setParams(LinkedHashMap<String, String> params) {
		this.params = params;
	}

}
