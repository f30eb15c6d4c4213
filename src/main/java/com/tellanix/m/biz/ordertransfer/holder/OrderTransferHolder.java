/*
 * Plain data holder grouping a wheel type, background and wheel resource ids, a TextView label, a
 * title, a subtitle and an options array. It has only getters and setters, with no checks or
 * logic.
 */
package com.tellanix.m.biz.ordertransfer.holder;

import android.widget.TextView;

public class OrderTransferHolder {
	private int wheelType ;
	private int bgResId ;
	private int wheelResId ;
	private TextView label ;
	private String title ;
	private String subtitle ;
	private String[] options ;
	
	public int getWheelType() {
		return wheelType;
	}
	public void setWheelType(int wheelType) {
		this.wheelType = wheelType;
	}
	public void setLabel(TextView label) {
		this.label = label;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setOptions(String[] options) {
		this.options = options;
	}
	public String getTitle() {
		return title;
	}
	public void setBgResId(int bgResId) {
		this.bgResId = bgResId;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	/**
	 * The stored array is returned as is, so changes made through it alter this holder's options.
	 */
	public String[] getOptions() {
		return options;
	}
	public void setWheelResId(int wheelResId) {
		this.wheelResId = wheelResId;
	}
	public int getBgResId() {
		return bgResId;
	}
	public int getWheelResId() {
		return wheelResId;
	}
	public TextView getLabel() {
		return label;
	}
	public String getSubtitle() {
		return subtitle;
	}
}
