/*
 * Holds one row of the fee table that FundFeeAdapter reads. Title rows use the title, and value
 * rows use three display strings and two flags: highlighted picks the row background and
 * emphasized picks the third value's colour. The row's item type and id are inherited, not set
 * here, and the adapter uses them as the view type and stable id.
 */
package com.tellanix.m.biz.fund.market.adapter;

import com.tellanix.m.base.adapter.BaseRViewItem;

public class FundFeeItem extends BaseRViewItem {
	private String title;
	private String value1;
	private String value2;
	private String value3;
	private boolean highlighted;
	private boolean emphasized;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}
	public void setEmphasized(boolean emphasized) {
		this.emphasized = emphasized;
	}
	public String getValue1() {
		return value1;
	}
	public void setValue1(String value1) {
		this.value1 = value1;
	}
	public String getValue2() {
		return value2;
	}
	public void setValue2(String value2) {
		this.value2 = value2;
	}
	public String getValue3() {
		return value3;
	}
	public void setValue3(String value3) {
		this.value3 = value3;
	}
	public boolean isHighlighted() {
		return highlighted;
	}
	public boolean isEmphasized() {
		return emphasized;
	}
}
