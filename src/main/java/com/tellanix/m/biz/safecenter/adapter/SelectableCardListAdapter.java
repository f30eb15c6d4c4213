/*
 * A card list with single selection: the row whose acctNo equals selectedAcctNo shows its check
 * mark, and every other row hides it. setSelectedAcctNo stores the new value and asks the list to
 * redraw, so the mark moves on the next getView pass. The mark is hidden with INVISIBLE rather
 * than GONE, so each row keeps the mark's space whether it is marked or not.
 */
package com.tellanix.m.biz.safecenter.adapter;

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

/**
 * 带选择效果的卡列表
 * 
 */
public class SelectableCardListAdapter extends MBaseAdatper {
	private String selectedAcctNo;
	private Context context;
	private List<Map<String, String>> accounts;
	private LayoutInflater inflater;

	public SelectableCardListAdapter(Context context, List<Map<String, String>> accounts) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.accounts = accounts;
	}

	/**
	 * A null or empty value marks no row, and nothing checks that the account number exists in the
	 * list.
	 */
	public void setSelectedAcctNo(String selectedAcctNo) {
		this.selectedAcctNo = selectedAcctNo;
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.comm_card_list_item, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.iv_comm_crcd_item);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name_comm_crcd_list_item);
			holder.numberText = (TextView) convertView.findViewById(R.id.tv_bank_num_comm_crcd_list_item);
			
			holder.checkMark = (TextView) convertView.findViewById(R.id.right_tv);
			holder.checkMark.setVisibility(View.INVISIBLE);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Map<String, String> accountMap = accounts.get(position);

		// A null or empty entry returns early, with the mark hidden and the texts cleared.
		if(StringUtil.isNullOrEmpty(accountMap)){
			holder.checkMark.setVisibility(View.INVISIBLE);
			holder.numberText.setText("");
			holder.nameText.setText("");
			return convertView;
		}
		String acctNo = accountMap.get("acctNo");
		// Compared as strings: selectedAcctNo "123" marks only the row whose acctNo is exactly
		// "123", and a null acctNo never matches.
		if (!StringUtil.isNull(selectedAcctNo) && selectedAcctNo.equals(acctNo)) {
			holder.checkMark.setVisibility(View.VISIBLE);
		} else {
			holder.checkMark.setVisibility(View.INVISIBLE);
		}
		
		// The mark and both texts are set on every bound row, so a recycled view never keeps a
		// stale mark or text.
		holder.numberText.setText(StringUtil.forSpacefor(acctNo));
		holder.nameText.setText(accountMap.get("acctAlias"));



		return convertView;
	}

	static class ViewHolder {

		ImageView icon;

		TextView nameText;

		TextView numberText;
		TextView checkMark;
	}
}
