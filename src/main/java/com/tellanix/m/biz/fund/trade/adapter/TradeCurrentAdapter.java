/*
 * Shows the current trade records as list rows, one string-keyed map per row, using the
 * current-trade row layout. getView inflates a row only when there is none to reuse. It caches the
 * row's eight TextViews in a CurrentViewHolder kept as the view's tag, and on every call fills
 * them from the map at that position. The amount is passed through the RMB span helper and the
 * occur date through the date formatter before display.
 */
package com.tellanix.m.biz.fund.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.adapter.MBaseAdatper;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.List;
import java.util.Map;

public class TradeCurrentAdapter extends MBaseAdatper {
	
	private Context context;
	/**
	 * Row source shared by getCount, getItem and getView, so every position asked for must be
	 * below its size.
	 */
	private List<Map<String, String>> records;
	
	public TradeCurrentAdapter(Context context, List<Map<String, String>> records){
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
		// The position is used as the id, so an id follows the slot and not the record when the
		// list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CurrentViewHolder holder;
		if(convertView == null){
			// Reached only when there is no recycled row; passing a null parent means the inflated
			// root gets no layout params from the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.fund_trade_current_adapter, null);
			holder = new CurrentViewHolder();
			holder.serialNoView = (TextView)convertView.findViewById(R.id.tv_trade_serialno);
			holder.statusNameView = (TextView)convertView.findViewById(R.id.tv_trade_statusname);
			holder.typeView = (TextView)convertView.findViewById(R.id.tv_trade_type);
			holder.prdCodeView = (TextView)convertView.findViewById(R.id.tv_trade_prdcode);
			holder.prdNameView = (TextView)convertView.findViewById(R.id.tv_trade_prdname);
			holder.amountView = (TextView)convertView.findViewById(R.id.tv_trade_amount);
			holder.volView = (TextView)convertView.findViewById(R.id.tv_trade_vol);
			holder.occurDateView = (TextView)convertView.findViewById(R.id.tv_trade_occurinitdate);
			convertView.setTag(holder);
		}else{
			holder = (CurrentViewHolder) convertView.getTag();
		}		
		// Every view is set on each call, recycled rows included, so no text from an earlier
		// position stays behind; a key missing from the map gives null.
		Map<String, String> map = records.get(position);
		holder.serialNoView.setText(map.get("serialNo"));
		holder.statusNameView.setText(map.get("statusName"));
		holder.typeView.setText(map.get("transName"));
		holder.prdCodeView.setText(map.get("prdCode"));
		holder.prdNameView.setText(map.get("prdName"));
		holder.amountView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(map.get("amount")));
		holder.volView.setText(map.get("vol"));
		holder.occurDateView.setText(DataUtil.getYYYY_MM_DD(map.get("occurinitDate")));
		return convertView;
	}

	private class CurrentViewHolder{
		TextView serialNoView;
		TextView statusNameView;
		TextView typeView;
		TextView prdCodeView;
		TextView prdNameView;
		TextView amountView;
		TextView volView;
		TextView occurDateView;
	}
}
