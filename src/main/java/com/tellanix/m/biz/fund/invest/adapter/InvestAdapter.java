/*
 * Renders one row per investment-plan map, reading string fields by key and turning coded values
 * into text. A row view is inflated only when none is recycled, and its views are cached in a
 * ViewHolder kept as the view's tag. The adapter keeps the list it was given, so rows the caller
 * appends show after notifyDataSetChanged.
 */
package com.tellanix.m.biz.fund.invest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.adapter.MBaseAdatper;
import com.tellanix.m.biz.fund.FundDictionary;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.List;
import java.util.Map;

/**
 * @ClassName: InvestAdapter <br/>
 */
public class InvestAdapter extends MBaseAdatper {
	private List<Map<String, String>> items;
	private Context context;

	public InvestAdapter( Context context, List<Map<String, String>> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem( int position) {
		return items.get(position);
	}

	@Override
	public long getItemId( int position) {
		// The row position doubles as the id.
		return position;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.fund_invest_adapter, null);
			holder = new ViewHolder();
			holder.investNoView = (TextView) convertView.findViewById(R.id.tv_invest_no);
			holder.fundCodeView = (TextView) convertView.findViewById(R.id.tv_fund_code);
			holder.fundNameView = (TextView) convertView.findViewById(R.id.tv_fund_name);
			holder.investAmtView = (TextView) convertView.findViewById(R.id.tv_invest_amt);
			holder.investDateView = (TextView) convertView.findViewById(R.id.tv_invest_date);
			holder.stopWayView = (TextView) convertView.findViewById(R.id.tv_stop_way);
			holder.investPeriodView = (TextView) convertView.findViewById(R.id.tv_invest_period);
			holder.bankAcctView = (TextView) convertView.findViewById(R.id.tv_bank_acct);
			holder.fundStatusView = (TextView) convertView.findViewById(R.id.tv_fund_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, String> item = items.get(position);
		holder.investNoView.setText(item.get("serialNo"));
		holder.fundCodeView.setText(item.get("prdCode"));
		holder.fundNameView.setText(item.get("prdName"));
		holder.investAmtView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(item.get("amt")));
		holder.investDateView.setText(DataUtil.getYYYY_MM_DD(item.get("startIncestDate")));
		// overFlag picks the stop rule. "2" gives a count of successful investments, "1" an end
		// date from "endDay", and "0" a count of periods, both counts from investTimes. Other
		// values set no text on this line.
		String overFlag = item.get("overFlag");
		String investTimes = item.get("investTimes");
		if ("2".equals(overFlag)) {
			holder.stopWayView.setText("按投资成功期数为" + investTimes + "期");
		} else if ("1".equals(overFlag)) {
			holder.stopWayView.setText("按结束日期为" + DataUtil.getYYYY_MM_DD(item.get("endDay")));
		} else if ("0".equals(overFlag)) {
			holder.stopWayView.setText("按投资期数为" + investTimes + "期");
		}
		String period = item.get("period");
		String investDay = item.get("investDay");
		if ("1".equals(period)) {
			// For period "1", investDay is a 1-based index into weekdayNumbers. For example, "3"
			// reads index 2. A null or non-numeric investDay makes parseInt throw.
			holder.investPeriodView.setText(FundDictionary.frequencyNames.get(period) + FundDictionary.weekdayNumbers.get(Integer.parseInt(investDay) - 1));
		} else if ("0".equals(period)) {
			// Period "0" appends investDay and the day suffix, so "15" gives the frequency name
			// followed by "15日". Any other period shows the frequency name alone.
			holder.investPeriodView.setText(FundDictionary.frequencyNames.get(period) + investDay + "日");
		} else {
			holder.investPeriodView.setText(FundDictionary.frequencyNames.get(period));
		}
		holder.bankAcctView.setText(StringUtil.forSpacefor(item.get("bankAcctNo")));
		// Only "0" shows the unfinished text; any other value, null included, shows finished, the
		// same test FundInvestFragment uses to allow actions on a row.
		if ("0".equals(item.get("finishFlag"))) {
			holder.fundStatusView.setText("未结束");
		} else {
			holder.fundStatusView.setText("已结束");
		}
		return convertView;
	}

	/**
	 * Caches the nine row views so getView skips findViewById for recycled rows.
	 */
	private class ViewHolder {
		TextView investNoView;
		TextView fundCodeView;
		TextView fundNameView;
		TextView investAmtView;
		TextView investDateView;
		TextView stopWayView;
		TextView investPeriodView;
		TextView bankAcctView;
		TextView fundStatusView;
	}

}
