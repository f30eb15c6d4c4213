/*
 * Fills a ListView adapter with loan entries, held as string maps in the inherited data list, one
 * adapter_loan_list row per map. getView reuses rows through a ViewHolder stored as the view tag.
 * It writes product name, contract number, amounts, maturity date and a rate chosen by product
 * flags, and wires the detail button to the listener given through setItemClickListener.
 */
package com.tellanix.m.biz.loan.myloan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.adapter.CommAdapter;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.List;
import java.util.Map;

/**
 * 贷款信息
 */
public class LoanListAdapter extends CommAdapter {
    private AdapterView.OnItemClickListener itemClickListener;

    public LoanListAdapter(Context context, List<Map<String, String>> data) {
        super(context, data);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the map at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        TextView prodNameView;
        TextView contractNoView;
        TextView amtView;
        TextView usableAmtView;
        TextView rateTitleView;
        TextView rateView;
        TextView maturityView;
        Button detailButton;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means a new row: its views are looked up once and cached as the tag.
        // Otherwise the cached holder is taken back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_loan_list, null);
            holder = new ViewHolder();
            holder.prodNameView = (TextView) convertView.findViewById(R.id.tv_prd_name);
            holder.contractNoView = (TextView) convertView.findViewById(R.id.tv_contract_no);
            holder.amtView = (TextView) convertView.findViewById(R.id.tv_amt);
            holder.usableAmtView = (TextView) convertView.findViewById(R.id.tv_usable_amt);
            holder.rateTitleView = (TextView) convertView.findViewById(R.id.tv_rate_title);
            holder.rateView = (TextView) convertView.findViewById(R.id.tv_rate);
            holder.maturityView = (TextView) convertView.findViewById(R.id.tv_maturity);
            holder.detailButton = (Button) convertView.findViewById(R.id.btn_detail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, String> item = data.get(position);
        // String concatenation turns a missing key into the text "null" instead of throwing.
        holder.prodNameView.setText("" + item.get("prdName"));
        holder.contractNoView.setText("" + item.get("contractNo"));
        // Both amounts are passed to MTextSpanUtile as text for RMB-styled display.
        holder.amtView.setText(MTextSpanUtile.getSpannableStringWithRmb("" + item.get("amt")));
        holder.usableAmtView.setText(MTextSpanUtile.getSpannableStringWithRmb("" + item.get("usableAmt")));
        holder.maturityView.setText(DataUtil.getYYYY_MM_DD("" + item.get("maturity")));
        String prdFlag = item.get("prodFlag");
        String isZeroLoan = "" + item.get("isZeroLoan");
        // Either flag equal to "1" selects the loan_rate title with loanRate. For example,
        // prodFlag "0" with isZeroLoan "0" falls through to the daily-rate title with
        // loanDateRate.
        if ("1".equals(prdFlag) || "1".equals(isZeroLoan)) {
            holder.rateTitleView.setText(R.string.loan_rate);
            holder.rateView.setText(item.get("loanRate") + "");
        } else {
            holder.rateTitleView.setText(R.string.loan_day_rate);
            holder.rateView.setText(item.get("loanDateRate") + "");
        }

        holder.detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports position + 1 as both position and id, with null parent and view, so the
                // first row reports 1. setItemClickListener must have been called before any
                // detail button is clicked.
                itemClickListener.onItemClick(null, null, position + 1, position + 1);
            }
        });
        return convertView;
    }

}
