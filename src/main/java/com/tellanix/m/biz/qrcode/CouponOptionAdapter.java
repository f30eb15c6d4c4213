/*
 * Supplies list rows for a choice list, where each option is a string map. A ViewHolder cached on
 * each row view lets recycled rows skip the view lookups. The row whose position equals the index
 * given to the constructor shows a check icon, and every other row hides it.
 */
package com.tellanix.m.biz.qrcode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.adapter.MBaseAdatper;

import java.util.List;
import java.util.Map;

public class CouponOptionAdapter extends MBaseAdatper {

	private Context context;
	private List<Map<String, String>> options;
	/**
	 * Fixed at construction. To move the check mark, build a new adapter.
	 */
	private int selectedIndex;

	public CouponOptionAdapter(Context context,List<Map<String, String>> options, int checked) {
		super();
		this.context = context;
		this.options = options;
		this.selectedIndex = checked;
	}

	@Override
	public int getCount() {
		 return options.size();
	}

	@Override
	public Object getItem(int position) {
		return options.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids are unique only within the current list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row already carries its ViewHolder as its tag. Only a fresh inflate needs the
		// findViewById calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.options_list_adapter, null);
			holder = new ViewHolder();
			holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
			holder.checkedIcon = (ImageView) convertView.findViewById(R.id.iv_checked);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, String> data = options.get(position);
		holder.titleText.setText(data.get(""));
		// INVISIBLE rather than GONE keeps the icon's space, so titles line up whether a row is
		// checked or not.
		holder.checkedIcon.setVisibility(selectedIndex == position ? View.VISIBLE
				: View.INVISIBLE);
		return convertView;
	}

	static class ViewHolder {
		TextView titleText;
		ImageView checkedIcon;
	}

}
