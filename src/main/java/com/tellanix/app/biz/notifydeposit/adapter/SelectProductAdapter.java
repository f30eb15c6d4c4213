/*
 * Binds product choices into nd_select_product_adapter rows. Each row shows its map's "notify"
 * value as the title, and only the row whose position equals the index given at construction shows
 * a check mark.
 */
package com.tellanix.app.biz.notifydeposit.adapter;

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

public class SelectProductAdapter extends MBaseAdatper {

	private LayoutInflater inflater;

	private Context context;
	private List<Map<String, String>> items;
	/**
	 * Nothing in this class changes it after construction. A value outside 0 to count minus one,
	 * such as -1, marks no row.
	 */
	private int selectedIndex;

	public SelectProductAdapter(Context context, List<Map<String, String>> items, int selectedIndex) {
		this.context = context;
		inflater = LayoutInflater.from(context);

		this.items = items;
		this.selectedIndex = selectedIndex;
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.nd_select_product_adapter, null);
			holder = new ViewHolder();

			holder.title = (TextView) convertView.findViewById(R.id.tv_deposit_title);
			holder.check = (ImageView) convertView.findViewById(R.id.iv_deposit_check);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Map<String, String> map = items.get(position);
		String notify = map.get("notify");
		holder.title.setText(notify);
		// INVISIBLE rather than GONE keeps the mark's space, so the titles stay aligned. The mark
		// is set on every bind, so a recycled row drops a stale check. For example, selectedIndex
		// 2 shows the mark on the third row only.
		holder.check.setVisibility(selectedIndex == position ? View.VISIBLE : View.INVISIBLE);

		return convertView;
	}

	class ViewHolder {
		TextView title;
		ImageView check;
	}

}
