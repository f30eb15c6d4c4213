/*
 * Shows each account map as a row with a bank logo, "name(bank)" and the formatted account number.
 * Each row looks up its logo in AppSession.bankLogos by BankNo. Row views are reused through a
 * holder stored in the view's tag. The list is kept by reference, so changes the caller makes show
 * up after the adapter is notified.
 */
package com.tellanix.m.biz.superbank.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.biz.tran.AppSession;
import com.tellanix.m.utils.StringUtil;

import java.util.List;
import java.util.Map;

/**
 * 签约 账户列表adapter
 */
public class SBAcctAdapter extends BaseAdapter {

	private Context context;

	private List<Map<String, String>> acctList;

	public SBAcctAdapter(Context context, List<Map<String, String>> acctList){
		this.context = context;
		this.acctList = acctList;
	}
	@Override
	public int getCount() {
		// acctList must not be null; an empty list shows no rows.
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
		AcctHolder holder;
		if(convertView == null) {
			// The layout is inflated without a parent, so the layout_ attributes on its root are
			// not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.sb_acct_adapter, null);
			holder = new AcctHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.left_img);
			holder.name = (TextView) convertView.findViewById(R.id.sbacct_name);
			holder.card = (TextView) convertView.findViewById(R.id.sbacct_card);
			// Storing the holder in the tag lets recycled rows skip findViewById on later binds.
			convertView.setTag(holder);
		} else {
			holder = (AcctHolder) convertView.getTag();
		}
		
		Map<String, String> acct = acctList.get(position);
		String bankNo = acct.get("BankNo");// 开户行代码
		// Banks without an entry in AppSession.bankLogos show bank_icon_default, the row's first
		// image.
		Integer icon = AppSession.bankLogos.get(bankNo);
		if(icon != null) {
			holder.icon.setBackgroundResource(icon);
		} else {
			holder.icon.setBackgroundResource(R.drawable.bank_icon_default);
		}
		
		// String concatenation turns a missing key into the text "null": AcctName "A" with no
		// BankName shows "A(null)".
		String str = acct.get("AcctName") + "(" + acct.get("BankName") + ")";
		holder.name.setText(str);
		String acctNo = acct.get("AcctNo");		// 卡号
		holder.card.setText(StringUtil.forSpaceforSpecial(acctNo));
		return convertView;
	}
	
	/**
	 * Caches the three child views of one row so they can be reused.
	 */
	private class AcctHolder {
		ImageView icon;
		TextView name;
		TextView card;
	}

}
