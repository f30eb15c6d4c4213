/*
 * Binds a list of card rows, each built from a map with the keys acctNo, acctType and acctAlias.
 * Only the row at selectedPosition shows a balance and a type label, and these come from
 * SellingBankInfo's sub-account map rather than the row's own map; every other row gets empty
 * text. setSelectedPosition redraws the list. On rows whose type is not "9", the detail button
 * forwards to itemClickListener.
 */
package com.tellanix.m.biz.crcd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.utils.Util;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.List;
import java.util.Map;

public class CrcdCardListAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> data;
	private LayoutInflater inflater;
	/**
	 * -1 matches no row, so no balance shows until setSelectedPosition is called.
	 */
	private int selectedPosition = -1;
	/**
	 * These view fields are overwritten on each getView call. updateBalance writes into
	 * balanceView, so it works only because getView calls it right after setting them for the
	 * selected row.
	 */
	private TextView cardNumView;
	private TextView cardTypeView;
	private TextView cardNameView;
	private TextView balanceView;

	private TextView availBalanceView;
	private Button detailButton;
	private String balanceText;
	boolean VISIBLE = true;
	private AdapterView.OnItemClickListener itemClickListener;

	public CrcdCardListAdapter(Context context, List<Map<String, String>> data) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.data = data;

	}

	private void updateBalance(TextView cardTypeView) {
		String acctType = data.get(selectedPosition).get("acctType");
		Map<String, Object> objectMap = SellingBankInfo.getInstance()
				.getSubAcct();

		// Type "9" reads availBal and the other types read balance. Either way, null_show appears
		// when the sub-account map is null or empty. Example: sub-account {availBal:"100.00"} on a
		// type "9" row shows "100.00" through MTextSpanUtile.
		if (acctType.equals("9")) {
			if (StringUtil.isNullOrEmpty(objectMap)) {
				balanceView.setText(R.string.null_show);
			} else {
				balanceText = (String) objectMap.get("availBal");
				balanceView
						.setText(MTextSpanUtile.getSpannableString(balanceText));
			}
		} else {

			if (StringUtil.isNullOrEmpty(objectMap)) {
				balanceView.setText(R.string.null_show);
			} else {
				balanceText = (String) objectMap.get("balance");
				balanceView
						.setText(MTextSpanUtile.getSpannableString(balanceText));
			}
		}

		// The type label comes from the shared sub-account map, not from the row's own data.
		StringUtil
				.setAcctType(cardTypeView, SellingBankInfo.getInstance()
						.getSubAcct());

	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		// notifyDataSetChanged rebinds the visible rows, so the previously selected row clears its
		// balance.
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(
			AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = convertView;
		// Recycled views are reused. Only a freshly inflated row gets the card layout params.
		if (view == null) {
			view = inflater.inflate(R.layout.crcd_main_card_view, null);

			view.setLayoutParams(Util.getCardLayoutParams());
		}

		cardNumView = (TextView) view.findViewById(R.id.tv_card_num_acc);
		cardTypeView = (TextView) view.findViewById(R.id.tv_card_type);
		balanceView = (TextView) view.findViewById(R.id.tv_balance_acc);
		detailButton = (Button) view.findViewById(R.id.btn_acc_detail_card_item);

		cardNameView = (TextView) view.findViewById(R.id.tv_card_name);

		availBalanceView = (TextView) view.findViewById(R.id.tv_ava_balance);

		Map<String, String> map = data.get(position);
		cardNumView.setText(StringUtil.forSpaceforSpecial(map.get("acctNo")));
		String accType = map.get("acctType");

		// Without an alias, type "9" shows crcd_acc and every other type, including a missing one,
		// shows debit_acc.
		if (StringUtil.isNull(map.get("acctAlias"))) {
			cardNameView.setText(accType != null && accType.equals("9") ? R.string.crcd_acc
					: R.string.debit_acc);
		} else {
			cardNameView.setText(map.get("acctAlias"));
		}

		if (accType != null && accType.equals("9")) {
			availBalanceView.setText(R.string.crcd_available);
			detailButton.setVisibility(View.GONE);
		} else {
			availBalanceView.setText(R.string.debit_available);
			detailButton.setVisibility(View.VISIBLE);
			// The listener is set again on every bind because a recycled view may have served
			// another position. The final position is captured for the click.
			detailButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {

						LogUtils.info("safs", "sfe");

						// The parent is passed as null, and the id equals the position.
						itemClickListener.onItemClick(null, v, position,
								position);
					}
				}
			});
		}

		this.VISIBLE = !this.VISIBLE;

		// Rows that are not selected clear both texts, since a recycled view may still hold text
		// from the selected row.
		if (selectedPosition == position) {

			updateBalance(cardTypeView);
		} else {
			balanceView.setText("");
			cardTypeView.setText("");
		}

		return view;
	}

}
