/*
 * Names the four keyboard layers, each with a label returned by tosString.
 */
package com.tellanix.m.widget.keyboard;

public enum MbsKeyLayer {
	CAP("大写层"), LOW("小写层"), DIG("数字层"), SYM("特殊字符层");

	String detail;

	private MbsKeyLayer(String detail) {
		this.detail = detail;
	}

	public String tosString() {
		return detail;
	}

}
