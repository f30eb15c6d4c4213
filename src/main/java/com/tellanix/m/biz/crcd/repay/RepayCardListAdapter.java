/*
 * Adapter for a list of accounts that marks the selected row. Each row shows the formatted acctNo
 * and the acctAlias value, and rows are reused through a view holder kept in the view tag. The
 * check image appears only on the row that matches the adapter's selected position.
 */
package com.tellanix.m.biz.crcd.repay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.rightspinner.MListAdapter;

import java.util.List;
import java.util.Map;

class RepayCardListAdapter extends MListAdapter {

    public RepayCardListAdapter(Context context, List<Map<String, Object>> data, String key) {
        super(context, data, key);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.crcd_reback_card_iterm, null);
            holder = new CardViewHolder();
            holder.accNumText = (TextView) convertView.findViewById(R.id.accnum_tv);
            holder.marksText = (TextView) convertView.findViewById(R.id.marks_tv);
            holder.rightImg = (ImageView) convertView.findViewById(R.id.right_img);
            convertView.setTag(holder);
        } else {
            holder = (CardViewHolder) convertView.getTag();
        }
        Map<String, Object> data = mDataList.get(position);
        String accNo = (String) data.get("acctNo");
        holder.accNumText.setText(StringUtil.forSpaceforSpecial(accNo));
        // Concatenating with an empty string shows the text null when acctAlias is missing.
        holder.marksText.setText(data.get("acctAlias") + "");

        if (getPosition() == position) {
            holder.rightImg.setVisibility(View.VISIBLE);
        } else {
            holder.rightImg.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    @Override
    public void setPosition(int position) {
        super.setPosition(position);
        getItem(position);
        // Redrawing every row after the selection changes moves the check image, because getView
        // compares each row with getPosition.
        super.notifyDataSetChanged();
    }

    public final class CardViewHolder {
        private TextView accNumText;
        private TextView marksText;
        private ImageView rightImg;
    }
}
