package com.tellanix.m.biz.ordertransfer.holder;

import android.widget.TextView;

/**
 * Per-row holder for an order-transfer list. It also keeps a TextView reference, so a stored
 * holder keeps that view reachable. All fields start at 0 or null until their setters run.
 */
public class OrderTransferHolder {
	private int position ;
	private int total ;
	private int status ;
	private TextView label ;
	private String title ;
	private String subtitle ;
	private String[] options ;
	
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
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
	public void setTotal(int total) {
		this.total = total;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public String[] getOptions() {
		return options;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getTotal() {
		return total;
	}
	public int getStatus() {
		return status;
	}
	public TextView getLabel() {
		return label;
	}
	public String getSubtitle() {
		return subtitle;
	}
}
