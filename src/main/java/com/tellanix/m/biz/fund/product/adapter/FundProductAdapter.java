/*
 * List adapter for the user's held fund products. Each row is one string map from items. getView
 * reuses row views through a ViewHolder stored as the view's tag, then fills eight text fields
 * from the map. The product attribute code is shown through FundDictionary.fundTypeShortNames, and
 * the account number through StringUtil.forSpacefor.
 */
package com.tellanix.m.biz.fund.product.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.adapter.MBaseAdatper;
import com.tellanix.m.biz.fund.FundDictionary;
import com.tellanix.m.utils.StringUtil;

import java.util.List;
import java.util.Map;

public class FundProductAdapter extends MBaseAdatper {

	private Context context;

	/**
	 * Held by reference rather than copied; getCount and getView read it on every call, so later
	 * changes to the list show on the next refresh.
	 */
	private List<Map<String, String>> items;

	public FundProductAdapter(Context context, List<Map<String, String>> items) {

		this.context = context;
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
		// The row position doubles as its id, so an item's id changes if the list is reordered.
		return position;
	}

	/**
	 * Caches each row's eight looked-up views so that a recycled row skips findViewById.
	 */
	private class ViewHolder {
		TextView fundCodeText;//基金代码
		TextView fundAttrText;//基金属性
		TextView fundNameText;//基金名称
		TextView volText;//持有份额
		TextView useVolText;//可用份额
		TextView navText;//最新净值
		TextView divModeNameText;//分红方式
		TextView bankAccNoText;//银行账号

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// A new row is inflated only when the list has none to reuse; its holder then travels with
		// the view as its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fund_product_adapter, null);
			holder = new ViewHolder();
			holder.fundCodeText = (TextView) convertView
					.findViewById(R.id.tv_fund_code);
			holder.fundAttrText = (TextView) convertView
					.findViewById(R.id.tv_fund_attr);
			holder.fundNameText = (TextView) convertView
					.findViewById(R.id.tv_fund_name);
			holder.volText = (TextView) convertView.findViewById(R.id.tv_vol);
			holder.useVolText = (TextView) convertView
					.findViewById(R.id.tv_usevol);
			holder.navText = (TextView) convertView.findViewById(R.id.tv_nav);
			holder.divModeNameText = (TextView) convertView
					.findViewById(R.id.tv_divmodename);
			holder.bankAccNoText = (TextView) convertView
					.findViewById(R.id.tv_bank_accno);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Map<String, String> item = items.get(position);
		String code = item.get("prdCode");
		String name = item.get("shortName");
		String vol = item.get("vol");
		String useVol = item.get("useVol");
		String nav = item.get("nav");
		String divModeName = item.get("divModeName");
		String bankAccNo = item.get("bankAccNo");

		String prdAttr = item.get("prdAttr");
		// An attribute code missing from the dictionary gives null, which leaves that text view
		// empty.
		String prdAttrName = FundDictionary.fundTypeShortNames.get(prdAttr);

		holder.fundCodeText.setText(code);
		holder.fundNameText.setText(name);
		holder.volText.setText(vol);
		holder.useVolText.setText(useVol);
		holder.navText.setText(nav);
		holder.divModeNameText.setText(divModeName);

		holder.bankAccNoText.setText(StringUtil.forSpacefor(bankAccNo));
		holder.fundAttrText.setText(prdAttrName);

		return convertView;
	}

}
