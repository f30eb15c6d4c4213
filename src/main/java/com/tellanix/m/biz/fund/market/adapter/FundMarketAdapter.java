/*
 * Shows a list of funds, one row per string map. Five text views are filled from the map's
 * "shortName", "prdCode", "riskName" and "nav" values, plus a fund-type short name looked up from
 * "prdAttr". Each row is inflated once, and its views are cached in a ViewHolder held as the row's
 * tag. Every later call then rebinds all five fields from the map at that position.
 */
package com.tellanix.m.biz.fund.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.adapter.MBaseAdatper;
import com.tellanix.m.biz.fund.FundDictionary;

import java.util.List;
import java.util.Map;

public class FundMarketAdapter extends MBaseAdatper {
	private Context context;
	private List<Map<String, String>> items;

	public FundMarketAdapter(Context context, List<Map<String, String>> items) {
		super();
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fund_market_adapter, null);
			holder = new ViewHolder();
			holder.shortNameView = (TextView) convertView
					.findViewById(R.id.tv_short_name);
			holder.typeView = (TextView) convertView
					.findViewById(R.id.tv_fund_type);
			holder.codeView = (TextView) convertView
					.findViewById(R.id.tv_fund_code);
			holder.riskView = (TextView) convertView
					.findViewById(R.id.tv_risk);
			holder.navView = (TextView) convertView
					.findViewById(R.id.tv_fund_nav);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every field is set on each call, so a recycled row never shows values from the position
		// it last displayed.
		Map<String, String> map = items.get(position);
		holder.shortNameView.setText(map.get("shortName"));
		String code = map.get("prdAttr");
		// The type column shows FundDictionary.fundTypeShortNames' entry for the raw "prdAttr"
		// code rather than the code itself.
		holder.typeView.setText(FundDictionary.fundTypeShortNames.get(code));
		holder.riskView.setText(map.get("riskName"));
		holder.codeView.setText(map.get("prdCode"));
		holder.navView.setText(map.get("nav"));
		
		return convertView;
	}

	private class ViewHolder {
		TextView shortNameView;
		TextView typeView;
		TextView codeView;
		TextView riskView;
		TextView navView;
	}

}
