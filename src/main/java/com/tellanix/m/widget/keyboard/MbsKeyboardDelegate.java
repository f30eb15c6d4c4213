package com.tellanix.m.widget.keyboard;

/**
 * 键盘协议类
 * 
 */
public interface MbsKeyboardDelegate {
	/**
	 * 点击确认按键
	 */
	void doClick();

	/**
	 * 关闭键盘
	 */
	void doClose();

}
