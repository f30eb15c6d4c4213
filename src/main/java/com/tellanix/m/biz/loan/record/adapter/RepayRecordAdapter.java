/*
 * Shows loan repayment records as list rows, binding each string map's six amounts, pay date,
 * result flag and account number into a recycled row. Views are found once per inflated row and
 * cached in a RepayViewHolder tag, and the record list is read by reference on every getCount and
 * getView call.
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

public class RepayRecordAdapter extends BaseAdapter {
	private List<Map<String, String>> records;
	private LayoutInflater inflater;

	public RepayRecordAdapter(Context context, List<Map<String, String>> records) {
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// The position serves as the item id, so the id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		RepayViewHolder holder;
		// Inflation and the nine findViewById lookups run only for a fresh row; a recycled
		// convertView already carries its holder as the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.loan_repay_record_adapter,
					null);
			holder = new RepayViewHolder();
			holder.amount = (TextView) convertView
					.findViewById(R.id.tv_repay_record_amount);
			holder.corpusAmt = (TextView) convertView
					.findViewById(R.id.tv_repay_record_corpusamt);
			holder.inte = (TextView) convertView
					.findViewById(R.id.tv_repay_record_inte);
			holder.fine = (TextView) convertView
					.findViewById(R.id.tv_repay_record_fine);
			holder.compd = (TextView) convertView
					.findViewById(R.id.tv_repay_record_compd);
			holder.expiationSum = (TextView) convertView
					.findViewById(R.id.tv_repay_record_expiationsum);
			holder.payDate = (TextView) convertView
					.findViewById(R.id.tv_repay_record_paydate);
			holder.flag = (TextView) convertView
					.findViewById(R.id.tv_repay_record_flag);
			holder.acctNo = (TextView) convertView
					.findViewById(R.id.tv_repay_record_acctno);
			convertView.setTag(holder);
		} else {
			holder = (RepayViewHolder) convertView.getTag();
		}
		// Keys must match exactly, including case: amount, corpusamt, inte, fine, compd and
		// expiationsum are all lowercase, while payDate, flag and accountNo use capitals.
		Map<String, String> map = records.get(position);
		// Every amount field is rewritten on each call, so a recycled row never keeps values from
		// the record it showed before.
		holder.amount.setText(MTextSpanUtile.getSpannableStringWithRmb(map.get("amount")));
		holder.corpusAmt.setText(MTextSpanUtile.getSpannableStringWithRmb(map.get("corpusamt")));
		holder.inte.setText(MTextSpanUtile.getSpannableStringWithRmb(map.get("inte")));
		holder.fine.setText(MTextSpanUtile.getSpannableStringWithRmb(map.get("fine")));
		holder.compd.setText(MTextSpanUtile.getSpannableStringWithRmb(map.get("compd")));
		holder.expiationSum.setText(MTextSpanUtile.getSpannableStringWithRmb(map.get("expiationsum")));
		holder.payDate.setText(map.get("payDate"));
		String flag = map.get("flag");
		// Flag "1" shows the success string and "0" the failure string; setText(int) looks the
		// text up as a string resource. Any other flag, a missing one included, clears the text so
		// no stale result remains.
		if ("1".equals(flag)) {
			holder.flag.setText(R.string.rapay_flag_success);
		} else if ("0".equals(flag)) {
			holder.flag.setText(R.string.rapay_flag_failure);
		} else {
			holder.flag.setText("");
		}
		holder.acctNo.setText(StringUtil.forSpacefor(map.get("accountNo")));
		return convertView;
	}

	/**
	 * Holds the nine row views for reuse across getView calls.
	 */
	class RepayViewHolder {
		TextView amount;
		TextView corpusAmt;
		TextView inte;
		TextView fine;
		TextView compd;
		TextView expiationSum;
		TextView payDate;
		TextView flag;
		TextView acctNo;
	}
}
