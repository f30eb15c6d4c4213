/*
 * Shows scheduled transfer entries as rows of order_transfer_manager_adapter, using the list and
 * inflater inherited from CommAdapter. Each row displays one map's alias, status name and start
 * date.
 */
package com.tellanix.app.biz.ordertransfer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.adapter.CommAdapter;
import com.tellanix.m.utils.DataUtil;

import java.util.List;
import java.util.Map;

/**
 * 预约转账管理列表adapter
 * @class OrderTransferManageAdapter
 */
public class OrderTransferManageAdapter extends CommAdapter {

	public OrderTransferManageAdapter(Context context, List<Map<String, String>> list) {
		super(context, list);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so any caller that needs row data has to read the list
		// itself.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder is created and tagged only here. Later calls with a recycled view take it
		// back from the tag below, which is why the tag is read outside this block.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.order_transfer_manager_adapter, null);
			ViewHolder holder = new ViewHolder();
			holder.orderName = (TextView) convertView.findViewById(R.id.tv_order_name);
			holder.statusName = (TextView) convertView.findViewById(R.id.tv_order_status);
			holder.startDay = (TextView) convertView.findViewById(R.id.tv_order_start_day);
			convertView.setTag(holder);
		}

		Map<String, String> datas = data.get(position);
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		viewHolder.orderName.setText(datas.get("alias"));
		viewHolder.statusName.setText(datas.get("statusName"));
		viewHolder.startDay.setText(DataUtil.getYYYY_MM_DD(datas.get("startDate")));
		return convertView;
	}

	class ViewHolder {
		protected TextView orderName;
		protected TextView statusName;
		protected TextView startDay;
	}
}
