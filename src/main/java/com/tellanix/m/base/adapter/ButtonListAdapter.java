/*
 * Feeds a list one text row per string: a row layout is inflated only when no recycled view
 * arrives, and each call sets the row's text from items at the same position.
 */
package com.tellanix.m.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;

import java.util.List;

/**
 * 底部弹出的按钮列表的适配器：每行一个文字按钮
 */
public class ButtonListAdapter extends MBaseAdatper {

	private Context context;
	private List<String> items;

	public ButtonListAdapter(Context context, List<String> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against parent with attachToRoot false keeps the layout's own params and
			// leaves adding the row to the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.button_list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_button_item)).setText(items.get(position));
		return convertView;
	}
}
