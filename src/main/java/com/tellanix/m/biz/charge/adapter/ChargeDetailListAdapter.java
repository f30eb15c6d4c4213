/*
 * Renders the recharge history list from maps held by CommAdapter, which supplies data, inflater
 * and context. Each row shows the buy date, serial number, formatted mobile, amounts and status
 * texts. For rows with status "5", four extra rows show the refund or top-up amount, type, state
 * and time; other rows hide them and reset the text colour. Views are reused through ViewHolder
 * tags, so each bind overwrites what the previous row set.
 */
package com.tellanix.m.biz.charge.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.adapter.CommAdapter;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.List;
import java.util.Map;

public class ChargeDetailListAdapter extends CommAdapter {

	public ChargeDetailListAdapter(Context context, List<Map<String, String>> list) {
		super(context, list);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the row map; callers must read the list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The first seven fields are set on every bind; the deal fields are only written for status
	 * "5" rows.
	 */
	class ViewHolder {

		TextView tv_time;
		TextView tv_name;
		TextView tv_charge_num;
		TextView tv_charge_account;
		TextView tv_buy_account;
		TextView tv_charge_status;
		TextView tv_charge_type;
		
		TextView tv_deal_amt;
		TextView tv_deal_type;
		TextView tv_deal_status;
		TextView tv_deal_time;
		
		LinearLayout ll_deal_amt;
		LinearLayout ll_deal_type;
		LinearLayout ll_deal_status;
		LinearLayout ll_deal_time;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Map<String, String> map = data.get(position);

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.charg_detail_item, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_charge_time);
			holder.tv_charge_num = (TextView) convertView.findViewById(R.id.tv_charge_num);
			holder.tv_charge_account = (TextView) convertView.findViewById(R.id.tv_charge_account);
			holder.tv_buy_account = (TextView) convertView.findViewById(R.id.tv_buy_account);
			holder.tv_charge_status = (TextView) convertView.findViewById(R.id.tv_charge_state);
			holder.tv_charge_type = (TextView) convertView.findViewById(R.id.tv_charge_type);

			holder.tv_deal_amt = (TextView) convertView.findViewById(R.id.tv_deal_amt);
			holder.tv_deal_status = (TextView) convertView.findViewById(R.id.tv_deal_status);
			holder.tv_deal_time = (TextView) convertView.findViewById(R.id.tv_deal_time);
			holder.tv_deal_type = (TextView) convertView.findViewById(R.id.tv_deal_type);

			holder.ll_deal_amt = (LinearLayout) convertView.findViewById(R.id.ll_deal_amt);
			holder.ll_deal_type = (LinearLayout) convertView.findViewById(R.id.ll_deal_type);
			holder.ll_deal_status = (LinearLayout) convertView.findViewById(R.id.ll_deal_status);
			holder.ll_deal_time = (LinearLayout) convertView.findViewById(R.id.ll_deal_time);

			convertView.setTag(holder);
		}
		// Read back from the tag on both paths, so fresh and recycled views are bound the same
		// way.
		holder = (ViewHolder) convertView.getTag();
		holder.tv_time.setText(DataUtil.getYYYY_MM_DD(map.get("buyTime")));
		// The name slot shows the serial number ipsSeqNo.
		holder.tv_name.setText(map.get("ipsSeqNo"));
		holder.tv_charge_num.setText(StringUtil.forSpaceforMobile(map.get("mobile")));
		holder.tv_charge_account.setText(MTextSpanUtile.getParseStringSpaneWithRMB(map.get("reduAmt")));
		holder.tv_buy_account.setText(MTextSpanUtile.getParseStringSpaneWithRMB(map.get("actualAmt")));
		holder.tv_charge_status.setText(map.get("deductRetSts"));
		holder.tv_charge_type.setText(map.get("rechargeSts"));

		// Status "5" is partial refund in the status table kept by the success screen; it turns
		// the type text red and shows the deal rows.
		if ("5".equals(map.get("status"))) {
			holder.tv_charge_type.setTextColor(this.context.getResources().getColor(R.color.textcolor_red));
			holder.ll_deal_amt.setVisibility(View.VISIBLE);
			holder.ll_deal_type.setVisibility(View.VISIBLE);
			holder.ll_deal_status.setVisibility(View.VISIBLE);
			holder.ll_deal_time.setVisibility(View.VISIBLE);

			// Amount and time are shown raw, without the RMB formatting used for the other
			// amounts.
			holder.tv_deal_amt.setText(map.get("overAmt"));
			holder.tv_deal_time.setText(map.get("payTime"));

			/* payerType字段显示对应关系 1-退款 2-补款*/
			if ("1".equals(map.get("payerType"))) {
				// Any other payerType leaves tv_deal_type as it was, so a recycled row keeps its
				// earlier text.
				holder.tv_deal_type.setText(context.getString(R.string.charge_drawback));
			} else if ("2".equals(map.get("payerType"))) {
				holder.tv_deal_type.setText(context.getString(R.string.charge_replenish));
			}

			/*msgType返回编号与业务定义的对照关系 1-退款中 2-退款完成 3-退款失败*/
			if ("1".equals(map.get("msgType"))) {
				holder.tv_deal_status.setText(context.getString(R.string.charge_dealing));
			} else if ("2".equals(map.get("msgType"))) {
				holder.tv_deal_status.setText(context.getString(R.string.charge_deal_success));
			} else if ("3".equals(map.get("msgType"))) {
				holder.tv_deal_status.setText(context.getString(R.string.charge_deal_fail));
			}
		} else {
			// The colour and visibility are reset here because a recycled view may come from a
			// status "5" row.
			holder.tv_charge_type.setTextColor(this.context.getResources().getColor(R.color.black));
			holder.ll_deal_amt.setVisibility(View.GONE);
			holder.ll_deal_type.setVisibility(View.GONE);
			holder.ll_deal_status.setVisibility(View.GONE);
			holder.ll_deal_time.setVisibility(View.GONE);
		}
		return convertView;
	}
}
