/*
 * Supplies rows for a list of transaction records, each record a map of string fields. getView
 * inflates a row once, keeps its five child views in a ViewHolder stored in the view's tag, and on
 * later calls only rebinds them. Binding picks an icon and a description from txnType, then
 * formats the amount, date and time from the same record. Count and items are read straight from
 * the list passed to the constructor, so they follow that list object.
 */
package com.tellanix.m.biz.qrcode.record;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.adapter.MBaseAdatper;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.List;
import java.util.Map;

public class RecordAdapter extends MBaseAdatper {

    private Context context;
    /**
     * Kept by reference, not copied, and must not be null, since getCount calls size() on it.
     */
    private List<Map<String, String>> records;

    public RecordAdapter(Context ctx, List<Map<String, String>> list) {
        this.context = ctx;
        this.records = list;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int pos) {
        return records.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The row position doubles as the item id, so an id names a position, not a record.
        return pos;
    }

    /**
     * Holds the row's child views so a recycled row skips the findViewById lookups.
     */
    private class ViewHolder {
        ImageView logoView;
        TextView amountView;
        TextView typeView;
        TextView dateView;
        TextView timeView;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder holder;
        // A null contentView means there is no row to recycle. Otherwise the holder stored in its
        // tag is reused, and all five views are overwritten below.
        if(contentView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            contentView = inflater.inflate(R.layout.scan_trade_list_adapter, null);
            holder = new ViewHolder();
            holder.logoView = (ImageView) contentView.findViewById(R.id.iv_record_logo);
            holder.amountView = (TextView) contentView.findViewById(R.id.tv_record_amt);
            holder.typeView = (TextView) contentView.findViewById(R.id.tv_record_type);
            holder.dateView = (TextView) contentView.findViewById(R.id.tv_record_date);
            holder.timeView = (TextView) contentView.findViewById(R.id.tv_record_time);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }
        Map<String, String> record = records.get(position);
        String txnAmt = record.get("txnAmt");
        String txnType = record.get("txnType");
        String typeName = record.get("txnTypeName");
        String orderTime = record.get("orderTime");
        String mer = record.get("merName");
        String desc;
        // Any txnType other than "01", "02" or "03", null included, takes the last branch with the
        // receive icon and the "-来自" prefix. Each branch sets both the icon and desc, so a
        // recycled row never keeps an old icon.
        if("01".equals(txnType)) {
            holder.logoView.setImageResource(R.drawable.scan_record_consume);
            desc = "-"+mer;
        } else if("02".equals(txnType)) {
            holder.logoView.setImageResource(R.drawable.scan_record_transfer);
            desc = "-转给"+mer;
        } else if("03".equals(txnType)) {
            holder.logoView.setImageResource(R.drawable.scan_record_atm);
            desc = "-取现机构" + mer;
        } else {
            holder.logoView.setImageResource(R.drawable.scan_record_receive);
            desc = "-来自"+mer;
        }
        // strParseDouble turns the raw txnAmt into a number, and concatenating "" makes it text
        // again for the RMB span formatter.
        String amount = StringUtil.strParseDouble(txnAmt)+"";
        holder.amountView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(amount));
        // Under "02", txnTypeName "X" and merName "Y" show as "X-转给Y". A null typeName prints as
        // "null" through string concatenation.
        holder.typeView.setText(typeName + desc);
        // Both the date and time views are derived from the single orderTime string.
        holder.dateView.setText(DataUtil.getYYYY_MM_DD(orderTime));
        holder.timeView.setText(DataUtil.getHH_mm_ss(orderTime));
        return contentView;
    }
}
