/*
 * Renders project maps as rows of the adapter_e_finance layout, turning raw values into display
 * text: product size with a currency format, yield as a percentage, a term whose unit is picked by
 * limitType and a status label picked by buyFlag. The inflater used here comes from
 * BaseListAdapter.
 */
package com.tellanix.m.biz.financing.invest.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.biz.financing.adapter.BaseListAdapter;
import com.tellanix.m.utils.DoubleUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.List;
import java.util.Map;

public class ProjectListAdapter extends BaseListAdapter {
	private List<Map<String, String>> projects;

	public ProjectListAdapter(Context context, List<Map<String, String>> projects) {
		super(context, projects);
		this.projects = projects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProjectViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_e_finance, null);
			holder = new ProjectViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (ProjectViewHolder) convertView.getTag();
		}

		holder.nameView = (TextView) convertView.findViewById(R.id.tv_prod_name);
		holder.sizeView = (TextView) convertView.findViewById(R.id.tv_product_size);
		holder.rateView = (TextView) convertView.findViewById(R.id.tv_yield_rate);
		holder.limitView = (TextView) convertView.findViewById(R.id.tv_limit_num);
		holder.typeView = (TextView) convertView.findViewById(R.id.tv_type);

		// Concatenating with "" turns a missing key into the text "null" instead of throwing, so
		// every field below is read as a string.
		Map map = projects.get(position);
		holder.nameView.setText(""+map.get("projName"));
		holder.sizeView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(""+map.get("productSize")));
		// The value is multiplied by 100 before display: 0.045 gives 4.5, then setPointTwo formats
		// it and "%" is appended.
		double rate = DoubleUtil.valueOf(""+map.get("yieldRate")) * 100.0;
		holder.rateView.setText(StringUtil.setPointTwo(""+rate)+"%");
		String limitNum = ""+map.get("limitNum");
		String limitType = ""+map.get("limitType");

		// limitType 1, 2 and 3 pick a month, week or day suffix; any other value, like an
		// unmatched buyFlag below, leaves the text a recycled row last held.
		if ("1".equals(limitType)) {
			holder.limitView.setText(limitNum+"月");
		} else if ("2".equals(limitType)) {
			holder.limitView.setText(limitNum+"周");
		} else if ("3".equals(limitType)) {
			holder.limitView.setText(limitNum+"日");
		}
		String buyFlag = ""+map.get("buyFlag");
		if ("0".equals(buyFlag)) {
			holder.typeView.setText("募集中");
		} else if ("1".equals(buyFlag)) {
			holder.typeView.setText("已完成");
		} else if ("2".equals(buyFlag)) {
			holder.typeView.setText("已抢光");
		} else if ("3".equals(buyFlag)) {
			holder.typeView.setText("待发布");
		}

		return convertView;
	}

	static class ProjectViewHolder{
		private TextView nameView;
		private TextView sizeView;
		private TextView rateView;
		private TextView limitView;
		private TextView typeView;
	}
}
