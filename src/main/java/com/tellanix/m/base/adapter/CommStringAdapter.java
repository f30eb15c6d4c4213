/*
 * Views the array as a list backed by it and reuses OptionsListAdapter's single-choice rows.
 */
package com.tellanix.m.base.adapter;

import android.content.Context;

import java.util.Arrays;

/**
 * 字符串单选列表的适配器（同 OptionsListAdapter，数据为数组）
 */
public class CommStringAdapter extends OptionsListAdapter {

	public CommStringAdapter(Context context, String[] items, int checked) {
		super(context, Arrays.asList(items), checked);
	}
}
