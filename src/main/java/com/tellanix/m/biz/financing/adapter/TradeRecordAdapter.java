/*
 * Binds order records, held as string maps in BaseListAdapter's list, to the adapter_delegate row
 * layout. Each row shows the product name, a type label from the template, code, transaction name
 * and date, and account text. It also shows the amount with an RMB span, the share volume as a
 * span, and the status text. Both the current and the history order tabs use it. Views are cached
 * in a ViewHolder stored as the row tag.
 */
package com.tellanix.m.biz.financing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.biz.financing.FinancingTypeUtil;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.List;
import java.util.Map;

public class TradeRecordAdapter extends BaseListAdapter {

	public TradeRecordAdapter(Context context, List<Map<String, String>> list) {
		super(context, list);
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// Read before the view setup, so an out-of-range position fails before anything is
		// inflated.
		Map<String, String> item = list.get(pos);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_delegate,null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.typeView = (TextView) convertView.findViewById(R.id.tv_type);
			holder.codeView = (TextView) convertView.findViewById(R.id.tv_code);
			holder.tradeNameView = (TextView) convertView.findViewById(R.id.tv_trade_name);
			holder.tradeTimeView = (TextView) convertView.findViewById(R.id.tv_trade_time);
			holder.bankNumView = (TextView) convertView.findViewById(R.id.tv_bank_num);
			holder.sumView = (TextView) convertView.findViewById(R.id.tv_sum);
			holder.shareView = (TextView) convertView.findViewById(R.id.tv_share);
			holder.statusView = (TextView) convertView.findViewById(R.id.tv_trade_status);
			convertView.setTag(holder);
		} 
		// Runs on both paths. For a fresh row it reads back the holder just stored, and for a
		// recycled row it reads the one from its first inflation.
		holder = (ViewHolder) convertView.getTag();
		holder.nameView.setText(item.get("prdName"));
		// Unlike FinancingProAdapter, the template is passed through unchanged, so a missing
		// prdTemplate reaches getTypeName as null.
		holder.typeView.setText(FinancingTypeUtil.getTypeName(item.get("prdTemplate")));
		holder.codeView.setText(item.get("prdCode"));
		holder.tradeNameView.setText(item.get("transName"));
		holder.tradeTimeView.setText(DataUtil.getYYYY_MM_DD(item.get("transDate")));
		holder.bankNumView.setText(StringUtil.forSpaceforSpecial(item.get("bankAcctNo")));
		// The amount goes through the RMB span helper, while vol on the next line uses the plain
		// span helper.
		holder.sumView.setText(MTextSpanUtile.getSpannableStringWithRmb(item.get("amount")));
		holder.shareView.setText(MTextSpanUtile.getSpannableString(item.get("vol")));
		holder.statusView.setText(item.get("statusName"));
		
		return convertView;
	}

	static class ViewHolder {
		TextView nameView; // 名称
		TextView typeView; // 类型
		TextView codeView; // 代码
		TextView tradeNameView; // 交易类型
		TextView tradeTimeView; // 交易时间
		TextView bankNumView; // 银行卡号
		TextView sumView; // 金额
		TextView shareView; // 份额
		TextView statusView; // 状态
	}


}
