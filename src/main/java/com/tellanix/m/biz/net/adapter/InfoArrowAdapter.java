/*
 * Shows a list of strings as rows, each with a text view and an arrow image, and reuses rows
 * through a holder kept in the view tag.
 */
package com.tellanix.m.biz.net.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.adapter.MBaseAdatper;

import java.util.List;

public class InfoArrowAdapter extends MBaseAdatper {
	private List<String> lists = null;
	private LayoutInflater mInflater;

	public InfoArrowAdapter(Context context, List<String> lists) {
		this.lists = lists;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the string.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String title = lists.get(position);
		InfoHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.info_rightarrow_item, null);
			holder = new InfoHolder();
			holder.mInformation = (TextView)convertView.findViewById(R.id.tv_info);
			// The arrow view is cached but never changed, so it keeps whatever the layout sets.
			holder.mArrow = (ImageView)convertView.findViewById(R.id.iv_right);
			convertView.setTag(holder);
		}else {
			holder = (InfoHolder) convertView.getTag();
		}
		holder.mInformation.setText(title);
		return convertView;
	}
	
	/**
	 * This is a non-static inner class, so each holder keeps a reference to its adapter.
	 */
	class InfoHolder {
		TextView mInformation;
		ImageView mArrow;
	}

}
