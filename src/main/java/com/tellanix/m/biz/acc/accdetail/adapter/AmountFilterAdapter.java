/*
 * Shows the fixed list of amount-filter labels and marks one as selected with a check image. The
 * label order built by buildLabels matches the indices returned by amountRangeIndex, which lets
 * setAmountRange select the row for an AmountRange. Both setters refresh the list.
 */
package com.tellanix.m.biz.acc.accdetail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.adapter.MBaseAdatper;
import com.tellanix.m.biz.acc.accdetail.filter.AmountRange;

import java.util.ArrayList;
import java.util.List;

public class AmountFilterAdapter extends MBaseAdatper {
    private Context context;
    private LayoutInflater inflater;
    private List<String> labels;
    /**
     * This starts at 0, the first label, until a setter runs. No bounds check is made, so a value
     * outside 0 to 5 leaves no row checked.
     */
    private int selectedIndex;

    public AmountFilterAdapter(Context context) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.labels = buildLabels(context);
    }

    /**
     * Order matters: position 0 is the no-filter label, and positions 1 to 5 follow the
     * AmountRange bands from lowest to highest.
     */
    public static List<String> buildLabels(Context context) {
        List<String> labels = new ArrayList<String>();
        labels.add(context.getString(R.string.acc_no_access));
        labels.add(context.getString(R.string.acc_low_500));
        labels.add(context.getString(R.string.acc_500_2000));
        labels.add(context.getString(R.string.acc_2000_10000));
        labels.add(context.getString(R.string.acc_10000_50000));
        labels.add(context.getString(R.string.acc_50000_above));
        return labels;
    }

    /**
     * NO and any constant not listed map to 0. The remaining constants map one to one onto label
     * positions 1 to 5.
     */
    public static int amountRangeIndex(AmountRange range) {
        switch (range) {
            case A500:
                return 1;
            case A500T2000:
                return 2;
            case A2000T10000:
                return 3;
            case A1000T50000:
                return 4;
            case A50000:
                return 5;
            default:
                return 0;
        }
    }

    public void setSelectedIndex(int idx) {
        this.selectedIndex = idx;
        notifyDataSetChanged();
    }

    public void setAmountRange(AmountRange range) {
        this.selectedIndex = amountRangeIndex(range);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return labels.size();
    }

    @Override
    public Object getItem(int position) {

        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater
                    .inflate(R.layout.acc_select_amount_filter_iterm_view, null);
            holder = new ViewHolder();
            convertView.setTag(holder);

            holder.labelView = (TextView) convertView.findViewById(R.id.tv);
            holder.checkView = (ImageView) convertView.findViewById(R.id.right_imgv);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.labelView.setText(labels.get(position));

        // Unselected rows are set to GONE explicitly, because a recycled view may still show the
        // check from another position.
        holder.checkView.setVisibility((position == selectedIndex) ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private final class ViewHolder {
        private TextView labelView;
        private ImageView checkView;
    }
}
