/*
 * Binds a list of product maps to rows of the finance_pub_adapter layout, caching each row's child
 * views in a ProductViewHolder stored as the row's tag. getView reads string fields from the row's
 * map and shows name, type, minimum amount, yield or net value and period, plus a subscription
 * window for two template codes. Taps on the buy view go to the supplied item-click listener with
 * the row position, so the caller handles the purchase.
 */
package com.tellanix.m.biz.financing.invest.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.activity.BaseActivity;
import com.tellanix.m.biz.financing.FinancingTypeUtil;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.List;
import java.util.Map;

public class FinanceProductAdapter extends BaseAdapter{

	private BaseActivity activity;
	private List<Map<String, String>> products;
	private AdapterView.OnItemClickListener itemClickListener;
	/**
	 * True only for templates "1105" and "1102"; getView uses it to decide whether the
	 * subscription period line is shown, and a null template gives false.
	 */
	private boolean isSpecialProduct(String prdTemplate){		
		if ("1105".equals(prdTemplate) || "1102".equals(prdTemplate)) {
			return true;
		}else {
			return false;
		}
	}
	/**
	 * The list is kept by reference and read live by getCount and getView, so after changing it
	 * the caller must call notifyDataSetChanged. The listener may be null, in which case buy taps
	 * do nothing.
	 */
	public FinanceProductAdapter(BaseActivity activity,List<Map<String, String>> products,AdapterView.OnItemClickListener itemClickListener) {
		this.activity = activity;
		this.products = products;
		this.itemClickListener = itemClickListener;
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
		// The id is the position, so the id passed to the listener equals the row index.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ProductViewHolder holder;
		// Views are inflated and looked up only for a fresh row; a recycled row reuses the holder
		// from its tag, so every view set below must be reset on each bind, which is why each
		// branch sets visibility both ways.
		if (convertView == null) {
			holder = new ProductViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.finance_pub_adapter, null);

			holder.titleView = (TextView) convertView.findViewById(R.id.tv_finance_title);
			holder.typeView = (TextView) convertView.findViewById(R.id.tv_finance_type);
			holder.hotIcon = (ImageView) convertView.findViewById(R.id.iv_finance_hot);
			holder.profitTitleView = (TextView) convertView.findViewById(R.id.tv_profit_title);
			holder.amountView = (TextView) convertView.findViewById(R.id.tv_invest_amt);
			holder.profitView = (TextView) convertView.findViewById(R.id.tv_profit_content);
			holder.periodView = (TextView) convertView.findViewById(R.id.tv_invest_period);
			holder.periodDateView = (TextView) convertView.findViewById(R.id.tv_invest_period_date);
			holder.buyView = (TextView) convertView.findViewById(R.id.tv_buy);
			holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
			holder.codeView = (TextView) convertView.findViewById(R.id.tv_finance_code);

			convertView.setTag(holder);
		} else {
			holder = (ProductViewHolder)convertView.getTag();
		}
		Map<String, String> map = products.get(position);
		//产品名称
		String prdName = map.get("prdName");
		//产品编号
		String prdCode = map.get("prdCode");
		//模板编号
		String prdTemplate = map.get("prdTemplate");
		//起投金额
		String pFirstAmt = map.get("pFirstAmt");
		//预计年化收益率
		String modelComment = map.get("modelComment");
		//封闭期/投资期
		String interestDays = map.get("interestDays");
		//开始认购日期
		String ipoStartDate = map.get("ipoStartDate");
		//结束认购日期
		String ipoEndDate = map.get("ipoEndDate");
		//最近净值
		String nav = map.get("nav");
		
		holder.titleView.setText(prdName);
		holder.typeView.setText(FinancingTypeUtil.getDisplayType(prdTemplate));	
		if ("1".equals(map.get("isHot"))) {
			holder.hotIcon.setVisibility(View.VISIBLE);
		}else {
			holder.hotIcon.setVisibility(View.GONE);
		}
		// pFirstAmt is formatted by StringUtil.setPoint and shown with a fixed suffix; no unit
		// conversion happens here.
		holder.amountView.setText(StringUtil.setPoint(pFirstAmt) + "万起购");
		// Net-value templates show the latest nav and the others show the yield text; either falls
		// back to "--" when its field is null or empty.
		if (FinancingTypeUtil.isNetValueType(prdTemplate)) {	//预计净值
			holder.profitTitleView.setText(R.string.finance_pub_adapter_profit2);
			if (!StringUtil.isNullOrEmpty(nav)) {
				holder.profitView.setText(nav);
			}else {
				holder.profitView.setText("--");
			}
		}else {													//预计年化
			holder.profitTitleView.setText(R.string.finance_pub_adapter_profit);
			if (!StringUtil.isNullOrEmpty(modelComment)) {
					String subModelComment = modelComment;
					// Only text longer than 13 characters is cut: a 15-character string becomes
					// its first 10 characters plus "...", while lengths 9 to 13 pass through
					// unchanged like shorter ones.
					if (modelComment.length() > 8) {
						if (modelComment.length() > 13) {	//大于13位的时候截取10位
							subModelComment = modelComment.substring(0, 10) + "..."; 
						}
					}
					holder.profitView.setText(MTextSpanUtile.addBaiFenHaoFormat(subModelComment, activity.getResources().getColor(R.color.textcolor_red), 40));
			}else {
				holder.profitView.setText("--");
			}
		}
		//开放式为：--
		if (StringUtil.isNullOrEmpty(interestDays) || FinancingTypeUtil.isOpenType(prdTemplate)) {
			// An empty period or an open-type template shows "--" and hides the unit; INVISIBLE
			// keeps the unit's layout space.
			holder.periodView.setText("--");
			holder.periodDateView.setVisibility(View.INVISIBLE);
		}else {
			holder.periodDateView.setVisibility(View.VISIBLE);
			holder.periodView.setText(interestDays);
			holder.periodDateView.setText("天");
		}
		//展示募集期
		if(isSpecialProduct(prdTemplate)){
			holder.dateView.setVisibility(View.VISIBLE);
			holder.dateView.setText("募集期："+DataUtil.getYYYY_MM_DD(ipoStartDate)+"到"+DataUtil.getYYYY_MM_DD(ipoEndDate));
		}else{
			holder.dateView.setVisibility(View.INVISIBLE);
		}
		
		// A new listener is set on each bind so the captured position matches the row the recycled
		// view now shows; the parent and view arguments passed on are null.
		holder.buyView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(null, null, position, getItemId(position));
				}
			}
		});
		holder.codeView.setText(prdCode);
		return convertView;
	}

	//viewholder
	private class ProductViewHolder{
		TextView titleView;
		TextView typeView;
		TextView profitView;
		TextView buyView;
		TextView codeView;
		ImageView hotIcon;
		TextView amountView;
		TextView profitTitleView;
		TextView periodDateView;
		TextView periodView;
		TextView dateView;
	}
}
