/*
 * Shows transaction detail rows whose extra section opens and closes when the row is tapped. The
 * open state is kept per position in a boolean array. Each row shows the amount and the date; the
 * collapsible section holds the account name, the spaced account number, the balance and the note.
 * dcFlag chooses the income or outlay icon. A tap flips that position's flag and redraws the list.
 */
package com.tellanix.m.biz.superbank.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.adapter.MBaseAdatper;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.List;
import java.util.Map;

public class SBAcctDetailAdapter extends MBaseAdatper {

	private Context context;
	
	private List<Map<String, String>> detailList;
	
	/**
	 * One open flag per row, indexed like detailList; getView reads it by position, so it must be
	 * at least as long as the list.
	 */
	private boolean[] expanded;

	public SBAcctDetailAdapter(Context context, List<Map<String, String>> detailList) {
		super();
		this.context = context;
		this.detailList = detailList;
		
		resetExpanded(detailList);
	}
	
	/**
	 * Keeps old flags where both arrays have that position and sets new positions to false. Old
	 * [T,F,T] with a list of size 5 gives [T,F,T,F,F]; with size 2 it gives [T,F]. On the first
	 * call from the constructor, oldExpanded is null, so every row starts closed.
	 */
	private void resetExpanded(List<Map<String, String>> detailList) {
		boolean[] oldExpanded = expanded;
		expanded = new boolean[detailList.size()];
		for (int position = 0; position < expanded.length; position++) {
			if (oldExpanded != null && position < oldExpanded.length) {
				expanded[position] = oldExpanded[position];
			} else {
				expanded[position] = false;
			}
		}
	}

	@Override
	public int getCount() {
		return detailList.size();
	}

	@Override
	public Object getItem(int position) {
		return detailList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DetailHolder holder;
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.sb_acct_detail_adapter, null);
			holder = new DetailHolder();
			holder.inOutIcon = (ImageView) convertView.findViewById(R.id.iv_detail_inout);
			holder.amount = (TextView) convertView.findViewById(R.id.tv_detail_amount);
			holder.date = (TextView) convertView.findViewById(R.id.tv_detail_date);
			// detailLayout is the collapsible section; it is kept as a plain View because only its
			// visibility changes.
			holder.detailLayout = convertView.findViewById(R.id.ll_query_detail);
			holder.acctName = (TextView) convertView.findViewById(R.id.tv_detail_acctname);
			holder.acctNo = (TextView) convertView.findViewById(R.id.tv_detail_acctno);
			holder.availableAmt = (TextView) convertView.findViewById(R.id.tv_detail_availableamt);
			holder.note = (TextView) convertView.findViewById(R.id.tv_detail_note);
			convertView.setTag(holder);
		} else {
			holder = (DetailHolder) convertView.getTag();
		}
		
		Map<String, String> detail = detailList.get(position);
		
		String amt = detail.get("amt");
		holder.amount.setText(MTextSpanUtile.getSpannableStringWithRmb(amt));
		String date = detail.get("transDate");
		holder.date.setText(DataUtil.getYYYY_MM_DD(date));

		holder.acctName.setText(detail.get("acctName"));
		String acctNo = detail.get("acctNo");
		holder.acctNo.setText(StringUtil.forSpacefor(acctNo));
		String bal = detail.get("bal");
		holder.availableAmt.setText(MTextSpanUtile.getSpannableStringWithRmb(bal));
		holder.note.setText(detail.get("explain"));
		
		// Visibility is set on every bind because a recycled view still carries the previous row's
		// state.
		if(this.expanded[position]){
			holder.detailLayout.setVisibility(View.VISIBLE);
		}else{
			holder.detailLayout.setVisibility(View.GONE);
		}
		
		String flag = detail.get("dcFlag");
		// Only "C" counts as income; any other value, null included, shows the outlay icon.
		if("C".equals(flag)){
			holder.inOutIcon.setBackgroundResource(R.drawable.income);
		
		}else{
			holder.inOutIcon.setBackgroundResource(R.drawable.outlay);
		}
		
		// A new listener is made on each bind and replaces the old one, so a recycled view always
		// toggles the position it currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View paramView) {
				// Flips only this row's flag, then redraws the whole list so getView applies the
				// new visibility.
				SBAcctDetailAdapter.this.expanded[position] = !expanded[position];
				SBAcctDetailAdapter.this.notifyDataSetChanged();
			}
		});
		return convertView;
	}
	
	private class DetailHolder {
		ImageView inOutIcon;
		TextView amount;
		TextView date;
		
		View detailLayout;
		TextView acctName;
		TextView acctNo;
		TextView availableAmt;
		TextView note;
	}

}
