/*
 * Lists phone numbers as plain text rows, one per number, through ButtonListAdapter unchanged.
 */
package com.tellanix.m.base.adapter;

import android.content.Context;

import java.util.List;

/**
 * 手机号列表的适配器（同 ButtonListAdapter，每行一个号码）
 */
public class PhoneAdapter extends ButtonListAdapter {

	public PhoneAdapter(Context context, List<String> phones) {
		super(context, phones);
	}
}
