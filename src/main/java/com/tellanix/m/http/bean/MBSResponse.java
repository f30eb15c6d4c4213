/*
 * Serializable result holder with a status, an error message, a result string and an untyped data
 * map. getStatus is the only accessor that contains logic.
 */
package com.tellanix.m.http.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;

/**
 * MBS结果Bean类
 */
public class MBSResponse implements Serializable {
	private static final long serialVersionUID = 7428303966981941862L;
	private String status;
	private String error_message;
	private String result;
	private Map data;

	public Map getData() {
		return data;
	}

	public String getError_message() {
		return error_message;
	}

	public String getResult() {
		return result;
	}

	public String getStatus() {
		// Replaces a null or empty status with "" and stores it, so callers can compare it without
		// a null check. After this call, toString shows '' instead of null.
		if (TextUtils.isEmpty(status)) {
			status = "";
		}
		return status;
	}

	public void setData(Map data) {
		this.data = data;
	}

	public void setError_message(String error_message) {
		this.error_message = error_message;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "MBSResponse{" + "status='" + status + '\'' + ", error_message='" + error_message + '\''
				+ ", data=" + data + '}';
	}
}
