/*
 * Renders a list of booking records, each a string map, as rows showing order id, date, time range
 * and branch name, styled by confirmStatus. getView reuses rows through a holder stored in the
 * view tag, so every status branch sets all colors and the status text to clear whatever a
 * recycled row showed. Status "0" is black with a red status label, "1" and "3" are gray with
 * their own labels, and any other value is black with an empty label.
 */
package com.tellanix.m.biz.net.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.utils.DataUtil;

import java.util.List;
import java.util.Map;

public class DateRecordAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * The list is held by reference, and this adapter never calls notifyDataSetChanged, so changes
	 * to the list are not announced to the list view from here.
	 */
	private List<Map<String, String>> list;
	private Context context;

	public DateRecordAdapter(Context context, List<Map<String, String>> list) {
        inflater = (LayoutInflater) context	.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list must not be null; an empty list yields no rows.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the record map, so callers that need the record must
		// read the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DateRecordHolder holder;
		if (convertView == null) {
			// Inflating with a null parent ignores the root layout's layout_ parameters; holder
			// lookups happen only for newly inflated rows.
			convertView = inflater.inflate(R.layout.net_point_date_adapter_item, null);
			
			holder = new DateRecordHolder();
			holder.orderIdView = (TextView) convertView.findViewById(R.id.my_pre_num);
			holder.dateView = (TextView) convertView.findViewById(R.id.my_pre_date);
			holder.timeView = (TextView) convertView.findViewById(R.id.my_pre_time);
			holder.branView = (TextView) convertView.findViewById(R.id.my_point_pre);
			holder.statusView = (TextView) convertView.findViewById(R.id.my_pre_type);
			
			holder.orderIdLabel = (TextView) convertView.findViewById(R.id.my_pre_num_tv);
			holder.dateLabel = (TextView) convertView.findViewById(R.id.my_pre_date_tv);
			holder.timeLabel = (TextView) convertView.findViewById(R.id.my_pre_time_tv);
			holder.branLabel = (TextView) convertView.findViewById(R.id.my_point_pre_tv);
			
			convertView.setTag(holder);
		} else {
			holder = (DateRecordHolder) convertView.getTag();
		}
		Map<String, String> item = list.get(position);
		holder.orderIdView.setText(item.get("orderId"));
		String date = DataUtil.getYYYY_MM_DD(item.get("orderDate"));
		holder.dateView.setText(date);
		// Joins the raw times; for example, "09:00" and "10:00" give "09:00-10:00", and a missing
		// value prints as "null".
		holder.timeView.setText(item.get("beginTime") + "-" + item.get("endTime"));
		holder.branView.setText(item.get("branName"));
		// Status "0": values and labels are black, and the status shows the yi_yu_yue string in
		// textcolor_red.
		if("0".equals(item.get("confirmStatus"))){
		holder.orderIdView.setTextColor(context.getResources().getColor(R.color.black));
		holder.dateView.setTextColor(context.getResources().getColor(R.color.black));
		holder.timeView.setTextColor(context.getResources().getColor(R.color.black));
		holder.branView.setTextColor(context.getResources().getColor(R.color.black));
		
		holder.orderIdLabel.setTextColor(context.getResources().getColor(R.color.black));
		holder.dateLabel.setTextColor(context.getResources().getColor(R.color.black));
		holder.timeLabel.setTextColor(context.getResources().getColor(R.color.black));
		holder.branLabel.setTextColor(context.getResources().getColor(R.color.black));
		holder.statusView.setTextColor(context.getResources().getColor(R.color.textcolor_red));
		holder.statusView.setText(context.getResources().getString(R.string.yi_yu_yue));
		}
	    else if ("1".equals(item.get("confirmStatus"))) {
		holder.orderIdView.setTextColor(context.getResources().getColor(R.color.gainsboro));
		holder.dateView.setTextColor(context.getResources().getColor(R.color.gainsboro));
		holder.timeView.setTextColor(context.getResources().getColor(R.color.gainsboro));
		holder.branView.setTextColor(context.getResources().getColor(R.color.gainsboro));
		
		holder.orderIdLabel.setTextColor(context.getResources().getColor(R.color.gainsboro));
		holder.dateLabel.setTextColor(context.getResources().getColor(R.color.gainsboro));
		holder.timeLabel.setTextColor(context.getResources().getColor(R.color.gainsboro));
		holder.branLabel.setTextColor(context.getResources().getColor(R.color.gainsboro));
		
		holder.statusView.setTextColor(context.getResources().getColor(R.color.gainsboro));
		holder.statusView.setText(context.getResources().getString(R.string.yi_qu_hao));   
		}
		else if("3".equals(item.get("confirmStatus"))){
		holder.orderIdView.setTextColor(context.getResources().getColor(R.color.gainsboro));
		holder.dateView.setTextColor(context.getResources().getColor(R.color.gainsboro));
		holder.timeView.setTextColor(context.getResources().getColor(R.color.gainsboro));
		holder.branView.setTextColor(context.getResources().getColor(R.color.gainsboro));
		
		holder.orderIdLabel.setTextColor(context.getResources().getColor(R.color.gainsboro));
		holder.dateLabel.setTextColor(context.getResources().getColor(R.color.gainsboro));
		holder.timeLabel.setTextColor(context.getResources().getColor(R.color.gainsboro));
		holder.branLabel.setTextColor(context.getResources().getColor(R.color.gainsboro));
		holder.statusView.setTextColor(context.getResources().getColor(R.color.gainsboro));
		holder.statusView.setText(context.getResources().getString(R.string.yi_qu_xiao));
		}
		else {
		holder.orderIdView.setTextColor(context.getResources().getColor(R.color.black));
		holder.dateView.setTextColor(context.getResources().getColor(R.color.black));
		holder.timeView.setTextColor(context.getResources().getColor(R.color.black));
		holder.branView.setTextColor(context.getResources().getColor(R.color.black));
		
		holder.orderIdLabel.setTextColor(context.getResources().getColor(R.color.black));
		holder.dateLabel.setTextColor(context.getResources().getColor(R.color.black));
		holder.timeLabel.setTextColor(context.getResources().getColor(R.color.black));
		holder.branLabel.setTextColor(context.getResources().getColor(R.color.black));
		holder.statusView.setTextColor(context.getResources().getColor(R.color.black));
		holder.statusView.setText("");
		}
		return convertView;
	}

	/**
	 * Public constant "c"; nothing in this class reads it.
	 */
	public static final String typeTag = "c";
	
	/**
	 * Caches a row's nine TextViews (the value views, their labels and the status view) so
	 * findViewById runs only when a row is first inflated.
	 */
	static class DateRecordHolder {
		TextView orderIdView;
		TextView orderIdLabel;
		TextView dateView;
		TextView dateLabel;
		TextView timeView;
		TextView timeLabel;
		TextView branView;
		TextView branLabel;
		TextView statusView;
	}
}
