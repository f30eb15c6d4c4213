/*
 * Lists booking time slots, each a string map, showing how many can still be booked, the current
 * count and the time range. Rows are recycled through a holder stored in the view tag. orderStatus
 * "1" grays the row and hides the click icon, while "0" colors it and shows the icon. updateList
 * swaps in a new list and redraws.
 */
package com.tellanix.m.biz.net.adapter;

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

/**
 * 预约详情
 */
public class PreDetailAdapter extends MBaseAdatper {
	private List<Map<String, String>> list;
	private LayoutInflater inflater;
	private Context context;

	public PreDetailAdapter(Context context, List<Map<String, String>> list) {
        inflater = (LayoutInflater) context	.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list = list;
		this.context = context;
	}

	/**
	 * Replaces the reference without copying, then notifyDataSetChanged makes the list view rebind
	 * its visible rows.
	 */
	public void updateList(List<Map<String, String>> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The list must not be null, including after updateList.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the slot map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PreDetailHolder holder;
		if (convertView == null) {
			// Views are looked up only for a newly inflated row; reused rows get them from the
			// tag.
			convertView = inflater.inflate(R.layout.net_point_detail_fragment_item, null);
			
			holder = new PreDetailHolder();
			holder.canBookView = (TextView) convertView.findViewById(R.id.pre_able);
			holder.currentNumView = (TextView) convertView.findViewById(R.id.pre_had);
			holder.timeView = (TextView) convertView.findViewById(R.id.pre_time);
			
			holder.canBookLabel = (TextView) convertView.findViewById(R.id.pre_able_tv);
			holder.currentNumLabel = (TextView) convertView.findViewById(R.id.pre_had_tv);
			holder.timeLabel = (TextView) convertView.findViewById(R.id.pre_time_tv);
			holder.personOneView = (TextView) convertView.findViewById(R.id.person_one);
			holder.personTwoView = (TextView) convertView.findViewById(R.id.person_two);
			holder.clickIcon = (ImageView) convertView.findViewById(R.id.click_np_pre);
			
			convertView.setTag(holder);
		} else {
			holder = (PreDetailHolder) convertView.getTag();
		}
		
		Map<String, String> item = list.get(position);
		// Counts are shown exactly as the map holds them.
		holder.canBookView.setText(item.get("canBookNum"));
		holder.currentNumView.setText(item.get("currentNum"));
		String beginTime = item.get("beginTime");
		String endTime = item.get("endTime");
		// Status "1": all text is gainsboro and the click icon is made invisible, which keeps its
		// space in the row.
		if("1".equals(item.get("orderStatus"))){
		holder.canBookView.setTextColor(context.getResources().getColor(R.color.gainsboro));
		holder.currentNumView.setTextColor(context.getResources().getColor(R.color.gainsboro));
		holder.timeView.setTextColor(context.getResources().getColor(R.color.gainsboro));
		holder.canBookLabel.setTextColor(context.getResources().getColor(R.color.gainsboro));
		holder.currentNumLabel.setTextColor(context.getResources().getColor(R.color.gainsboro));
		holder.timeLabel.setTextColor(context.getResources().getColor(R.color.gainsboro));
		holder.personOneView.setTextColor(context.getResources().getColor(R.color.gainsboro));
		holder.personTwoView.setTextColor(context.getResources().getColor(R.color.gainsboro));
		holder.clickIcon.setVisibility(View.INVISIBLE);
			
		}
		else if ("0".equals(item.get("orderStatus"))) {
		holder.canBookView.setTextColor(context.getResources().getColor(R.color.lan));
		holder.currentNumView.setTextColor(context.getResources().getColor(R.color.red));
		holder.timeView.setTextColor(context.getResources().getColor(R.color.black));
		holder.canBookLabel.setTextColor(context.getResources().getColor(R.color.black));
		holder.currentNumLabel.setTextColor(context.getResources().getColor(R.color.black));
		holder.timeLabel.setTextColor(context.getResources().getColor(R.color.black));
		holder.personOneView.setTextColor(context.getResources().getColor(R.color.black));
		holder.personTwoView.setTextColor(context.getResources().getColor(R.color.black));
		holder.clickIcon.setVisibility(View.VISIBLE);
		   
		}
		// Set after the status branches for every row; for example, "14:00" and "15:00" show as
		// "14:00-15:00".
		holder.timeView.setText(beginTime + "-" + endTime);

		return convertView;
	}

	/**
	 * Holds one row's value views, their labels, the two person_ text views and the click icon.
	 */
	static class PreDetailHolder {
		TextView canBookView;
		TextView currentNumView;
		TextView timeView;
		TextView canBookLabel;
		TextView currentNumLabel;
		TextView timeLabel;
		TextView personOneView;
		TextView personTwoView;
		ImageView clickIcon;
	}
	
	/**
	 * Public constant "b"; nothing in this class reads it.
	 */
	public static final String typeTag = "b";
}
