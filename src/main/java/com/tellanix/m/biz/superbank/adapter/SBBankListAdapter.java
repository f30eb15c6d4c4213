/*
 * Lists banks by ubankName, with a logo from AppSession.bankLogos keyed by ubankNo and
 * bank_icon_default when no entry matches. These keys differ from the BankNo key that
 * SBAcctAdapter uses for the same logo map. Rows are reused through a holder stored in the tag.
 */
package com.tellanix.m.biz.superbank.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.adapter.MBaseAdatper;
import com.tellanix.m.biz.tran.AppSession;

import java.util.List;
import java.util.Map;

public class SBBankListAdapter extends MBaseAdatper {
	private Context context;
	private List<Map<String, String>> bankList;
	
	public SBBankListAdapter(Context context, List<Map<String, String>> bankList){
		this.context = context;
		this.bankList = bankList;
	}

	@Override
	public int getCount() {
		return bankList.size();
	}

	@Override
	public Object getItem(int position) {
		return bankList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BankHolder holder;
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.sb_bank_list_adapter, null);
			holder = new BankHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.icon = (ImageView) convertView.findViewById(R.id.image_view);
			convertView.setTag(holder);
		} else {
			holder = (BankHolder) convertView.getTag();
		}
		
		Map<String, String> bank = bankList.get(position);
		// The ubank-prefixed keys are read as given; a missing name leaves the text view with no
		// text.
		String bankName = bank.get("ubankName");
		holder.name.setText(bankName);
		String bankNo = bank.get("ubankNo");
		Integer icon = AppSession.bankLogos.get(bankNo);
		// Both branches make the icon visible, so only the background resource depends on the
		// lookup.
		if(icon == null) {
			holder.icon.setVisibility(View.VISIBLE);
			holder.icon.setBackgroundResource(R.drawable.bank_icon_default);
		} else {
			holder.icon.setVisibility(View.VISIBLE);
			holder.icon.setBackgroundResource(icon);
		}
		
		return convertView;
	}
	/**
	 * Holds the name text and the logo image of one row.
	 */
	class BankHolder{
		TextView name;
		ImageView icon;
	}
}
