/*
 * Binds a list of string maps describing financial products to list rows, reusing rows through a
 * view holder kept in each row's tag. For each position getView sets the sale-status flag, then
 * fills name, type, code, risk level, minimum amount, expected return, term and sale period from
 * fixed map keys. The product template string drives two things: the type label from
 * FinancingTypeUtil and whether the return shows "--". Dates go through DataUtil and the term
 * through a string resource, so the layout, resources and helpers must stay in step with the keys
 * read here.
 */
package com.tellanix.m.biz.infopri.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.adapter.MBaseAdatper;
import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.biz.financing.FinancingTypeUtil;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.List;
import java.util.Map;

public class ProductListAdapter extends MBaseAdatper{

	private LayoutInflater inflater;
	private Context context;
	/**
	 * The constructor keeps this reference as given, and each call reads the list as it stands
	 * then.
	 */
	private List<Map<String, String>> products;
	
	public ProductListAdapter(Context context, List<Map<String, String>> products) {
		this.products = products;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so an id names a slot in the list, not a particular
		// product.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductViewHolder holder = null;
		if (convertView != null) {
			holder = (ProductViewHolder)convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.info_invt_product_list_item, null);
			holder = new ProductViewHolder();
			holder.title = (TextView)convertView.findViewById(R.id.tv_title);
			holder.type = (TextView)convertView.findViewById(R.id.tv_type);
			holder.code = (TextView)convertView.findViewById(R.id.tv_code);
			holder.level = (TextView)convertView.findViewById(R.id.tv_level);
			holder.minSum = (TextView)convertView.findViewById(R.id.tv_min_sum);
			holder.profit = (TextView)convertView.findViewById(R.id.tv_profit);
			holder.deadline = (TextView)convertView.findViewById(R.id.tv_deadline);
			holder.flagButton = (Button)convertView.findViewById(R.id.btn_flag);
			// The layout's original button text is kept in the button's own tag, because status
			// "2" overwrites the text and a reused row has no other copy left to restore.
			holder.flagButton.setTag(holder.flagButton.getText());
			holder.sellDay = (TextView)convertView.findViewById(R.id.tv_sell_day);
			convertView.setTag(holder);
		}
		
		holder = (ProductViewHolder)convertView.getTag();
		Map<String, String> item = products.get(position);
		
		// Every branch sets the flag's visibility because a recycled row keeps the previous
		// product's state. Status "1" and "2" both show the flag, "1" restores the layout's text,
		// "2" sets its own text, and any other status hides it.
		String statusStr = item.get("saleStatus");
		if ("1".equals(statusStr)) {
			holder.flagButton.setVisibility(View.VISIBLE);
			holder.flagButton.setText((CharSequence)holder.flagButton.getTag());
		} else if ("2".equals(statusStr)) {
			holder.flagButton.setVisibility(View.VISIBLE);
			holder.flagButton.setText("新");
		} else {
			holder.flagButton.setVisibility(View.GONE);
		}
		
		// 设置理财名称
		holder.title.setText(""+item.get("prdName"));
		// 设置理财类型
		String type = ""+item.get("prdTemplate");
		holder.type.setText(FinancingTypeUtil.getDisplayType(type));
		// 设置产品编号
		holder.code.setText(""+item.get("prdCode"));
		// 设置风险等级
		holder.level.setText(""+item.get("riskName"));
		// 设置起购金额,这里要用Rmb标记处理string
		holder.minSum.setText(MTextSpanUtile.getSpannableStringWithRmb(""+item.get("pFirstAmt")));
		// 设置预期收益，如果是净值类产品是无率的，利率产品再判空
		String profit = "".equals(item.get("modelComment"))?"--":item.get("modelComment");
		// 判断是否净值类型，是的话设置为--
		profit = FinancingTypeUtil.isNetValueType(type)?"--":profit;
		holder.profit.setText(profit);
		// 设置投资期限
		String dayStr = BaseApplication.getContext().getString(R.string.some_day, item.get("interestDays"));
		holder.deadline.setText(dayStr);
		// 设置销售日期
		String sellDay = DataUtil.getYYYY_MM_DD(item.get("ipoStartDate"))+"到"+DataUtil.getYYYY_MM_DD(item.get("ipoEndDate"));
		holder.sellDay.setText(sellDay);
		
		return convertView;
	}

	
	/**
	 * Caches the row's child views so getView looks them up only when a row is first inflated.
	 */
	static class ProductViewHolder {
		TextView title;
		TextView type;
		TextView code;
		TextView level;
		TextView minSum;
		TextView profit;
		TextView deadline;
		TextView sellDay;
		Button flagButton;
	}
}
