/*
 * Holds one field's fixed input rules: a length limit, a password flag, the layer shown first and
 * one enable flag per layer. KeyboardViewV2 checks maxLen only when it is positive, and it checks
 * the enable flags before every layer switch.
 */
package com.tellanix.m.widget.keyboard;

/**
 * 键盘控制类
 * 
 * 
 */
public class MbsInputCtrl {

	/** 输入最大长度 */
	public final int maxLen;
	/** 是否为密码 */
	public final boolean isPwd;
	/** 键盘顶层类型 */
	public final MbsKeyLayer top_layer;

	/** 开启大写开关 */
	public final boolean ea_cap;
	/** 开启小写开关 */
	public final boolean ea_low;
	/** 开启数字开关 */
	public final boolean ea_dig;
	/** 开启符号开关 */
	public final boolean ea_sym;

	/**
	 * The arguments come in this order: isPwd before the four layer flags, and top_layer last.
	 */
	public MbsInputCtrl(int maxLen, boolean isPwd, boolean isEa_cap,
			boolean isEa_low, boolean isEa_dig, boolean isEa_sym,
			MbsKeyLayer top_layer) {
		super();
		this.maxLen = maxLen;
		this.isPwd = isPwd;
		this.ea_cap = isEa_cap;
		this.ea_low = isEa_low;
		this.ea_dig = isEa_dig;
		this.ea_sym = isEa_sym;
		this.top_layer = top_layer;
	}

	@Override
	public String toString() {
		return "InputCtrl [maxLen=" + maxLen + ", isPwd=" + isPwd + ", ea_cap="
				+ ea_cap + ", ea_low=" + ea_low + ", ea_dig=" + ea_dig
				+ ", ea_sym=" + ea_sym + ", top_layer=" + top_layer + "]";
	}

	/**
	 * No control. Whole keyboard, password, length is disabled.
	 */
	static final MbsInputCtrl NO_CONTROL = new MbsInputCtrl(-1, false, true,
			true, true, true, MbsKeyLayer.DIG);

}
