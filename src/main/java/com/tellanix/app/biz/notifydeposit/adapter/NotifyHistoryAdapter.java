/*
 * Binds notice history entries into nd_my_history_adapter rows. Every row shows the same product
 * name, passed to the constructor, and the rest comes from that row's string map. The informStatus
 * code picks the status text, its colour, and whether the cancel-reason block and the icon are
 * shown. The remaining fields are either copied straight across or run through the shared money,
 * date and percent helpers. Views and their holder are created once per inflated row and reused on
 * later calls.
 */
package com.tellanix.app.biz.notifydeposit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.utils.DoubleUtil;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.List;
import java.util.Map;

/**
 * @ClassName: NotifyHistoryAdapter
 * @Description: 历史通知列表适配器
 */

public class NotifyHistoryAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private Context context;
	private List<Map<String, String>> items;

	/**
	 * Shown unchanged on every row; the row maps are never consulted for the product name.
	 */
	private String prodName;

	public NotifyHistoryAdapter(Context context, List<Map<String, String>> items, String prodName) {
		this.context = context;
		inflater = LayoutInflater.from(context);

		this.items = items;

		this.prodName = prodName;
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.nd_my_history_adapter, null);
			holder = new ViewHolder();

			// Kept as a plain View because only its visibility is ever changed.
			holder.icon = convertView.findViewById(R.id.iv_icon);
			holder.prodName = (TextView) convertView.findViewById(R.id.tv_nd_prodname);
			holder.informStatus = (TextView) convertView.findViewById(R.id.tv_nd_informstatus);
			holder.informNo = (TextView) convertView.findViewById(R.id.tv_nd_informno);
			holder.informAmt = (TextView) convertView.findViewById(R.id.tv_nd_informamt);
			holder.regDate = (TextView) convertView.findViewById(R.id.tv_nd_regdate);
			holder.reachDate = (TextView) convertView.findViewById(R.id.tv_nd_reachday);
			holder.informType = (TextView) convertView.findViewById(R.id.tv_nd_informtype);
			holder.intRate = (TextView) convertView.findViewById(R.id.tv_nd_intrate);

			holder.cancelLayout = convertView.findViewById(R.id.ll_nd_canceltype);
			holder.cancelType = (TextView) convertView.findViewById(R.id.tv_nd_canceltype);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Map<String, String> map = items.get(position);
		holder.prodName.setText(prodName);

		// Each branch below sets all four of colour, text, cancel block visibility and icon
		// visibility. A recycled row keeps whatever the previous item left, so dropping any one
		// assignment would leak that state into the next row.
		String informStatus = map.get("informStatus");
		// Only "0" uses the red colour and shows the icon; it also hides the cancel block.
		if ("0".equals(informStatus)) {
			holder.informStatus.setTextColor(context.getResources().getColor(R.color.textcolor_red));
			holder.informStatus.setText(R.string.nd_status_notify);
			holder.cancelLayout.setVisibility(View.GONE);
			holder.icon.setVisibility(View.VISIBLE);
		} else if ("1".equals(informStatus) || "2".equals(informStatus)) {
			holder.informStatus.setTextColor(context.getResources().getColor(R.color.black));
			holder.informStatus.setText(R.string.nd_status_no);
			holder.cancelLayout.setVisibility(View.VISIBLE);
			holder.cancelType.setText(map.get("cancelType"));
			holder.icon.setVisibility(View.GONE);
		} else if ("5".equals(informStatus)) {
			holder.informStatus.setTextColor(context.getResources().getColor(R.color.black));
			holder.informStatus.setText(R.string.nd_status_yes);
			holder.cancelLayout.setVisibility(View.GONE);
			holder.icon.setVisibility(View.GONE);
		} else if ("6".equals(informStatus)) {
			holder.informStatus.setTextColor(context.getResources().getColor(R.color.black));
			holder.informStatus.setText(R.string.nd_status_no2);
			holder.cancelLayout.setVisibility(View.VISIBLE);
			holder.cancelType.setText(map.get("cancelType"));
			holder.icon.setVisibility(View.GONE);
		} else {
			holder.informStatus.setTextColor(context.getResources().getColor(R.color.black));
			holder.informStatus.setText(informStatus);
			holder.cancelLayout.setVisibility(View.GONE);
			holder.icon.setVisibility(View.GONE);
		}

		holder.informNo.setText(map.get("informNo"));
		holder.informAmt.setText(MTextSpanUtile.getParseStringSpaneWithRMB(map.get("informAmt")));

		// The registration date is read from the "openDate" key and the arrival date from
		// "informDate", not from keys named after the views.
		holder.regDate.setText(DataUtil.getYYYY_MM_DD(map.get("openDate")));
		holder.reachDate.setText(DataUtil.getYYYY_MM_DD(map.get("informDate")));
		holder.informType.setText(map.get("informType"));
		holder.intRate.setText(DoubleUtil.double2Percent(map.get("intRate")));

		return convertView;
	}

	class ViewHolder {
		TextView prodName; // 产品名称
		TextView informStatus; // 通知状态
		TextView informNo; // 账号
		TextView informAmt; // 存款金额
		TextView regDate; // 登记日期
		TextView reachDate; // 到达日期
		TextView informType; // 通知方式
		TextView cancelType; // 撤销通知原因
		TextView intRate; // 利率
		View cancelLayout;
		View icon;
	}

}
