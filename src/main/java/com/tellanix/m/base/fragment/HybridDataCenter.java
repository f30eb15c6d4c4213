/*
 * Lazily created single holder for one string, which HybridFragment's JavaScript bridge hands to
 * pages from the loaded URL's origin.
 */
package com.tellanix.m.base.fragment;

public class HybridDataCenter {
	private String jsonJs;

	private static HybridDataCenter dataCenter;

	private HybridDataCenter() {

	}

	public synchronized static HybridDataCenter getInstance() {
		if (dataCenter == null) {
			dataCenter = new HybridDataCenter();
		}
		return dataCenter;
	}

	public String getJsonJs() {
		return jsonJs;
	}

	public void setJsonJs(String jsonJs) {
		this.jsonJs = jsonJs;
	}
}
