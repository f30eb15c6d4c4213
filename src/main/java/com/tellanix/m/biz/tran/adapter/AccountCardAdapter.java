/*
 * Binds a list of account maps to card views, showing each card's alias and formatted number, and
 * showing a balance only on the selected card. That balance comes from the session's current
 * sub-account, not from the row map. For each row it binds, getView stores the row's balance view
 * and hide button in shared fields, and for the selected row it then calls updateBalance, which
 * writes through those fields. The hide button and setSelectedPosition change state and call
 * notifyDataSetChanged so the list redraws. Detail clicks go to the listener set with
 * setOnItemClickListener.
 */
package com.tellanix.m.biz.tran.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.adapter.MBaseAdatper;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.utils.ShowBalanceUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.utils.Util;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccountCardAdapter extends MBaseAdatper {
    private List<Map<String, String>> items = new ArrayList<Map<String, String>>();
    /**
     * Balance string last read from the sub-account; overwritten each time the selected row is
     * bound.
     */
    private String balance;
    /**
     * Points at the view of the most recently bound row; updateBalance writes through it, so it
     * must be assigned before that call.
     */
    private TextView balanceView;
    private Button hideButton;

    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * Index of the card whose balance is shown; starts at the first card and must stay within
     * 0..getCount()-1 because updateBalance fetches that item.
     */
    private int selectedPosition = 0;
    private Context context;

    public AccountCardAdapter(Context context, List<Map<String, String>> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Account type "9" skips the balance branch and keeps what getView already set. For other
     * types, a non-empty sub-account shows its balance or balance_null according to the
     * per-account show flag, with the button reading hide or show to match. An empty sub-account
     * shows balance_null and leaves the button label unchanged. The type view is filled from the
     * sub-account in every case.
     */
    private void updateBalance(TextView typeView) {
        Map<String, String> item = (Map<String, String>) getItem(this.selectedPosition);
        final String acctType = item.get("acctType");

        Map<String, Object> bankInfo = SellingBankInfo.getInstance().getSubAcct();
        if (!acctType.equals("9")) {
            if (!StringUtil.isNullOrEmpty(bankInfo)) {

                final String acctNo = item.get("acctNo");
                balance = (String) bankInfo.get("balance");

                if (ShowBalanceUtil.isShowBalance(acctNo)) {
                    balanceView.setText(MTextSpanUtile.getSpannableString(balance));
                    hideButton.setText(context.getResources().getString(R.string.hide));
                } else {
                    balanceView.setText(R.string.balance_null);
                    hideButton.setText(context.getResources().getString(R.string.show));
                }
            } else {
                balanceView.setText(R.string.balance_null);
            }
        }

        StringUtil.setAcctType(typeView, bankInfo);

    }

    /**
     * Redraws the whole list so both the old and the new selected rows rebind.
     */
    public void setSelectedPosition(int positon) {
        this.selectedPosition = positon;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Layout params are set only on first inflation; recycled views keep the ones they already
        // have.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tran_account_card_item,
                    null);
            convertView.setLayoutParams(Util.getCardLayoutParams());
        }

        // With no items nothing is bound, and the inflated or recycled view is returned empty.
        if (StringUtil.isNullOrEmpty(items)) {
            return convertView;
        }

        Map<String, String> item = items.get(position);

        Button detailButton = (Button) convertView.findViewById(R.id.btn_acc_detail_card_item);
        TextView alias = (TextView) convertView.findViewById(R.id.tv_acctAlias_card_item);
        alias.setText(item.get("acctAlias"));

        TextView cardNum = (TextView) convertView.findViewById(R.id.tv_card_num_acc);
        TextView acctType = (TextView) convertView.findViewById(R.id.tv_card_type);

        final String acctNo = item.get("acctNo");
        cardNum.setText(StringUtil.forSpaceforSpecial(acctNo));

        balanceView = (TextView) convertView.findViewById(R.id.tv_balance_acc);
        Map<String, Object> selectedItem = SellingBankInfo.getInstance().getSubAcct();
        // Only the selected row gets a balance; every other row shows balance_null even when the
        // sub-account has data.
        if (this.selectedPosition == position && !StringUtil.isNullOrEmpty(selectedItem)) {
            balance = (String) selectedItem.get("balance");
            balanceView.setText(MTextSpanUtile.getSpannableString(balance));
        } else {
            balanceView.setText(R.string.balance_null);
        }

        hideButton = (Button) convertView.findViewById(R.id.btn_hide_acc_info);
        // Hidden on every bind, including the selected row, although updateBalance still sets its
        // label.
        hideButton.setVisibility(View.GONE);
        hideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the per-account flag, so shown becomes hidden and hidden becomes shown,
                // then redraws so updateBalance picks up the new state.
                boolean isShow = !ShowBalanceUtil.isShowBalance(acctNo);

                ShowBalanceUtil.setIfShowBalance(acctNo, isShow);
                notifyDataSetChanged();
            }
        });


        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes a null parent and uses the position as both position and id, matching
                // getItemId.
                if (itemClickListener != null)
                    itemClickListener.onItemClick(null, v, position, position);
            }
        });

        // Runs after balanceView and hideButton point at this row, so updateBalance writes into
        // this row's views.
        if (this.selectedPosition == position) {
            updateBalance(acctType);
        }

        return convertView;
    }

}
