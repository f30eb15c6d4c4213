/*
 * Lists executed scheduled transfers as rows of order_transfer_record_query_adapter that expand to
 * show details when tapped. A boolean per position records which rows are open. Tapping a row
 * flips its flag and asks the list to redraw, and the next getView call shows or hides the detail
 * block from that flag. Row data comes from each map in the inherited list, with account numbers,
 * amount and date passed through the shared helpers.
 */
package com.tellanix.app.biz.ordertransfer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.adapter.CommAdapter;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.List;
import java.util.Map;

public class OrderTransferRecordAdapter extends CommAdapter {
	
	/**
	 * Open or closed state per row position, all false at construction, so every row starts
	 * collapsed. It is indexed by position, so recordNumber must be at least the number of rows
	 * the list shows.
	 */
	private boolean[] expanded;

	public OrderTransferRecordAdapter(Context context, List<Map<String, String>> list, int recordNumber) {
		super(context, list);
		expanded = new boolean[recordNumber];
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		if (view == null) {
			view = inflater.inflate(R.layout.order_transfer_record_query_adapter, null);
			ViewHolder holder = new ViewHolder();
			holder.itemLayout = (LinearLayout) view.findViewById(R.id.ll_record_item);
			holder.divider = view.findViewById(R.id.view_line);
			holder.detailLayout = (LinearLayout) view.findViewById(R.id.ll_detail);
			holder.date = (TextView) view.findViewById(R.id.tv_order_date);
			holder.orderName = (TextView) view.findViewById(R.id.tv_order_name);
			holder.statusIcon = (ImageView) view. findViewById(R.id.iv_status);
			holder.rollOutAccount = (TextView) view.findViewById(R.id.tv_roll_out_account);
			holder.switchToAccount = (TextView) view.findViewById(R.id.tv_switch_to_account);
			holder.switchToName = (TextView) view.findViewById(R.id.tv_switch_to_name);
			holder.sum = (TextView) view. findViewById(R.id.tv_sum);
			holder.times = (TextView) view.findViewById(R.id.tv_times);
			holder.note = (TextView) view.findViewById(R.id.tv_note);
			view.setTag(holder);
		}
		
		ViewHolder holder = (ViewHolder) view.getTag();
		// Set from the flag on every bind rather than toggled on the view itself, so a recycled
		// view never carries another row's open state.
		holder.detailLayout.setVisibility(expanded[position] ? View.VISIBLE : View.GONE);
		Map<String, String> datas = data.get(position);
		holder.date.setText(DataUtil.getYYYY_MM_DD(datas.get("tranTime")));
		holder.orderName.setText(datas.get("alias"));
		// Only an exact "S" shows the success icon; any other value, or none, shows the failed
		// icon.
		if ("S".equals(datas.get("tranStatus"))) {
			holder.statusIcon.setImageResource(R.drawable.order_transfer_success_status);
		} else {
			holder.statusIcon.setImageResource(R.drawable.order_transfer_failed_status);
		}
		
		holder.rollOutAccount.setText(StringUtil.forSpaceforSpecial(datas.get("fromAcctNo")));
		holder.switchToAccount.setText(StringUtil.forSpaceforSpecial(datas.get("toAcctNo")));
		holder.switchToName.setText(datas.get("inAcctName"));
		holder.sum.setText(MTextSpanUtile.getParseStringSpaneWithRMB(datas.get("transAmt")));
		holder.times.setText(datas.get("tranNum"));
		holder.note.setText(datas.get("retMsg"));

		// 点击条目展开或收起详情
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				expanded[position] = !expanded[position];
				// The redraw reruns getView, and that is what actually shows or hides the detail
				// block. For example, tapping row 3 flips expanded[3] from false to true, and its
				// details appear on the redraw.
				notifyDataSetChanged();
			}
		});
		
		return view;
	}

	class ViewHolder {
		
		protected LinearLayout itemLayout;
		protected View divider;
		protected LinearLayout detailLayout;
		protected TextView date;
		protected TextView orderName;
		protected ImageView statusIcon;
		
		protected TextView rollOutAccount;
		protected TextView switchToAccount;
		protected TextView switchToName;
		protected TextView sum;
		protected TextView times;
		protected TextView note;
	}

}
