/*
 * Binds booking-record maps to rows of a list, reusing row views through a ViewHolder kept in each
 * view's tag. Each row shows account, amount and booking date, and the status code becomes a
 * label. Only status "2" reveals the draw-date line, which is hidden again on every bind.
 */
package com.tellanix.m.biz.nocard.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.biz.financing.adapter.BaseListAdapter;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.List;
import java.util.Map;

/**
 *  无卡取款预约记录列表适配器
 * 
 */
public class NoCardRecordAdapter extends BaseListAdapter{

	/**
	 * Holds the row's views, looked up once when the row is inflated, so reused rows skip
	 * findViewById.
	 */
	private static class ViewHolder {
		private TextView bookDateText;
		private TextView bookingAmountText, statusText;
		private TextView accountText;
		private TextView drawDateText;
		private LinearLayout drawDateLayout;
	}

	public NoCardRecordAdapter(List<Map<String, String>> objects,
							   Context context) {
		super(context, objects);
		
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when no recycled view is offered; otherwise the stored holder
		// is reused.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.no_card_record_item, null);
			holder = new ViewHolder();
			//首次创建，将holder存入convertView
			holder.bookDateText = (TextView) convertView.findViewById(R.id.tv_book_date);
			holder.bookingAmountText = (TextView) convertView.findViewById(R.id.tv_book_amount);
			holder.statusText = (TextView) convertView.findViewById(R.id.tv_status);
			holder.accountText = (TextView) convertView.findViewById(R.id.tv_account);
			holder.drawDateText = (TextView) convertView.findViewById(R.id.tv_draw_date);
			holder.drawDateLayout = (LinearLayout) convertView.findViewById(R.id.ll_draw_date);
			
			convertView.setTag(holder);
		} else {
			//复用时，取出原先的holder
			holder = (ViewHolder) convertView.getTag();
		}
		// Each item is read by the keys acctNo, bookingAmt, bookingDate, depDate and
		// bookingStatus.
		Map<String, String> item = list.get(position);
		holder.accountText.setText(StringUtil.forSpacefor(item.get("acctNo")));
		holder.bookingAmountText.setText(MTextSpanUtile.getSpannableStringWithRmb(item.get("bookingAmt")));
		holder.bookDateText.setText(item.get("bookingDate"));
		holder.drawDateText.setText(item.get("depDate"));
		// Reset on every bind because a recycled row may still show the draw date from an earlier
		// status "2" item.
		holder.drawDateLayout.setVisibility(View.GONE);
		
		// Status "0" to "3" map to the four labels; only "2" also shows the draw date.
		if ("0".equals(item.get("bookingStatus"))) {
			holder.statusText.setText("全部");
		} else if ("1".equals(item.get("bookingStatus"))) {
			holder.statusText.setText("未取款");
		} else if ("2".equals(item.get("bookingStatus"))) {
			holder.statusText.setText("已取款");
			holder.drawDateLayout.setVisibility(View.VISIBLE);
		} else if ("3".equals(item.get("bookingStatus"))) {
			holder.statusText.setText("已失效");
		}
		
		return convertView;
	}

}
