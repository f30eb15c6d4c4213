/*
 * Backs a list of payee accounts to choose from. Each row shows a bank logo looked up by the row's
 * "BankNo", the text "AcctName(BankName)" and the formatted "AcctNo". A row is checked when its
 * account number equals the selected one and its "bussTypeNo" passes a business-type test against
 * the selected type. Row views are inflated once and reused through a ViewHolder stored as the
 * view's tag.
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
 * <p>
 * 收款账户选择的Adapter
 * </p>
 * 
 */
public class PayeeAccountAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> acctList;
	private String selectedAcctNo;
	/**
	 * Business type of the selected entry. Together with selectedAcctNo it decides which row
	 * carries the check mark; empty or "0" matches any row type.
	 */
	private String selectedBussType;

	public PayeeAccountAdapter(Context context,
			List<Map<String, String>> acctList, String selectedAcctNo,
			String selectedBussType) {
		this.context = context;
		this.acctList = acctList;
		this.selectedAcctNo = selectedAcctNo;
		this.selectedBussType = selectedBussType;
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
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.sb_transfer_outacct_adapter, null);

			holder = new ViewHolder();
			holder.bankLogoView = (ImageView) convertView
					.findViewById(R.id.iv_bank_logo);
			holder.acctNameView = (TextView) convertView
					.findViewById(R.id.tv_acct_name);
			holder.acctNoView = (TextView) convertView
					.findViewById(R.id.tv_acct_no);
			holder.checkedView = (ImageView) convertView
					.findViewById(R.id.iv_right_checked);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Map<String, String> acctInfo = acctList.get(position);
		// The logo comes from the shared AppSession.bankLogos map; when a bank number has no
		// entry, the background is left as it was.
		String bankNo = acctInfo.get("BankNo");
		Integer bankLogo = AppSession.bankLogos.get(bankNo);
		if (null != bankLogo) {
			holder.bankLogoView.setBackgroundResource(bankLogo);
		}

		String acctNm = acctInfo.get("AcctName");
		String bankNm = acctInfo.get("BankName");
		// For example, AcctName "X" and BankName "Y" give "X(Y)". A missing key is concatenated as
		// the text "null".
		String name = acctNm + "(" + bankNm + ")";
		holder.acctNameView.setText(name);

		String acctNo = acctInfo.get("AcctNo");
		holder.acctNoView.setText(StringUtil.forSpaceforSpecial(acctNo));

		String bussType = acctInfo.get("bussTypeNo");
		// The account number must match a non-empty selection. The type test then passes if the
		// row type equals the selected type, or the selected type is empty or "0", or the row type
		// is "0". For example, selected "2" checks rows typed "2" or "0" but not "1"; selected "0"
		// checks any type.
		if (!StringUtil.isNullOrEmpty(selectedAcctNo)
				&& selectedAcctNo.equals(acctNo)
				&& ((!StringUtil.isNullOrEmpty(bussType) && bussType
						.equals(selectedBussType))
						|| StringUtil.isNullOrEmpty(selectedBussType)
						|| "0".equals(selectedBussType) || (!"0"
						.equals(selectedBussType) && "0"
						.equals(bussType)))) {
			holder.checkedView.setVisibility(View.VISIBLE);
		} else {
			// The row is reset because a recycled view may still show the check.
			holder.checkedView.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView bankLogoView;
		TextView acctNameView;
		TextView acctNoView;
		ImageView checkedView;
	}
}
