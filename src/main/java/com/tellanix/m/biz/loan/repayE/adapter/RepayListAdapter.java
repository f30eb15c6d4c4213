/*
 * Binds a list of repayment records, each a map of strings, to rows of
 * R.layout.loan_repaye_list_adapter. When the list hands back a recycled view, getView reuses that
 * row's ViewHolder. It fills the sum, dates and account number from fixed map keys and maps the
 * status code to a label and color. The adapter holds the caller's list itself, so changes to that
 * list appear when the owning list view next asks for rows.
 */
package com.tellanix.m.biz.loan.repayE.adapter;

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

public class RepayListAdapter extends BaseAdapter{

	private Context context;
	
	private LayoutInflater inflater;

	/**
	 * The caller's list, kept by reference; each map is one row and is read by the keys used in
	 * getView.
	 */
	private List<Map<String, String>> items;
	
	public RepayListAdapter(Context context, List<Map<String, String>> items){
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// Ids are row positions, so they shift whenever the list is reordered or shortened.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no recycled row is available, so one is inflated and its five
		// TextViews are cached in the tag; later reuse then skips findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.loan_repaye_list_adapter, null);
			holder = new ViewHolder();
			holder.tvBusinessSum = (TextView) convertView.findViewById(R.id.tv_repay_businesssum);
			holder.tvPutoutDate = (TextView) convertView.findViewById(R.id.tv_repay_putoutdate);
			holder.tvMaturityDate = (TextView) convertView.findViewById(R.id.tv_repay_maturitydate);
			holder.tvAccountNo = (TextView) convertView.findViewById(R.id.tv_repay_accountno);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_repay_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Map<String, String> repayInfo = items.get(position);
		
		// Every field is rewritten on each call, because a recycled row still carries the previous
		// record's text.
		holder.tvBusinessSum.setText(MTextSpanUtile.getSpannableStringWithRmb(repayInfo.get("businessSum")));
		holder.tvPutoutDate.setText(repayInfo.get("putoutDate"));
		holder.tvMaturityDate.setText(repayInfo.get("maturityDate"));
		holder.tvAccountNo.setText(StringUtil.forSpacefor(repayInfo.get("accountNo")));
		
		// Only "0", "1" and "2" set the status text and color; a null or any other value clears
		// the status text.
		String status = repayInfo.get("status");
		
		if ("0".equals(status)) {
			holder.tvStatus.setText(context.getString(R.string.drawings_record_status0));
			holder.tvStatus.setTextColor(context.getResources().getColor(R.color.textcolor_gray));
		} else if ("1".equals(status)) {
			holder.tvStatus.setText(context.getString(R.string.drawings_record_status1));
			holder.tvStatus.setTextColor(context.getResources().getColor(R.color.blue));
		} else if ("2".equals(status)) {
			holder.tvStatus.setText(context.getString(R.string.drawings_record_status2));
			holder.tvStatus.setTextColor(context.getResources().getColor(R.color.textcolor_red));
		} else {
			holder.tvStatus.setText("");
		}
		
		return convertView;
	}
	
	
	/**
	 * Holds a row's views so getView reaches them through the row tag instead of searching the
	 * layout again.
	 */
	class ViewHolder {
		TextView tvBusinessSum;
		TextView tvPutoutDate;
		TextView tvMaturityDate;
		TextView tvAccountNo;
		TextView tvStatus;
	}
}
