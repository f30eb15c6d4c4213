/*
 * Adapter for the fixed-deposit type list, labelling each row with its DEPOSIT_TYPE_NAME value,
 * the key used by DepositTypeManager.buildDepositTypes. Views are cached in a holder stored as the
 * row's tag. A check icon marks only the row at the selected position given to the constructor,
 * which cannot be changed later.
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

import java.util.List;
import java.util.Map;

public class DepositFixedTypeAdapter extends MBaseAdatper {

	private Context context;
	private LayoutInflater inflater;
	// 传入的数据列表
	private List<Map<String, Object>> items;
	/**
	 * Index of the checked row; with -1 or any index past the list's end, no row is checked.
	 */
	private int selectedPosition;

	
	public DepositFixedTypeAdapter(Context context, List<Map<String, Object>> items, int selectedPosition) {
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
		DepositFixedTypeViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.deposit_fixed_type_adapter,null);
			viewHolder = new DepositFixedTypeViewHolder();

			viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_deposit_title);
			viewHolder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_deposit_check);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (DepositFixedTypeViewHolder) convertView.getTag();
		}

		Map<String, Object> item = items.get(position);
		// The cast needs a String value; a map without the key gives null and the row shows no
		// text.
		String title = (String) item.get("DEPOSIT_TYPE_NAME");
		// The check icon is set on every bind, using INVISIBLE rather than GONE, so reused rows
		// lose an old mark and keep their layout.
		viewHolder.titleView.setText(title);
		//选中position
		viewHolder.checkIcon.setVisibility(selectedPosition == position ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
	
	class DepositFixedTypeViewHolder {
		TextView titleView;
		ImageView checkIcon;
	}
}
