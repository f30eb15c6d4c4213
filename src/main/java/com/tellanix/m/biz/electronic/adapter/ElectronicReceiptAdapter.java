/*
 * Feeds a ListView with one row per receipt record, each record being a string map read by the
 * keys othNo, transDate, payeeAcctName and transAmt. getView inflates the row layout only when no
 * recycled view is offered. It caches the row's four TextViews in a ViewHolder stored as the
 * view's tag, so a recycled row only has its text rebound.
 */
package com.tellanix.m.biz.electronic.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.List;
import java.util.Map;

public class ElectronicReceiptAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Held by reference, so rows show whatever the list holds when getView runs; after changing it
	 * the owner must call notifyDataSetChanged.
	 */
	private List<Map<String, String>> items;

	public ElectronicReceiptAdapter(Context context, List<Map<String, String>> items) {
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
		LayoutInflater inflater = LayoutInflater.from(context);
		ViewHolder viewHolder;
		View view = convertView;
		// A null convertView means there is no row to recycle; otherwise the holder saved in the
		// tag when that row was first built is reused.
		if (convertView == null) {
			view = inflater.inflate(R.layout.electronic_receipt_query_adapter_item, null);
			viewHolder = new ViewHolder();
			viewHolder.electronicNoView = (TextView) view.findViewById(R.id.tv_electronic_no);
			viewHolder.timeView = (TextView) view.findViewById(R.id.tv_electronic_time);
			viewHolder.userView = (TextView) view.findViewById(R.id.tv_electronic_user);
			viewHolder.amountView = (TextView) view.findViewById(R.id.tv_electronic_amount);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		Map<String, String> record = items.get(position);
		// The number goes through StringUtil.forSpacefor and the amount through
		// MTextSpanUtile.getSpannableStringWithRmb before display; the date and name are shown as
		// received.
		String electronicNo = StringUtil.forSpacefor(record.get("othNo"));
		SpannableStringBuilder amount = MTextSpanUtile.getSpannableStringWithRmb(record.get("transAmt"));
		viewHolder.electronicNoView.setText(electronicNo);
		viewHolder.timeView.setText(record.get("transDate"));
		viewHolder.userView.setText(record.get("payeeAcctName"));
		viewHolder.amountView.setText(amount);
		return view;
	}

	class ViewHolder {
		TextView electronicNoView;
		TextView timeView;
		TextView userView;
		TextView amountView;
	}
}
