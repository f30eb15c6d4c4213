/*
 * Binds FundFeeItem entries to a RecyclerView with two row kinds: items whose type is 1 show a
 * title, and all others show three value columns. In a value row, the highlighted flag picks the
 * background and the emphasized flag picks the third column's text colour. getItemViewType and
 * getItemId both read from the item, so the type chosen in onCreateViewHolder matches the bind
 * branch and the stable ids come from the items. When the listener field is non-null, each bound
 * row reports clicks with its position, item id and the clicked view's tag.
 */
package com.tellanix.m.biz.fund.market.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;

import java.util.List;

/**
 * 基金费率Adapter
 * 
 */
public class FundFeeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private static final String TAG = "d";
	private Context context;
	private LayoutInflater inflater;
	private List<FundFeeItem> items;

	private OnItemClickListener listener;

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public int getItemViewType(int position) {
		FundFeeItem item = items.get(position);
		return item.getItemType();
	}

	public FundFeeAdapter(Context context, List<FundFeeItem> items) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = items;
		// Stable ids make RecyclerView identify rows by getItemId, so each FundFeeItem in the list
		// needs a distinct id for rows to be tracked correctly across data changes.
		setHasStableIds(true);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;

		// 1 为标题行，其余为数值行
		if (viewType == 1) {
			// Inflating with the parent but without attaching gives the row the RecyclerView's
			// layout params; RecyclerView adds the view itself later.
			View itemView = inflater.inflate(
					R.layout.fund_market_fee_adapter_title, parent, false);
			holder = new FeeTitleViewHolder(itemView);
		} else {
			View itemView = inflater.inflate(
					R.layout.fund_market_fee_adapter_value, parent, false);
			holder = new FeeValueViewHolder(itemView);
		}

		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Marks the holder as not recyclable, so RecyclerView keeps it out of its reuse pool
		// instead of handing it to other positions.
		holder.setIsRecyclable(false);
		FundFeeItem item = items.get(position);
		// The listener is bound before the type branch, so title rows and value rows are both
		// clickable.
		bindClickListener(holder, position);
		
		int viewType = getItemViewType(position);
		
		if (viewType == 1) {
			// The instanceof checks stop a holder of the other kind from being cast; such a holder
			// is left unbound.
			if (holder instanceof FeeTitleViewHolder) {
				bindTitle((FeeTitleViewHolder) holder, position, item);
			}
		} else {
			if (holder instanceof FeeValueViewHolder) {
				bindValue((FeeValueViewHolder) holder, position, item);
			}
		}
	}
	
	/**
	 * The position is captured at bind time, so a click reports the position this row was bound
	 * for and that position's id from getItemId.
	 */
	private void bindClickListener(RecyclerView.ViewHolder holder, final int position) {
		if (listener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onItemClick(v, position, getItemId(position),
							v.getTag());
				}
			});
		}
	}

	private void bindTitle(FeeTitleViewHolder holder, int position,
			FundFeeItem item) {
		holder.titleView.setText(item.getTitle());
	}
	
	private void bindValue(FeeValueViewHolder holder, int position,
			FundFeeItem item) {
		// Both branches set a value, so binding the same holder again never keeps the background
		// or text colour from an earlier bind.
		if (item.isHighlighted()) {
			holder.container.setBackgroundResource(R.color.gray_bg_2);
		} else {
			holder.container.setBackgroundResource(R.color.white);
		}
		
		if (item.isEmphasized()) {
			holder.value3View.setTextColor(context.getResources().getColor(R.color.btn_red_color));
		} else {
			holder.value3View.setTextColor(context.getResources().getColor(android.R.color.black));
		}

		holder.value1View.setText(item.getValue1());
		holder.value2View.setText(item.getValue2());
		holder.value3View.setText(item.getValue3());
	}
	
	private class FeeValueViewHolder extends RecyclerView.ViewHolder {
		View container;
		TextView value1View;
		TextView value2View;
		TextView value3View;

		public FeeValueViewHolder(View itemView) {
			super(itemView);
			container = itemView.findViewById(R.id.ll_view);
			value1View = (TextView) itemView.findViewById(R.id.tv_value1);
			value2View = (TextView) itemView.findViewById(R.id.tv_value2);
			value3View = (TextView) itemView.findViewById(R.id.tv_value3);
		}
	}

	private class FeeTitleViewHolder extends RecyclerView.ViewHolder {
		TextView titleView;

		public FeeTitleViewHolder(View itemView) {
			super(itemView);
			titleView = (TextView) itemView.findViewById(R.id.tv_title);
		}
	}

	@Override
	public long getItemId(int position) {
		FundFeeItem item = items.get(position);
		return item.getItemId();
	}

	public interface OnItemClickListener {
		public void onItemClick(View view, int position, long itemId, Object tag);
	}

}
