/*
 * Shows one plain TextView per ActionBean. The name is looked up in LiveDetectUtils.actionNames
 * under "actiontype" + type, then the count and "次" are appended: type 3 done once reads "摇头1次".
 */
package com.ixlevia.landevio.modulelivedetect.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlevia.landevio.modulelivedetect.ActionBean;
import com.ixlevia.landevio.modulelivedetect.util.LiveDetectUtils;

import java.util.List;

/**
 * Rows of the action sequence editor: each action's name and how many times, e.g. "眨眼2次".
 */
public class DetectListAdapter extends BaseAdapter {

	private final Context context;
	private final List<ActionBean> list;

	public DetectListAdapter(Context context, List<ActionBean> list) {
		this.context = context;
		// The list is held by reference, so its edits show after notifyDataSetChanged.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when entries are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled TextView is reused; otherwise a new one is made.
		TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		// The padding is 12 dp, e.g. 36 px at density 3.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		textView.setPadding(pad, pad, pad, pad);
		ActionBean bean = list.get(position);
		textView.setText(LiveDetectUtils.actionNames.get("actiontype" + bean.getAction_type())
				+ bean.getAction_times() + "次");
		return textView;
	}
}
