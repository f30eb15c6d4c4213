/*
 * Renders held financing products from string maps, using the list and inflater it inherits from
 * BaseListAdapter. Each row first fills the common fields: name, a type label from the template,
 * code, end and interest dates, held shares, estimated profit, a term in days, and the bank
 * account text from StringUtil. It then branches on whether the template is a net-value type.
 * Net-value rows replace the profit with "--" and show the market value and nav panels. All other
 * rows hide both panels. Views are cached in a ViewHolder stored as the row tag.
 */
package com.tellanix.m.biz.financing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.biz.financing.FinancingTypeUtil;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.utils.StringUtil;

import java.util.List;
import java.util.Map;

/**
 * 理财列表的自定义适配器
 * 
 */
public class FinancingProAdapter extends BaseListAdapter {

	private Context context;

	public FinancingProAdapter(Context context, List<Map<String, String>> list) {
		super(context, list);
		this.context = context;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_financing_pro, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.typeView = (TextView) convertView.findViewById(R.id.tv_type);
			holder.codeView = (TextView) convertView.findViewById(R.id.tv_code);
			holder.endDayView = (TextView) convertView.findViewById(R.id.tv_end_day);
			holder.inputSumView = (TextView) convertView.findViewById(R.id.tv_input_sum);
			holder.profitView = (TextView) convertView.findViewById(R.id.tv_profit);
			holder.deadlineView = (TextView) convertView.findViewById(R.id.tv_deadline);
			holder.bankNumView = (TextView) convertView.findViewById(R.id.tv_bank_num);
			holder.navLayout = convertView.findViewById(R.id.ll_pro_nav);
			holder.issDateLayout = convertView.findViewById(R.id.ll_pro_issdate);
			holder.navView = (TextView) convertView.findViewById(R.id.tv_nav);
			holder.issDateView = (TextView) convertView.findViewById(R.id.tv_issdate);
			holder.marketValueLayout = convertView.findViewById(R.id.view_market_value);
			holder.marketValueView = (TextView) convertView.findViewById(R.id.tv_market_value);
			holder.startDayView = (TextView) convertView.findViewById(R.id.tv_start_day);
			holder.profitLayout = convertView.findViewById(R.id.view_profit_value);
			holder.profitValueView = (TextView) convertView.findViewById(R.id.tv_profit_value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// list comes from BaseListAdapter, which is filled by the constructor's super call.
		Map<String, String> item = list.get(pos);

		// Reset on every bind so that a recycled row which last showed a net-value product does
		// not keep its market value panel. The branch below sets it again in both cases.
		holder.marketValueLayout.setVisibility(View.GONE);
		holder.nameView.setText(item.get("prdName"));
		// Appending "" turns a missing template into the text "null" rather than a null reference,
		// so both FinancingTypeUtil calls always receive a non-null string.
		String prdTemplate = item.get("prdTemplate") + "";
		holder.typeView.setText(FinancingTypeUtil.getTypeName(prdTemplate));
		holder.codeView.setText(item.get("prdCode"));
		holder.endDayView.setText(DataUtil.getYYYY_MM_DD(item.get("endDate")));
		holder.inputSumView.setText(item.get("useVol"));
		String profitStr = item.get("modelComment");
		// Only an exact empty string becomes "--". Any other value, including a missing one, is
		// passed on as received.
		holder.profitView.setText("".equals(profitStr) ? "--" : item.get("modelComment"));
		// Formats the some_day string resource with interestDays as its argument, using the
		// application context rather than the adapter's.
		holder.deadlineView.setText(BaseApplication.getContext().getString(R.string.some_day,  item.get("interestDays")));
		holder.bankNumView.setText(StringUtil.forSpaceforSpecial(item.get("bankAcctNo")));
		holder.startDayView.setText(DataUtil.getYYYY_MM_DD(item.get("interestDate")));	
		// Each branch sets both panels explicitly, so what a row shows never depends on the
		// product it displayed before recycling.
		if (FinancingTypeUtil.isNetValueType(prdTemplate)) {
			// 浮动收益，是净值型的产品，显示"市值"和"收益"
			holder.profitView.setText("--");
			holder.marketValueLayout.setVisibility(View.VISIBLE);
			holder.marketValueView.setText(item.get("prdValue"));
			holder.profitLayout.setVisibility(View.VISIBLE);
			holder.profitValueView.setText(item.get("nav"));
		} else {
			// 固定收益，是非净值型的产品，显示"预估收益"
			holder.profitLayout.setVisibility(View.GONE);
			holder.marketValueLayout.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Filled once per inflated row in getView and reused through the view tag on later binds.
	 */
	static class ViewHolder {
		TextView nameView; // 名称
		TextView typeView; // 类型
		TextView codeView; // 代码
		TextView endDayView; // 到期日
		TextView inputSumView; // 持有份额
		TextView profitView; // 预估收益
		TextView deadlineView; // 期限
		TextView bankNumView; // 银行卡号
		
		View navLayout; //理财产品市值和累计收益
		View issDateLayout; //理财产品起始日和终止日
		TextView navView; //理财产品市值和累计收益
		TextView issDateView;//理财产品起始日和终止日
		
		TextView startDayView;//起息日
		
		
		TextView marketValueView; //市值
		View marketValueLayout;
		
		View profitLayout;
		TextView profitValueView;//收益
	}

}
