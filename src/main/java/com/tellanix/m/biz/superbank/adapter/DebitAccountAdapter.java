/*
 * Backs a list of accounts to pick as the transfer-in account. Each row shows the number from the
 * row map's "acctNo" key, plus a logo and a description that are the same for every row. A check
 * mark appears on the row whose number equals the account number given to the constructor. Row
 * views are inflated once, and their child views are cached in a ViewHolder stored as the view's
 * tag for reuse.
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
import com.tellanix.m.utils.StringUtil;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * 转入账户选择的Adapter
 * </p>
 */
public class DebitAccountAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> acctList;
	/**
	 * Account number to mark as checked. Null or empty means no row shows the check mark, and it
	 * cannot be changed after construction.
	 */
	private String selectedAcctNo;

	public DebitAccountAdapter(Context context,
			List<Map<String, String>> acctList, String selectedAcctNo) {
		this.context = context;
		this.acctList = acctList;
		this.selectedAcctNo = selectedAcctNo;
	}

	@Override
	public int getCount() {
		// acctList must not be null, because the count is read straight from it.
		return acctList.size();
	}

	@Override
	public Object getItem(int position) {
		return acctList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids change if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a fresh row is inflated and gets a holder; a recycled row reuses the holder found
		// through getTag.
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.sb_transfer_inacct_adapter, null);
			holder = new ViewHolder();

			holder.bankLogoView = (ImageView) convertView
					.findViewById(R.id.iv_bank_logo);
			holder.acctNoView = (TextView) convertView
					.findViewById(R.id.tv_acct_no);
			holder.cardDescView = (TextView) convertView
					.findViewById(R.id.tv_card_desc);
			holder.checkedView = (ImageView) convertView
					.findViewById(R.id.iv_right_checked);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The key here is lowercase "acctNo", unlike the "AcctNo" key read by PayeeAccountAdapter.
		String acctNo = acctList.get(position).get("acctNo");
		String cardDesc = context.getResources().getString(R.string.debit_acc);

		holder.bankLogoView
				.setBackgroundResource(R.drawable.bank_nanyue);
		holder.acctNoView.setText(StringUtil.forSpaceforSpecial(acctNo));
		holder.cardDescView.setText(cardDesc);

		// An exact string match is required; a row whose map has no "acctNo" never matches.
		if (!StringUtil.isNullOrEmpty(selectedAcctNo)
				&& selectedAcctNo.equals(acctNo)) {
			holder.checkedView.setVisibility(View.VISIBLE);
		} else {
			// A recycled row may still show a check, so it is reset. INVISIBLE keeps the icon's
			// space so rows stay aligned.
			holder.checkedView.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView bankLogoView;
		TextView acctNoView;
		TextView cardDescView;
		ImageView checkedView;
	}

}
