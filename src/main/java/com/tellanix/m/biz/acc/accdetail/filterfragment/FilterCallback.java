/*
 * Single hook through which filter screens report a new choice; the number and types of arguments
 * depend on the sender.
 */
package com.tellanix.m.biz.acc.accdetail.filterfragment;

/**
 * 过滤 回调接口
 */
public interface FilterCallback {
	
	public void onChange(Object... params);
	
}
