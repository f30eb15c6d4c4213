package com.tellanix.m.biz.safecenter.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 安全中心账户列表Adapter：卡号与别名的行，同CardListAdapter
 */
public class SafeCenterAccountAdapter extends CardListAdapter {

	public SafeCenterAccountAdapter(Context context, List<Map<String, String>> accounts) {
		super(context, accounts);
	}

	/**
	 * Stores the given list by reference and redraws all rows.
	 */
	public void setData(List<Map<String, String>> accounts) {
		setAccounts(accounts);
	}
}
