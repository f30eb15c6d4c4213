/*
 * Fills a list widget from a list of string maps, one row per map, each row showing only the map's
 * "taName" value in a single text view. getView inflates the row layout once per new row and keeps
 * its text view in a ViewHolder stored as the row's tag, so recycled rows skip the lookup.
 */
package com.tellanix.m.biz.fund.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.adapter.MBaseAdatper;

import java.util.List;
import java.util.Map;

public class FundCompanyAdapter extends MBaseAdatper {
	private Context context;
	private List<Map<String, String>> items;

	public FundCompanyAdapter(Context context, List<Map<String, String>> items) {
		super();
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the adapter can be built before any data exists and
		// the list widget asks for no positions.
		if (items == null) {
			return 0;
		}
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position, so ids are not kept when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fund_company_adapter, null);
			holder = new ViewHolder();
			holder.titleView = (TextView) convertView
					.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Map<String, String> map = items.get(position);
		holder.titleView.setText(map.get("taName"));

		return convertView;
	}

	private class ViewHolder {
		TextView titleView;
	}

}
