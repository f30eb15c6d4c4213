/*
 * Adapter for a list of interest options, one row per map, showing interestType as the title and
 * yearIntRate as a percentage. A check icon shows only on the row whose index equals the selected
 * position given at construction. The class has no way to change that index, so showing a new
 * choice needs a new adapter.
 */
package com.tellanix.m.biz.deposit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.adapter.MBaseAdatper;
import com.tellanix.m.utils.DoubleUtil;

import java.util.List;
import java.util.Map;

public class DepositFixedLimitAdapter extends MBaseAdatper {

	private Context context;
	private LayoutInflater inflater;
	// 传入的数据列表
	private List<Map<String, Object>> items;
	/**
	 * Index of the checked row; a value outside 0 to count−1, such as -1, leaves every row
	 * unchecked.
	 */
	private int selectedPosition;

	
	public DepositFixedLimitAdapter(Context context, List<Map<String, Object>> items, int selectedPosition) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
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
		DepositFixedLimitViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.deposit_fixed_limit_adapter,null);
			viewHolder = new DepositFixedLimitViewHolder();

			viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_deposit_title);
			viewHolder.percentView = (TextView) convertView.findViewById(R.id.tv_deposit_percent);
			viewHolder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_deposit_check);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (DepositFixedLimitViewHolder) convertView.getTag();
		}

		Map<String, Object> item = items.get(position);
		// Both casts require String values in the map; any other type throws ClassCastException
		// when the row is drawn.
		String title = (String) item.get("interestType");
		// Java prints a double with a decimal point, so a rate of 3 is shown as "3.0%" and 2.75 as
		// "2.75%".
		double percent = DoubleUtil.valueOf((String) item.get("yearIntRate"));
		viewHolder.titleView.setText(title);
		// The check icon is set on every bind, and INVISIBLE keeps its space, so reused views lose
		// an old checkmark and rows stay aligned.
		viewHolder.percentView.setText(percent + "%");

		//选中position
		viewHolder.checkIcon.setVisibility(selectedPosition == position ? View.VISIBLE : View.INVISIBLE);
		
		return convertView;
	}
	
	class DepositFixedLimitViewHolder {
		TextView titleView;
		TextView percentView;
		ImageView checkIcon;
	}
}
