/*
 * Shows loan drawing records as list rows by binding each string map's amount, dates, account
 * number and status into a recycled row layout. Views are looked up once per inflated row and
 * cached in a DrawViewHolder kept as the row's tag.
 */
package com.tellanix.m.biz.loan.record.adapter;

import android.content.Context;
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

public class DrawRecordAdapter extends BaseAdapter {

	private List<Map<String, String>> records;
	private LayoutInflater inflater;
	private Context context;

	public DrawRecordAdapter(Context context, List<Map<String, String>> records) {
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The list is kept by reference, so getCount and getView read its contents at each call
		// and changes by the caller appear after notifyDataSetChanged.
		this.records = records;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id, so ids follow list order rather than the record.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DrawViewHolder holder;
		// A row is inflated and its five views found only when no recycled view is given; a
		// recycled row brings its holder back through the tag.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.loan_draw_record_adapter, null);
			holder = new DrawViewHolder();
			holder.businessSum = (TextView) convertView.findViewById(R.id.tv_drawings_businesssum);
			holder.putoutDate = (TextView) convertView.findViewById(R.id.tv_drawings_putoutdate);
			holder.maturityDate = (TextView) convertView.findViewById(R.id.tv_drawings_maturitydate);
			holder.acctNo = (TextView) convertView.findViewById(R.id.tv_drawings_acctno);
			holder.status = (TextView) convertView.findViewById(R.id.tv_drawings_status);

			convertView.setTag(holder);
		} else {
			holder = (DrawViewHolder) convertView.getTag();
		}

		// Map keys are case-sensitive: businessSum, putoutDate, maturityDate, accountNo and
		// status.
		Map<String, String> map = records.get(position);

		String businessSum = map.get("businessSum");
		// A null or empty sum shows blank text instead of going through MTextSpanUtile, and the
		// blank also clears an amount left from the row's previous use.
		if(!StringUtil.isNullOrEmpty(businessSum))
		holder.businessSum.setText(MTextSpanUtile.getSpannableStringWithRmb(businessSum));
		else
		holder.businessSum.setText("");
		holder.putoutDate.setText(map.get("putoutDate"));
		holder.maturityDate.setText(map.get("maturityDate"));
		holder.acctNo.setText(StringUtil.forSpacefor(map.get("accountNo")));
		String status = map.get("status");
		// Status "0", "1" and "2" each pick a string and a gray, blue or red text color; any other
		// value, null included, leaves the text blank.
		if ("0".equals(status)) {
			holder.status.setText(context
					.getString(R.string.drawings_record_status0));
			holder.status.setTextColor(context.getResources().getColor(
					R.color.textcolor_gray));
		} else if ("1".equals(status)) {
			holder.status.setText(context
					.getString(R.string.drawings_record_status1));
			holder.status.setTextColor(context.getResources().getColor(
					R.color.blue));
		} else if ("2".equals(status)) {
			holder.status.setText(context
					.getString(R.string.drawings_record_status2));
			holder.status.setTextColor(context.getResources().getColor(
					R.color.textcolor_red));
		} else {
			holder.status.setText("");
		}
		return convertView;
	}

	/**
	 * Caches one row's TextViews so recycled rows skip findViewById.
	 */
	class DrawViewHolder {
		TextView businessSum;
		TextView putoutDate;
		TextView maturityDate;
		TextView acctNo;
		TextView status;
	}
}
