/*
 * Backs a single-choice list of funds: each row shows a code and name from its map, plus a check
 * mark that only the row at selectedPosition shows. The position is fixed in the constructor and
 * has no setter here, so showing another choice needs a new adapter. Rows are recycled through a
 * holder kept in the view tag.
 */
package com.tellanix.m.biz.fund.acct.adapter;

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

public class FundOptionsAdapter extends MBaseAdatper {

	private Context context;
	private List<Map<String, String>> items;
	private int selectedPosition;

	public FundOptionsAdapter(Context context, List<Map<String, String>> items, int selectedPosition) {
		this.context = context;
		this.items = items;
		this.selectedPosition = selectedPosition;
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
		FundOptionsViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.fund_options_list_adapter, null);
			holder = new FundOptionsViewHolder();
			holder.codeTv = (TextView) convertView.findViewById(R.id.tv_fund_code);
			holder.nameTv = (TextView) convertView.findViewById(R.id.tv_fund_name);
			holder.checkedIv = (ImageView) convertView.findViewById(R.id.iv_checked);
			convertView.setTag(holder);
		} else {
			holder = (FundOptionsViewHolder) convertView.getTag();
		}
		Map<String, String> maps = items.get(position);
		// Prefixing with an empty string turns a missing value into the text null instead of
		// passing null to setText.
		holder.codeTv.setText("" + maps.get("taCode"));
		holder.nameTv.setText("" + maps.get("taName"));
		// INVISIBLE keeps the mark's space, so checked and unchecked rows line up; with
		// selectedPosition 2, only the third row shows the mark.
		holder.checkedIv.setVisibility(this.selectedPosition == position ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	class FundOptionsViewHolder {
		TextView codeTv;
		TextView nameTv;
		ImageView checkedIv;
	}
}
