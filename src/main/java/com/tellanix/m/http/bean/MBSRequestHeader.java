/*
 * Serializable set of device and client fields for the request header, with one getter and setter
 * per field. versionNo, deviceOS and deviceId start with defaults; mobilType, deviceType and
 * ruralId stay null until they are set.
 */
package com.tellanix.m.http.bean;

import java.io.Serializable;

/**
 * MBS请求中Header部分
 */
public class MBSRequestHeader implements Serializable {
	/**
	 * Fixed so that serialized headers can still be read after compatible changes to the class.
	 */
	private static final long serialVersionUID = -2654425717222491543L;
	String versionNo = "1.0";
	String deviceOS = "Android";
	String deviceId = "1211121";
	String mobilType;
	String deviceType;
	String ruralId;

	public String getDeviceId() {
		return deviceId;
	}

	public String getDeviceOS() {
		return deviceOS;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public String getMobilType() {
		return mobilType;
	}

	public String getRuralId() {
		return ruralId;
	}

	public String getVersionNo() {
		return versionNo;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setDeviceOS(String deviceOS) {
		this.deviceOS = deviceOS;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public void setMobilType(String mobilType) {
		this.mobilType = mobilType;
	}

	public void setRuralId(String ruralId) {
		this.ruralId = ruralId;
	}

	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
	}

	/**
	 * Builds a bracketed debug string from versionNo through deviceType and prints null for any
	 * unset field.
	 */
	@Override
	public String toString() {
		return "MBSRequestHeader [versionNo=" + versionNo + ", deviceOS=" + deviceOS + ", deviceId=" + deviceId
				+ ", mobilType=" + mobilType + ", deviceType=" + deviceType + "]";
	}

}
