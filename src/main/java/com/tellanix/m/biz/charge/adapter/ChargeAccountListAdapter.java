/*
 * Lists the user's payment accounts, showing each account number formatted by StringUtil and its
 * alias. The row whose acctNo equals the current account number shows a check image.
 * notifyDataChange swaps the current number and redraws, and row views are reused through
 * ViewHolder tags.
 */
package com.tellanix.m.biz.charge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.adapter.MBaseAdatper;
import com.tellanix.m.utils.StringUtil;

import java.util.List;
import java.util.Map;

public class ChargeAccountListAdapter extends MBaseAdatper {

	private LayoutInflater inflater; // 布局载入对象
	private List<Map<String, Object>> accounts; // list we want to show
	/**
	 * Compared with each row's acctNo; null or empty marks no row.
	 */
	private String curAccNo;

	public ChargeAccountListAdapter(Context context, List<Map<String, Object>> dataListParameter,
			String curAccNoParam) {
		accounts = dataListParameter;
		inflater = LayoutInflater.from(context);
		curAccNo = curAccNoParam;

	}

	@Override
	public int getCount() {
		// The list given to the constructor must be non-null, or this throws.
		return accounts.size();
	}

	@Override
	public Object getItem(int position) {
		return accounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// For a null or empty list, the recycled view is returned unchanged.
		if (StringUtil.isNullOrEmpty(accounts)) {
			return convertView;
		}
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.charge_account_list_item, null);
			holder = new ViewHolder();
			holder.backNumTv = (TextView) convertView.findViewById(R.id.account_no_tv);
			holder.cardDescriptionTv = (TextView) convertView.findViewById(R.id.card_description_tv);
			holder.rightIv = (ImageView) convertView.findViewById(R.id.bank_right_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 卡号
		String acctNo = (String) accounts.get(position).get("acctNo");
		holder.backNumTv.setText(StringUtil.forSpaceforSpecial(acctNo));
		// 卡描述
		String acctAlias = (String) accounts.get(position).get("acctAlias");
		holder.cardDescriptionTv.setText(acctAlias);
		if (!StringUtil.isNullOrEmpty(curAccNo) && curAccNo.equals(acctNo)) {
			holder.rightIv.setVisibility(View.VISIBLE);
		} else {
			// Reset explicitly because a recycled row may have been the marked one.
			holder.rightIv.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class ViewHolder {

		TextView backNumTv;
		TextView cardDescriptionTv;
		ImageView rightIv;
	}

	/**
	 * Changes the marked account and redraws every visible row at once.
	 */
	public void notifyDataChange(String curAccNoParam) {
		curAccNo = curAccNoParam;
		notifyDataSetChanged();
	}
}
