/*
 * Binds a list of deposit records, one string map per row, into rows of the nd_my_adapter layout.
 * On first use getView inflates a row and caches its six TextViews in a ViewHolder. On every call
 * it fills those views from the map at that position, passing the balance, rate and open date
 * through the shared formatting helpers. The adapter keeps the caller's list by reference, so
 * count and lookups always read its current contents.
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
 * @ClassName: NotifyDepositAdapter
 * @Description: 通知存款我的存款列表适配器
 */

public class NotifyDepositAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private Context context;
	private List<Map<String, String>> items;

	public NotifyDepositAdapter(Context context, List<Map<String, String>> items) {
		this.context = context;
		inflater = LayoutInflater.from(context);

		this.items = items;
	}

	@Override
	public int getCount() {
		// The row count is the list size, so the constructor needs a non-null list.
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
			convertView = inflater.inflate(R.layout.nd_my_adapter, null);
			holder = new ViewHolder();

			holder.prodName = (TextView) convertView.findViewById(R.id.tv_nd_prodname);
			holder.cardSeqNo = (TextView) convertView.findViewById(R.id.tv_nd_cardseqno);
			holder.acctBal = (TextView) convertView.findViewById(R.id.tv_nd_acctbal);
			holder.intRate = (TextView) convertView.findViewById(R.id.tv_nd_yearintrate);
			holder.channelNo = (TextView) convertView.findViewById(R.id.tv_nd_channelno);
			holder.openDate = (TextView) convertView.findViewById(R.id.tv_nd_opendate);
			convertView.setTag(holder);

		} else {
			// A recycled row already carries the holder stored by setTag above, so the
			// findViewById lookups run only once per inflated view.
			holder = (ViewHolder) convertView.getTag();
		}

		Map<String, String> map = items.get(position);
		holder.prodName.setText(map.get("prodName"));
		// The key is spelled "cardSeqno" with a lower-case s. A missing key gives null, which
		// leaves the field empty.
		holder.cardSeqNo.setText(map.get("cardSeqno"));
		holder.acctBal.setText(MTextSpanUtile.getParseStringSpaneWithRMB(map.get("acctBal")));
		holder.intRate.setText(DoubleUtil.double2Percent(map.get("intRate")));
		holder.channelNo.setText(map.get("channelNo"));
		holder.openDate.setText(DataUtil.getYYYY_MM_DD(map.get("openDate")));

		return convertView;
	}

	class ViewHolder {
		TextView prodName; // 产品名称
		TextView cardSeqNo; // 账号
		TextView acctBal; // 存款金额
		TextView intRate; // 年利率
		TextView channelNo; // 渠道
		TextView openDate; // 登记日期
	}

}
