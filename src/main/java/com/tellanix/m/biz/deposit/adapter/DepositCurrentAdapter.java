/*
 * Adapter that shows one row per deposit record, each row a map of string fields. The row layout
 * is inflated only when no view is offered for reuse, and its views are cached in a holder stored
 * as the view's tag. busCode decides the row's name and whether the expiry date row shows: "2" and
 * "9" show a name with the term plus the due date, while "3" shows a fixed name and hides the date
 * row. Card number, balance, rate and open date are filled for every row.
 */
package com.tellanix.m.biz.deposit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.utils.DoubleUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.List;
import java.util.Map;

public class DepositCurrentAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	// 传入的数据列表
	private List<Map<String, String>> items;

	public DepositCurrentAdapter(Context context, List<Map<String, String>> items) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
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
		DepositCurrentViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.deposit_current_adapter,null);
			viewHolder = new DepositCurrentViewHolder();

			viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_deposit_name);// 存款名称
			viewHolder.noView = (TextView) convertView.findViewById(R.id.tv_deposit_no);// 卡号
			viewHolder.moneyView = (TextView) convertView.findViewById(R.id.tv_deposit_money);// 金额
			viewHolder.percentView = (TextView) convertView.findViewById(R.id.tv_deposit_percent);// 百分比
			viewHolder.startDateView = (TextView) convertView.findViewById(R.id.tv_deposit_startdate);// 起息日
			viewHolder.endDateView = (TextView) convertView.findViewById(R.id.tv_deposit_enddate);// 到期日
			
			viewHolder.expireLayout =  (LinearLayout) convertView.findViewById(R.id.ll_expire_date);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (DepositCurrentViewHolder) convertView.getTag();
		}

		// Appending "" makes a missing busCode the text "null", so the equals checks below never
		// run on null and simply match no branch.
		Map<String, String> current = items.get(position);
		// 业务代码，按不同类型显示
		String busCode = current.get("busCode") + "";
		// 定期
		if (busCode.equals("2")) {
			// Each branch sets visibility itself, since a reused view may still have the
			// visibility of the row it showed before.
			viewHolder.expireLayout.setVisibility(View.VISIBLE);
			viewHolder.nameView.setText(context.getString(R.string.deposit_type_all)
							+ "(" + StringUtil.getDepositTermName(current.get("term"))
							+ ")");
			// The due date is written only in branches that show its layout; when hidden, it is
			// not updated.
			viewHolder.endDateView.setText(current.get("dueDate"));
		} else if (busCode.equals("3")) { // 活期
			//一本通
			viewHolder.expireLayout.setVisibility(View.GONE);
			// Current deposits have no due date, so only the name changes and the date row is
			// hidden.
			viewHolder.nameView.setText(context.getString(R.string.deposit_type_easy));
		} else if (busCode.equals("9")) { // 大额存单
			viewHolder.expireLayout.setVisibility(View.VISIBLE);
			viewHolder.nameView.setText(context.getString(R.string.deposit_type_all_big) + "(" + StringUtil.getDepositTermName(current.get("term")) + ")");
			viewHolder.endDateView.setText(current.get("dueDate"));
		}

		// These fields are set for every row, whatever the business code.
		viewHolder.noView.setText(current.get("cardSeqno"));// 卡号
		viewHolder.moneyView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(current.get("balance")));// 金额
		// The rate is parsed by DoubleUtil and then "%" is appended.
		viewHolder.percentView.setText(DoubleUtil
				.valueOf(current.get("yearIntRate")) + "%");// 百分比
		viewHolder.startDateView.setText(current.get("openDate"));// 起息日
		

		return convertView;
	}
	
	/**
	 * Inner (non-static) class that caches the row's views so findViewById runs only once per
	 * inflated layout.
	 */
	class DepositCurrentViewHolder {
		TextView nameView;//存款名称
		TextView noView;//卡号
		TextView moneyView;//金额
		TextView percentView;//百分比
		TextView startDateView;//起息日
		TextView endDateView;//到期日
		
		LinearLayout expireLayout;//到期日布局
	}
	
}
