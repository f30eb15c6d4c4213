package com.tellanix.m.biz.safecenter.model;

/**
 * Plain data holder for one account row: its number, name and a selected flag. Setters accept any
 * value.
 */
public class SafeCenterInfo {

	private String accountNo;
	private String accountName;
	private boolean selected;

	public String getAccountNo() {
		return accountNo;
	}

	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public boolean isSelected() {
		return selected;
	}
}
