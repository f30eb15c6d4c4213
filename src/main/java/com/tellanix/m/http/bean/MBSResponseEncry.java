/*
 * Serializable response holder similar to MBSResponse, but it keeps data as a single string
 * instead of a map. It has no result field, and getStatus does not default the status.
 */
package com.tellanix.m.http.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
/**
 * MBS加密结果Bean类
 */
public class MBSResponseEncry implements Serializable {
	private String status;
	private String error_message;
	private String data;

	public String getData() {
		return data;
	}

	public String getError_message() {
		return error_message;
	}

	public String getStatus() {
		return status;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setError_message(String error_message) {
		this.error_message = error_message;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
