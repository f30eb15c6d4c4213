/*
 * Shows one row per option string with a check icon that only the row at the checked position
 * shows. checked is fixed at construction, and no method here changes it, so a new choice needs a
 * new adapter.
 */
package com.tellanix.m.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanix.m.R;

import java.util.List;

/**
 * 单选列表的适配器：每行一个选项，选中的一行显示勾选图标
 */
public class OptionsListAdapter extends MBaseAdatper {

	private Context context;
	private List<String> options;
	private int checked;

	/**
	 * @param checked 选中的行，-1 表示没有选中
	 */
	public OptionsListAdapter(Context context, List<String> options, int checked) {
		this.context = context;
		this.options = options;
		this.checked = checked;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.options_list_adapter, null);
			holder = new ViewHolder();
			holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
			holder.checkedIcon = (ImageView) convertView.findViewById(R.id.iv_checked);
			// The holder stored as the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.titleText.setText(options.get(position));
		// INVISIBLE rather than GONE keeps the icon's space, so titles line up whether a row is
		// checked or not; with checked -1 no position matches and every icon is hidden.
		holder.checkedIcon.setVisibility(checked == position ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	static class ViewHolder {
		TextView titleText;
		ImageView checkedIcon;
	}
}
