/*
 * Binds a list of LoanMenuItem entries to RecyclerView rows, inflated from loan_detail_adapter,
 * that each show one label in tv_button_name. A caller sets an ItemClickListener, and each row
 * bound after that forwards its clicks with its adapter position; rows bound before setListener
 * get no click handler.
 */
package com.tellanix.m.biz.loan.myloan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.biz.loan.myloan.LoanMenuItem;

import java.util.List;

public class LoanDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<LoanMenuItem> items;
    private ItemClickListener listener;

    public LoanDetailAdapter(Context context, List<LoanMenuItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.loan_detail_adapter, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Marks the holder non-recyclable, so once it scrolls off it is dropped instead of being
        // rebound to another position.
        holder.setIsRecyclable(false);
        LoanMenuItem item = items.get(position);

        bindClick(holder, position);
        bindItem((ViewHolder) holder, position, item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void bindItem(ViewHolder holder, int position, LoanMenuItem item) {
        int buttonId = item.getButtonId();
        String buttonName = item.getLabel();
        holder.buttonName.setText(buttonName);
    }

    private void bindClick(RecyclerView.ViewHolder holder, final int position) {
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id comes from getItemId, which this adapter does not override. The last
                    // argument is whatever tag the row view carries.
                    listener.onItemClick(v, position, getItemId(position), v.getTag());
                }
            });
        }
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position, long id, Object item);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView buttonName;

        public ViewHolder(View view) {
            super(view);
            // Looks up the label view once per holder, so bindItem only has to set text.
            this.buttonName = (TextView) view.findViewById(R.id.tv_button_name);
        }
    }
}
