/*
 * Binds a list of bank account records, each a string map, to list rows. getView fills four text
 * fields from the map keys acctNo, branName, statusName and openDate, and reuses recycled rows
 * through a holder kept in the view's tag.
 */
package com.tellanix.m.biz.fund.bankacct.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.adapter.MBaseAdatper;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.utils.StringUtil;

import java.util.List;
import java.util.Map;

public class BankAcctAdapter extends MBaseAdatper {

    private Context context;

    /**
     * Row data is held by reference, and getCount and getView read it on every call. Each row's
     * position serves as both its list index and its item id.
     */
    private List<Map<String, String>> items;

    public BankAcctAdapter(Context context, List<Map<String, String>> items) {
        this.context = context;
        this.items = items;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // four TextViews are cached on the view's tag. Recycled rows reuse that holder and skip
        // the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fund_bank_acct_adapter, null);
            viewHolder = new ViewHolder();
            viewHolder.bankAcctView = (TextView) convertView.findViewById(R.id.tv_bank_acct);
            viewHolder.branNameView = (TextView) convertView.findViewById(R.id.tv_open_acct_branname);
            viewHolder.signStatusView = (TextView) convertView.findViewById(R.id.tv_sign_status);
            viewHolder.signDateView = (TextView) convertView.findViewById(R.id.tv_sign_date);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Map<String, String> item = items.get(position);

        // The account number goes through StringUtil.forSpacefor and openDate through
        // DataUtil.getYYYY_MM_DD before display; the branch name and status are shown as stored.
        viewHolder.bankAcctView.setText(StringUtil.forSpacefor(item.get("acctNo")));
        viewHolder.branNameView.setText(item.get("branName"));
        viewHolder.signStatusView.setText(item.get("statusName"));
        viewHolder.signDateView.setText(DataUtil.getYYYY_MM_DD(item.get("openDate")));

        return convertView;
    }

    private class ViewHolder {
        private TextView bankAcctView;

        private TextView branNameView;

        private TextView signStatusView;

        private TextView signDateView;
    }


}
