/*
 * Shows balance rows built from sub-account maps. Each row shows the spaced sub-account number,
 * acctName as the deposit type, bal with RMB formatting, and transDate and availDate passed
 * through DataUtil.getYYYY_MM_DD. Row views are reused through a holder stored in the tag.
 */
package com.tellanix.m.biz.superbank.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.List;
import java.util.Map;

public class SBAcctRemainAdapter extends BaseAdapter {

	private Context context;
	
	/**
	 * The list is kept by reference and must not be null, because getCount and getView index it
	 * directly.
	 */
	private List<Map<String, String>> acctList;

	public SBAcctRemainAdapter(Context context, List<Map<String, String>> acctList) {
		super();
		this.context = context;
		this.acctList = acctList;
	}

	@Override
	public int getCount() {
		return acctList.size();
	}

	@Override
	public Object getItem(int position) {
		return acctList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RemainHolder holder;
		if(convertView == null) {
			// The layout is inflated without a parent; the holder stored below lets recycled rows
			// skip the view lookups.
			convertView = LayoutInflater.from(context).inflate(R.layout.sb_acct_remain_adapter, null);
			holder = new RemainHolder();
			holder.account = (TextView) convertView.findViewById(R.id.tv_sbacct_account);
			holder.depositType = (TextView) convertView.findViewById(R.id.tv_sbacct_deposit_type);
			holder.balance = (TextView) convertView.findViewById(R.id.tv_sbacct_balance);
			holder.beginInterest = (TextView) convertView.findViewById(R.id.tv_sbacct_begin_interest);
			holder.endInterest = (TextView) convertView.findViewById(R.id.tv_sbacct_end_interest);
			convertView.setTag(holder);
		} else {
			holder = (RemainHolder) convertView.getTag();
		}
		
		Map<String, String> remain = acctList.get(position);
		String subAcctNo = remain.get("subAcctNo");	// 子账户号
		// The sub-account number goes through StringUtil.forSpacefor, the same call the other
		// adapters use for account numbers.
		holder.account.setText(StringUtil.forSpacefor(subAcctNo));
		holder.depositType.setText(remain.get("acctName"));
		String balance = remain.get("bal");
		holder.balance.setText(MTextSpanUtile.getSpannableStringWithRmb(balance));
		String transDate = remain.get("transDate");
		// transDate fills the begin-interest view and availDate fills the end-interest view; both
		// go through the same date call.
		holder.beginInterest.setText(DataUtil.getYYYY_MM_DD(transDate));
		String availDate =  remain.get("availDate");
		holder.endInterest.setText(DataUtil.getYYYY_MM_DD(availDate));
		
		return convertView;
	}
	
	/**
	 * Caches the five text views of one balance row.
	 */
	private class RemainHolder {
		TextView account;
		TextView depositType;
		TextView balance;
		TextView beginInterest;
		TextView endInterest;
	}

}
