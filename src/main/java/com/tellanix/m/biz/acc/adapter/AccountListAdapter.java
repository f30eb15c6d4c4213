/*
 * Binds a list of account maps to card rows showing the "acctAlias" and a spaced account number. A
 * tick is shown on the row matching highlightAcctNo. Rows are recycled through a ViewHolder stored
 * as the view's tag. Changing the data or the highlight redraws the list.
 */
package com.tellanix.m.biz.acc.adapter;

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

public class AccountListAdapter extends MBaseAdatper {

    private List<Map<String, String>> dataList;
    private Context context;
    private LayoutInflater inflater;
    /**
     * 8 selects forSpaceforSpecial number formatting, and any other value, including the default
     * 0, selects forSpacefor.
     */
    private int cardType;

    /**
     * Matched against either the full account number or its last four characters.
     */
    private String highlightAcctNo;

    public AccountListAdapter(Context context, List<Map<String, String>> dataList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.dataList = dataList;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setHighlightAcctNo(String highlightAcctNo) {
        this.highlightAcctNo = highlightAcctNo;
        this.notifyDataSetChanged();
    }

    public void setData(List<Map<String, String>> dataList) {
        this.dataList = dataList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The holder lookups run once per inflated row, and the tick starts hidden.
            convertView = inflater.inflate(R.layout.comm_card_list_item, null);
            holder = new ViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_comm_crcd_item);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name_comm_crcd_list_item);
            holder.bankNumView = (TextView) convertView.findViewById(R.id.tv_bank_num_comm_crcd_list_item);
            holder.rightView = (TextView) convertView.findViewById(R.id.right_tv);
            holder.rightView.setVisibility(View.INVISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Map<String, String> map = dataList.get(position);
        // Rows with null or empty data are cleared and returned without being bound.
        if (StringUtil.isNullOrEmpty(map)) {
            holder.nameView.setText("");
            holder.bankNumView.setText("");
            holder.rightView.setVisibility(View.INVISIBLE);
            return convertView;
        }

        String acctNo = map.get("acctNo");
        // 完整账号或账号后四位匹配时显示选中标记
        if (!StringUtil.isNull(highlightAcctNo) && (highlightAcctNo.equals(acctNo) || highlightAcctNo.equals(acctNo.subSequence(acctNo.length() - 4, acctNo.length())))) {
            holder.rightView.setVisibility(View.VISIBLE);
        } else {
            // Resetting is needed because a recycled row may still show the tick from its previous
            // account.
            holder.rightView.setVisibility(View.INVISIBLE);
        }

        if (cardType == 8) {// 特例
            holder.bankNumView.setText(StringUtil.forSpaceforSpecial(acctNo));
        } else {
            holder.bankNumView.setText(StringUtil.forSpacefor(acctNo));
        }
        holder.nameView.setText(map.get("acctAlias"));

        return convertView;
    }

    private static class ViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView bankNumView;
        TextView rightView; //已选中的账户显示的图标
    }
}
