package com.tellanix.m.biz.financing.adapter;

import android.content.Context;

import com.tellanix.m.base.adapter.CommAdapter;

import java.util.List;
import java.util.Map;

/**
 * 列表适配器基类：每行一个 Map，子类只需实现 getView（数据在 list，布局用 inflater）
 */
public abstract class BaseListAdapter extends CommAdapter {

	protected List<Map<String, String>> list;

	public BaseListAdapter(Context context, List<Map<String, String>> list) {
		super(context, list);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
