/*
 * Shows trade history records as list rows, one string-keyed map per row, using the history row
 * layout. Rows are recycled through a HistoryViewHolder stored as the view's tag, so the nine
 * lookups by id happen only when a row is inflated. Each bind copies the map's values into the
 * views. The amount goes through the RMB span helper, the trade date through the date formatter,
 * and the channel code is translated to a display name through FundDictionary.channelNames.
 */
package com.tellanix.m.biz.fund.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.adapter.MBaseAdatper;
import com.tellanix.m.biz.fund.FundDictionary;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.List;
import java.util.Map;

public class TradeHistoryAdapter extends MBaseAdatper {
	private Context context;
	/**
	 * Held by reference, so a caller that changes this list must refresh the adapter for getCount
	 * and getView to agree with it.
	 */
	private List<Map<String, String>> records;

	public TradeHistoryAdapter(Context context, List<Map<String, String>> records){
		this.context = context;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HistoryViewHolder holder;
		if(convertView == null){
			// Inflated only when the list offers no row to reuse; a recycled row takes the else
			// branch and reads its cached holder from the tag.
			convertView = LayoutInflater.from(context).inflate(R.layout.fund_trade_history_adapter, null);
			holder = new HistoryViewHolder();
			holder.serialNoView = (TextView)convertView.findViewById(R.id.tv_history_serialno);
			holder.transTypeView = (TextView)convertView.findViewById(R.id.tv_trade_type);
			holder.prdCodeView = (TextView)convertView.findViewById(R.id.tv_history_prdcode);
			holder.prdNameView = (TextView)convertView.findViewById(R.id.tv_history_prdname);
			holder.amountView = (TextView)convertView.findViewById(R.id.tv_history_amount);
			holder.volView = (TextView)convertView.findViewById(R.id.tv_history_vol);
			holder.transDateView = (TextView)convertView.findViewById(R.id.tv_history_transdate);
			holder.channelView = (TextView)convertView.findViewById(R.id.tv_trade_channel);
			holder.statusView = (TextView)convertView.findViewById(R.id.tv_history_status);
			convertView.setTag(holder);
		}else{
			holder = (HistoryViewHolder) convertView.getTag();
		}		
		// All nine views are rewritten on every call, so a recycled row never keeps text from the
		// record it showed before.
		Map<String, String> map = records.get(position);
		holder.serialNoView.setText(map.get("serialNo"));
		holder.transTypeView.setText(map.get("transName"));
		holder.prdCodeView.setText(map.get("prdCode"));
		holder.prdNameView.setText(map.get("prdName"));
		holder.amountView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(map.get("amount")));
		holder.volView.setText(map.get("vol"));
		holder.transDateView.setText(DataUtil.getYYYY_MM_DD(map.get("transDate")));
		// The raw channel value is not shown; only the name it maps to in channelNames is
		// displayed.
		holder.channelView.setText(FundDictionary.channelNames.get(map.get("channel")));
		holder.statusView.setText(map.get("statusName"));
		return convertView;
	}

	/**
	 * Filled once per inflated row and reused for every later bind of that row.
	 */
	private class HistoryViewHolder{
		TextView serialNoView;
		TextView transTypeView;
		TextView prdCodeView;
		TextView prdNameView;
		TextView amountView;
		TextView volView;
		TextView transDateView;
		TextView channelView;
		TextView statusView;
	}
}
