/*
 * Binds a list of PartyQuarter items to a RecyclerView that mixes year title rows and quarter
 * cells. getItemViewType reads each item's type, onCreateViewHolder inflates the title or grid
 * layout to match, and onBindViewHolder fills the row and attaches the optional click listener.
 * Item ids come from each item's getItemId and are declared stable, so the RecyclerView can track
 * rows by id.
 */
package com.tellanix.m.biz.party.quarter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.biz.party.QuarterNames;
import com.tellanix.m.utils.StringUtil;

import java.util.List;

public class PartyQuarterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "b";
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied, so changes the caller makes show up only after the adapter is
     * notified.
     */
    private List<PartyQuarter> quarters;
    private Context context;

    private ItemClickListener listener;

    public PartyQuarterAdapter(Context context, List<PartyQuarter> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.quarters = data;
        setHasStableIds(true);
    }

    /**
     * Receives the clicked row view, its position, its stable id and the view's tag as data.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position, long itemId, Object data);
    }

    private class QuarterViewHolder extends RecyclerView.ViewHolder {
        TextView statusView;
        TextView titleView;
        TextView amountView;

        public QuarterViewHolder(View itemView) {
            super(itemView);
            statusView = (TextView) itemView.findViewById(R.id.tv_status);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            amountView = (TextView) itemView.findViewById(R.id.tv_amount);
        }
    }

    private class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_fun_title);
        }
    }

    @Override
    public int getItemCount() {
        return quarters.size();
    }

    @Override
    public int getItemViewType(int position) {
        return quarters.get(position).getItemType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        // view type 1 is a year title row, everything else a quarter cell
        if (viewType == 1) {
            view = inflater.inflate(R.layout.party_quarter_adapter_title, parent, false);
            viewHolder = new TitleViewHolder(view);
        } else {
            view = inflater.inflate(R.layout.party_quarter_adapter_grid, parent, false);
            viewHolder = new QuarterViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With recycling turned off, a bound holder is not reused for another position, so no
        // state from an earlier item can leak into this row.
        holder.setIsRecyclable(false);
        final PartyQuarter item = quarters.get(position);
        bindClickListener(holder, position);
        // The holder's class is checked with instanceof before casting, so a holder whose class
        // does not match its type is left unbound rather than failing.
        if (getItemViewType(position) == 1) {
            if (holder instanceof TitleViewHolder) {
                bindTitleItem((TitleViewHolder) holder, position, item);
            }
        } else {
            if (holder instanceof QuarterViewHolder) {
                bindGridItem((QuarterViewHolder) holder, position, item);
            }
        }
    }

    private void bindGridItem(QuarterViewHolder holder, int position, PartyQuarter item) {
        String quarter = item.getQuarter();
        String amount = item.getAmount();
        String status = item.getStatus();

        // A quarter outside "1" to "4" finds no label in QuarterNames, so the map returns null.
        holder.titleView.setText(QuarterNames.quarterNames.get(quarter));

        // Amounts are compared as text: null, empty or exactly "0" hide the amount, while "0.00"
        // still shows as "0.00元".
        if (StringUtil.isNullOrEmpty(amount) || "0".equals(amount)) {
            holder.amountView.setVisibility(View.GONE);
        } else {
            holder.amountView.setVisibility(View.VISIBLE);
            holder.amountView.setText(amount + "元");
        }

        // Each status code from "0" to "4" gets its own label and background, with "0" and "4"
        // sharing the not-open background; any other code leaves the status view as it was
        // inflated.
        if ("0".equals(status)) {
            holder.statusView.setBackgroundResource(R.drawable.bg_party_not_open);
            holder.statusView.setText("未开始");
        } else if ("1".equals(status)) {
            holder.statusView.setBackgroundResource(R.drawable.bg_party_pay_not);
            holder.statusView.setText("开始");
        } else if ("2".equals(status)) {
            holder.statusView.setBackgroundResource(R.drawable.bg_party_pay_yes);
            holder.statusView.setText("已缴费");
        } else if ("3".equals(status)) {
            holder.statusView.setBackgroundResource(R.drawable.bg_party_past_time);
            holder.statusView.setText("逾期");
        } else if ("4".equals(status)) {
            holder.statusView.setBackgroundResource(R.drawable.bg_party_not_open);
            holder.statusView.setText("无记录");
        } else {
            return;
        }
    }

    private void bindTitleItem(TitleViewHolder holder, int position, PartyQuarter item) {
        String year = item.getYear();
        holder.titleView.setText(year + "年");
    }

    private void bindClickListener(RecyclerView.ViewHolder holder, final int position) {
        // The listener is read at bind time, so setItemClickListener must be called before rows
        // are bound; rows bound earlier get no click handler.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured at bind time, together with the id that
                    // getItemId gives for it.
                    listener.onItemClick(v, position, getItemId(position), v.getTag());
                }
            });
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        return quarters.get(position).getItemId();
    }
}
