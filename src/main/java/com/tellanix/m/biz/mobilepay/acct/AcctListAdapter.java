/*
 * Lists account records, each a map of string fields, for a selection screen. Each row shows the
 * formatted account number and the alias, and a mark appears on the row that matches the selected
 * number. Rows are recycled through a view holder stored as the view tag, and setting a new
 * selection redraws the list so the mark moves.
 */
package com.tellanix.m.biz.mobilepay.acct;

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

public class AcctListAdapter extends MBaseAdatper {

	/**
	 * Held by reference as passed to the constructor; a null list gives a count of zero.
	 */
	private List<Map<String, String>> accounts;
	private Context context;
	private String selectedAcctNo;

	private static class ViewHolder {
		ImageView icon;
		TextView aliasText;
		TextView bankNumText;
		TextView selectedMark;
	}

	public AcctListAdapter(Context context, List<Map<String, String>> accounts) {
		this.context = context;
		this.accounts = accounts;
	}
	
	/**
	 * notifyDataSetChanged makes the visible rows rebind, so the selection mark is worked out
	 * again for each one.
	 */
	public void setSelectedAcctNo(String acctNo) {
		selectedAcctNo = acctNo;
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return accounts == null ? 0 : accounts.size();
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.mpay_acctlist_adapter, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_comm_crcd_item);
			holder.aliasText = (TextView) convertView.findViewById(R.id.tv_name_comm_crcd_list_item);
			holder.bankNumText = (TextView) convertView.findViewById(R.id.tv_bank_num_comm_crcd_list_item);
			holder.selectedMark = (TextView) convertView.findViewById(R.id.right_tv);
			// Starts hidden; visibility is set again on every bind below, so a recycled row never
			// keeps a stale mark.
			holder.selectedMark.setVisibility(View.INVISIBLE);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Map<String, String> account = accounts.get(position);
		// A record that StringUtil reports as null or empty returns the view as is, so it keeps
		// whatever the recycled view showed before.
		if(StringUtil.isNullOrEmpty(account)){
			return convertView;
		}
		
		// For example, acctNo 6222001234567890 is marked when the selection is either that full
		// number or 7890.
		String acctNo = account.get("acctNo");
		// 完整账号或尾号后四位与选中账号相同时显示选中标记
		if(!StringUtil.isNull(selectedAcctNo) &&
				(selectedAcctNo.equals(acctNo) || selectedAcctNo.equals(acctNo.subSequence(acctNo.length() - 4, acctNo.length())) )) {
			holder.selectedMark.setVisibility(View.VISIBLE);
		} else {
			// This reset is needed because holders are reused across positions.
			holder.selectedMark.setVisibility(View.INVISIBLE);
		}
		
		holder.bankNumText.setText(StringUtil.forSpacefor(acctNo));
		holder.aliasText.setText(account.get("acctAlias"));

		return convertView;
	}
}
