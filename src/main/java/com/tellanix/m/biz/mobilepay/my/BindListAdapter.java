/*
 * Renders bound account records as rows with a bank logo, bank name, formatted account number and
 * a checkbox. The checkbox's visibility and checked state come from string flags stored in each
 * record map. The owning fragment writes those flags, and the adapter only reads them through
 * isFlagOn; the fragment also uses isFlagOn to decide whether a tap is allowed.
 */
package com.tellanix.m.biz.mobilepay.my;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.activity.BaseActivity;
import com.tellanix.m.biz.tran.AppSession;
import com.tellanix.m.utils.StringUtil;

import java.util.List;
import java.util.Map;

public class BindListAdapter extends BaseAdapter {

	private List<Map<String, String>> accounts;
	private BaseActivity activity;
	private String selectedAcctNo;

	private class ViewHolder {
		ImageView bankIcon;
		TextView bankNameText;
		TextView acctNoText;
		CheckBox checkBox;
	}

	public BindListAdapter(BaseActivity activity, List<Map<String, String>> accounts) {
		this.activity = activity;
		this.accounts = accounts;
	}
	
	/**
	 * True only when the value under flag is exactly "1"; a missing key, null or any other value
	 * counts as off.
	 */
	public static boolean isFlagOn(Map<String, String> record, String flag){
		String status = record.get(flag);
		if("1".equals(status)){
			return true;
		} else {
			return false;
		}
	}
	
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
		ViewHolder holder;
		View v;
		if (convertView == null) {
			holder = new ViewHolder();
			
			// The holder keeps the four child views, so recycled rows skip the findViewById
			// lookups.
			v = LayoutInflater.from(activity).inflate(R.layout.mpay_bind_list_adapter, null);
			holder.bankIcon = (ImageView) v.findViewById(R.id.iv_bank_icon);// 银行图标
			holder.bankNameText = (TextView) v.findViewById(R.id.tv_bank_name);
			holder.acctNoText = (TextView) v.findViewById(R.id.tv_acct_no);
			holder.checkBox = (CheckBox)v.findViewById(R.id.check_box);
			
			v.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			v = convertView;
		}
		Map<String, String> record = accounts.get(position);
		String acctNo = record.get("acctNo");
		String dpsHdl = record.get("dpsHdl");
		String dftAcctTp = record.get("dftAcctTp");
		String bankName = record.get("bankName");
		String status = record.get("acctStatus");

		// dpsHdl is the key into AppSession.bankLogos; with no entry, the default bank icon is
		// used.
		Integer icon = AppSession.bankLogos.get(dpsHdl);
		if(icon == null){
			// The background is set on both branches because the holder is reused and would
			// otherwise keep the previous row's logo.
			holder.bankIcon.setBackgroundResource(R.drawable.bank_icon_default);
		} else {
			holder.bankIcon.setBackgroundResource(icon);
		}
	
		holder.bankNameText.setText(bankName);//银行名称
		holder.acctNoText.setText(StringUtil.forSpacefor(acctNo));

		boolean visible = isFlagOn(record, "KEY_VISIBLE");
		boolean checked = isFlagOn(record, "KEY_CHECKED");
		
		// GONE rather than INVISIBLE, so a hidden checkbox takes no space in the row.
		if(visible){
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}
		// The checked state is set even when the box is hidden, so a recycled row cannot carry
		// over the previous record's check.
		holder.checkBox.setChecked(checked);

		return v;
	}
}
