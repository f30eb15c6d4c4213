/*
 * Feeds a list view with one row per fund account map, each row showing the code, status, name,
 * account number and opening date read from fixed keys. getView inflates the row layout only when
 * no recycled view is given. It caches the row's views in a holder stored as the view tag and
 * takes the holder back from the tag on reuse, so each bind only rewrites the texts for that row's
 * map.
 */
package com.tellanix.m.biz.fund.acct.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.adapter.MBaseAdatper;
import com.tellanix.m.utils.DataUtil;

import java.util.List;
import java.util.Map;

public class FundAcctAdapter extends MBaseAdatper {

	private Context context;
	private List<Map<String, String>> items;

	/**
	 * Keeps the given list itself rather than a copy; getCount, getItem and getView all index into
	 * it, so later changes to that list appear once the list view redraws.
	 */
	public FundAcctAdapter(Context context, List<Map<String, String>> items) {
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
		FundAcctViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.fund_acct_adapter, null);
			holder = new FundAcctViewHolder();
			holder.fundCodeTv = (TextView) convertView.findViewById(R.id.tv_fund_code);
			holder.statusTv = (TextView) convertView.findViewById(R.id.tv_fund_status);

			holder.nameTv = (TextView) convertView.findViewById(R.id.tv_fund_name);
			holder.acctTv = (TextView) convertView.findViewById(R.id.tv_fund_acct);
			holder.openDateTv = (TextView) convertView.findViewById(R.id.tv_fund_opendate);
			holder.arrowView = convertView.findViewById(R.id.iv_right_arrow);
			convertView.setTag(holder);
		} else {
			holder = (FundAcctViewHolder) convertView.getTag();
		}
		Map<String, String> maps = items.get(position);
		holder.fundCodeTv.setText(maps.get("taCode"));
		holder.statusTv.setText(maps.get("statusName"));
		holder.nameTv.setText(maps.get("taName"));
		holder.acctTv.setText(maps.get("assetAcctNo"));
		// The raw openDate value goes through DataUtil.getYYYY_MM_DD before display; the other
		// fields are shown as received.
		holder.openDateTv.setText(DataUtil.getYYYY_MM_DD(maps.get("openDate")));
		return convertView;
	}

	private class FundAcctViewHolder {
		TextView fundCodeTv;
		TextView nameTv;
		TextView acctTv;
		TextView openDateTv;
		TextView statusTv;
		View arrowView;
	}

}
