/*
 * Binds repayment plan entries to rows of R.layout.loan_repaye_plan_adapter. Three TextViews are
 * sized as a bar whose segments are proportional to the payCorpusamt, inte and payCompd amounts,
 * and the row also shows the date and the totalAmt text. Rows are recycled through a tagged
 * ViewHolder, and every width is recomputed on each bind from the parent's current width.
 */
package com.tellanix.m.biz.loan.repayE.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.utils.DoubleUtil;

import java.util.List;
import java.util.Map;

public class RepayPlanAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<Map<String, String>> items;
	
	public RepayPlanAdapter(Context context, List<Map<String, String>> items){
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.loan_repaye_plan_adapter, null);
			holder = new ViewHolder();
			holder.tvPayCorpus = (TextView) convertView.findViewById(R.id.tv_plan_paycorpusamt);
			holder.tvInterest = (TextView) convertView.findViewById(R.id.tv_plan_inte);
			holder.tvPayCompd = (TextView) convertView.findViewById(R.id.tv_plan_paycompd);
			holder.tvPayDate = (TextView) convertView.findViewById(R.id.tv_plan_date);
			holder.tvTotalAmt = (TextView) convertView.findViewById(R.id.tv_plan_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Any exception while sizing or binding is printed and the view is still returned, so one
		// bad entry does not stop the list from drawing.
		try {
			// Segment widths are a share of the parent's current pixel width; while that width is
			// 0, every segment gets width 0.
			int width = parent.getWidth();
			Map<String, String> planInfo = items.get(position);
			
			int corpusWidth;
			int interestWidth;
			int compdWidth;
			
			double payCorpusAmt = DoubleUtil.valueOf(planInfo.get("payCorpusamt"));
			double interestAmt = DoubleUtil.valueOf(planInfo.get("inte"));
			double compdAmt = DoubleUtil.valueOf(planInfo.get("payCompd"));
			
			// This sum is only the divisor for the proportions; the displayed total is the
			// separate totalAmt entry.
			double totalAmt = payCorpusAmt + interestAmt + compdAmt;
			
			// Example: width 300 with amounts 800, 150 and 50 gives a total of 1000, an interest
			// width of 45 px and a compd width of 15 px. If all three amounts are 0, both ratios
			// are NaN, which casts to 0.
			interestWidth = (int) (width * (interestAmt/totalAmt));
			compdWidth = (int) (width * (compdAmt/totalAmt));
			// The corpus segment takes the remainder, so truncation losses land in it and the
			// three widths add up to width; in the example it gets 240 px, and in the all-zero
			// case it fills the whole row.
			corpusWidth = width - interestWidth - compdWidth;
			
			// Each segment fills its container's height; only the width varies per row.
			LinearLayout.LayoutParams corpusLayoutParams = new LinearLayout.LayoutParams(corpusWidth, ViewGroup.LayoutParams.MATCH_PARENT);
			LinearLayout.LayoutParams interestLayoutParams = new LinearLayout.LayoutParams(interestWidth, ViewGroup.LayoutParams.MATCH_PARENT);
			LinearLayout.LayoutParams compdLayoutParams = new LinearLayout.LayoutParams(compdWidth, ViewGroup.LayoutParams.MATCH_PARENT);
			
			holder.tvPayCorpus.setLayoutParams(corpusLayoutParams);
			holder.tvInterest.setLayoutParams(interestLayoutParams);
			holder.tvPayCompd.setLayoutParams(compdLayoutParams);
			
			holder.tvPayDate.setText(planInfo.get("payDate"));
			holder.tvTotalAmt.setText(planInfo.get("totalAmt"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return convertView;
	}
	
	
	class ViewHolder {
		TextView tvPayCorpus;
		TextView tvInterest;
		TextView tvPayCompd;
		TextView tvPayDate;
		TextView tvTotalAmt;
	}
}
