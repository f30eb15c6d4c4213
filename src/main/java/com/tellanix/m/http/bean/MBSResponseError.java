/*
 * Serializable holder for only the status and error message of a response. Both stay null until
 * set, and getStatus returns null unchanged.
 */
package com.tellanix.m.http.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
/**
 * MBS结果异常Bean类
 */
public class MBSResponseError implements Serializable {
	private String status;
	private String error_message;

	public String getError_message() {
		return error_message;
	}

	public String getStatus() {
		return status;
	}

	public void setError_message(String error_message) {
		this.error_message = error_message;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
