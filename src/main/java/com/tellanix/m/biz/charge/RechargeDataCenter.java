/*
 * Holds the recharge flow's shared data in a single lazily created instance: contacts, the
 * confirm-pay map, the order map and the success map. Screens exchange these by reference through
 * the setters and getters, and the fields are public, so they can also be read directly.
 */
package com.tellanix.m.biz.charge;

import com.tellanix.m.contact.People;

import java.util.List;
import java.util.Map;

public class RechargeDataCenter {

	/**
	 * Created on the first getInstance call and kept in this static field afterwards.
	 */
	private static RechargeDataCenter dataCenter;

	public List<People> contact;
	public Map<String, String> confirmPayMap;
	public Map<String, Object> rechargeOrderMap;
	public Map<String, String> successPayMap;

	private RechargeDataCenter() {};

	public static RechargeDataCenter getInstance() {
		if (dataCenter == null) {
			dataCenter = new RechargeDataCenter();
		}
		return dataCenter;
	}

	public Map<String, String> getConfirmPayMap() {
		return confirmPayMap;
	}

	public List<People> getContact() {
		return contact;
	}

	public Map<String, Object> getRechargeOrderMap() {
		return rechargeOrderMap;
	}

	public Map<String, String> getSuccessPayMap() {
		return successPayMap;
	}

	public void setConfirmPayMap(Map<String, String> confirmPayMap) {
		this.confirmPayMap = confirmPayMap;
	}

	public void setContact(List<People> contact) {
		this.contact = contact;
	}

	public void setRechargeOrderMap(Map<String, Object> rechargeOrderMap) {
		this.rechargeOrderMap = rechargeOrderMap;
	}

	public void setSuccessPayMap(Map<String, String> successPayMap) {
		this.successPayMap = successPayMap;
	}

}
