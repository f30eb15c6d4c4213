/*
 * Holds one phone entry with a number, a display name, an id and a millisecond timestamp, through
 * plain getters and setters.
 */
package com.tellanix.m.biz.charge.bean;

public class ChargePhoneBean {

	private String phoneNumber;	//手机号码
	/**
	 * Starts as an empty string, so getPhoneName and toString give "" rather than null until it is
	 * set; phoneNumber has no default and stays null.
	 */
	private String phoneName = "";	
	/**
	 * Set to the epoch-millisecond time at which the object is built, unless setTime replaces it.
	 */
	private long time = System.currentTimeMillis();		//时间
	private int id;
	
	
	public int getId() {
		return id;
	}

	public String getPhoneName() {
		return phoneName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public long getTime() {
		return time;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPhoneName(String phoneName) {
		this.phoneName = phoneName;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setTime(long time) {
		this.time = time;
	}

	
	@Override
	public String toString() {
		return "ChargePhoneBean [id=" + id + ", phoneNumber=" + phoneNumber
				+ ", time=" + time + ", phoneName=" + phoneName + "]";
	}
	

	
	
}
