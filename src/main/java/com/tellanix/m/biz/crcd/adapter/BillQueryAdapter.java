/*
 * Renders a credit card's bill list in which each record is either an unbilled-period row, marked
 * by the presence of a notBillHead key, or a settled bill row, and wires each row's buttons either
 * to listeners supplied by the caller or to a CrcdStageController built on the hosting activity.
 * The caller sets the four item-click listeners through the setters and can swap the record list
 * with updateData, which redraws. getView reuses row views through a QueryHolder tag, and because
 * rows are recycled between both kinds it sets visibility, text and click handlers on each bind
 * rather than relying on the inflated state. Listeners receive a null parent view, the clicked
 * child view, and the row position as both position and id.
 */
package com.tellanix.m.biz.crcd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.activity.BaseActivity;
import com.tellanix.m.biz.crcd.CrcdStageController;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.utils.DensityUtil;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.List;
import java.util.Map;

/**
 * 双币信用卡-智能柜台-账单查询
 */
public class BillQueryAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<Map<String,Object>> records;
	
	/**
	 * Each listener is optional; a click whose listener is still null does nothing.
	 */
	private AdapterView.OnItemClickListener unpaidListener;//未出账单明细
	private AdapterView.OnItemClickListener paidListener;//账单详情
	private AdapterView.OnItemClickListener backQuickListener;//快速分期
	private AdapterView.OnItemClickListener billStageListener;//账单分期
	
	/**
	 * Card number passed to the stage controller queries started from this adapter's buttons.
	 */
	private String cardNo;
	
	public BillQueryAdapter(Context context,List<Map<String,Object>> aRecords,String aCardNo) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		records = aRecords;
		cardNo = aCardNo;
	}
	
	//未出账单明细
	public void setUnpaidClickListener(AdapterView.OnItemClickListener aUnpaidListener){
		unpaidListener = aUnpaidListener;
	}
	
	/**
	 * Replaces the list reference and redraws; the listeners and card number stay as they are.
	 */
	public void updateData(List<Map<String,Object>> aRecords){
		records = aRecords;
		this.notifyDataSetChanged();
	}
	
	//账单详情
	public void setPaidClickListener(AdapterView.OnItemClickListener aUnpaidListener){
		paidListener = aUnpaidListener;
	}
	
	//快速分期
	public void setBackQuickClickListener(AdapterView.OnItemClickListener aBackQuickListener){
		backQuickListener = aBackQuickListener;
	}
	
	//账单分期
	public void setBillStageClickListener(AdapterView.OnItemClickListener aBillStageListener){
		billStageListener = aBillStageListener;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		QueryHolder holder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.crcd_bill_query_iterm_view, null);
			holder = new QueryHolder();
			
			holder.monthTypeText = (TextView) convertView.findViewById(R.id.month_type_tv);
			holder.consaccumText = (TextView) convertView.findViewById(R.id.consaccum_tv);
			holder.billAmtText = (TextView) convertView.findViewById(R.id.bill_amt_tv);
			holder.payButton = (Button) convertView.findViewById(R.id.btn);
			holder.detailButton = (Button) convertView.findViewById(R.id.btn2);
			holder.billDateText = (TextView) convertView.findViewById(R.id.crcd_bill_date_tv);
			
			holder.billAmountText = (TextView) convertView.findViewById(R.id.bill_amt);
			holder.billAmountAltText = (TextView) convertView.findViewById(R.id.bill_amt1);
			holder.billAmountLayout = (LinearLayout) convertView.findViewById(R.id.bill_amt_layout);
			
			convertView.setTag(holder);
		}else{
			holder = (QueryHolder) convertView.getTag();
		}
		
		Map<String,Object> map = records.get(position);
		
		//未出账单的标识
		Object flag = map.get("notBillHead");
		// Only the key's presence matters; any non-null value makes this an unbilled row.
		if (flag != null) {
			final String billMonth = (String) map.get("billYm");
			
			String billUnpaidText = context.getString(R.string.crcd_no_bill_detail);
			holder.payButton.setText(billUnpaidText);
			holder.billDateText.setText(DataUtil.getYYYY_MM(billMonth));
			holder.payButton.setVisibility(View.VISIBLE);
			
			//1.到期还款额
			holder.billAmountText.setVisibility(View.GONE);
			holder.billAmtText.setVisibility(View.GONE);
			holder.billAmountAltText.setVisibility(View.GONE);
			
			String billNo = context.getString(R.string.card_crcd_nobill);
			holder.monthTypeText.setText(billNo);
			
			//2.设置快速分期入口显示状态
			holder.consaccumText.setVisibility(View.VISIBLE);
			holder.consaccumText.setTextColor(context.getResources().getColor(R.color.red));
			String bill_quick = context.getString(R.string.back_bill_quick);
			holder.consaccumText.setText(bill_quick);
			holder.consaccumText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(backQuickListener != null){
						// On the unbilled row this text view goes to backQuickListener, while on
						// settled row 1 the same view goes to billStageListener.
						backQuickListener.onItemClick(null, v, position, position);
					}
				}
			});
			
			//3.设置底部板块显示状态
			holder.detailButton.setVisibility(View.VISIBLE);
			holder.detailButton.setText(R.string.title_crcd_flexiblestage);
			holder.detailButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The adapter's context is cast to BaseActivity here, so the adapter must be
					// built with such an activity or this click throws ClassCastException.
					CrcdStageController controller = new CrcdStageController((BaseActivity) context);
					// Starts a flexible-stage query for this adapter's card, passing null and
					// empty strings for the other arguments.
					controller.queryFlexibleStage(null, cardNo, "", "", "", "", "");
				}
			});
			
			//4.点击按钮
			holder.payButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(unpaidListener != null){
						unpaidListener.onItemClick(null, v, position, position);
					}
				}
			});
		} else {
			final String billMonth = (String) map.get("billYm");
			String billAmount = (String) map.get("thisTermBillAmt");
			String corSta = (String) map.get("flag");
			
			// Flag "0" selects a compact settled row: the alternate amount text shows, the pay
			// button and amount block hide, and the block's height is set from 25 instead of the
			// 45 used by the other branch.
			if("0".equals(corSta)){
				holder.billAmountAltText.setVisibility(View.VISIBLE);
				holder.billAmountText.setVisibility(View.GONE);
				holder.billAmtText.setVisibility(View.GONE);
				
				holder.payButton.setVisibility(View.GONE);
				holder.billAmountLayout.setVisibility(View.GONE);
				LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) holder.billAmountLayout.getLayoutParams();
				// The height is changed on the layout params and reapplied with setLayoutParams so
				// it takes effect; both branches set it, so a recycled row always gets the height
				// of its own kind.
				lParams.height = DensityUtil.dip2px(context,25);
				holder.billAmountLayout.setLayoutParams(lParams);
				
				holder.billAmtText.setText(context.getString(R.string.rmb) + billAmount);
				
				holder.consaccumText.setVisibility(View.GONE);
				
			} else {
				holder.billAmountAltText.setVisibility(View.GONE);
				holder.billAmountText.setVisibility(View.VISIBLE);
				holder.billAmtText.setVisibility(View.VISIBLE);
				
				//2.设置最新应还款额(最小还款额)
				holder.payButton.setVisibility(View.VISIBLE);
				holder.billAmountLayout.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) holder.billAmountLayout.getLayoutParams();
				lParams.height = DensityUtil.dip2px(context,45);
				holder.billAmountLayout.setLayoutParams(lParams);
				
				holder.billAmtText.setText(MTextSpanUtile.getSpannableStringWithRmb(billAmount));
				final String minPayment = (String) map.get("thisRepayAmt");
			}
			// Reset here because a recycled row may come from a different branch; only row 1 shows
			// it again below, unless its flag is "0".
			holder.detailButton.setVisibility(View.GONE);
			
			//3.设置快速分期入口显示状态
			if(position == 1 && !"0".equals(corSta)){
				holder.consaccumText.setVisibility(View.VISIBLE);
				holder.consaccumText.setTextColor(context.getResources().getColor(R.color.red));
				String bill_quick = context.getString(R.string.back_bill_quick);
				holder.consaccumText.setText(bill_quick);
				holder.consaccumText.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(billStageListener != null){
							billStageListener.onItemClick(null, v, position, position);
						}
					}
				});
				
				//设置底部板块显示状态
				holder.detailButton.setVisibility(View.VISIBLE);
				holder.detailButton.setText(R.string.title_crcd_billstage);
				holder.detailButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						CrcdStageController controller = new CrcdStageController((BaseActivity) context);
						// The captured billMonth is this row's month, so the bill-stage query
						// targets the bill shown in this row.
						controller.queryBillStage(cardNo, billMonth);
					}
				});
			} else {
				// consaccumText must be hidden here because the flag branch above only hides it
				// for flag "0" rows.
				holder.consaccumText.setVisibility(View.GONE);
				holder.detailButton.setVisibility(View.GONE);
			}
			
			String billReadyText = context.getString(R.string.crcd_allready_bill_detail);
			holder.payButton.setText(billReadyText);
			holder.billDateText.setText(DataUtil.getYYYY_MM(billMonth));
			String billReady = context.getString(R.string.card_crcd_readybill);
			holder.monthTypeText.setText(billReady);
			
			//1.到期还款额
			holder.billAmountText.setVisibility(View.VISIBLE);
			holder.billAmtText.setVisibility(View.VISIBLE);
			
			//2.账单详情按钮
			holder.payButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(paidListener != null){
						paidListener.onItemClick(null, v, position, position);
					}
				}
			});
		}
		return convertView;
	}
	
	/**
	 * Caches one row's views as the row's tag; one holder type serves both row kinds, with each
	 * bind setting the visibility of the views it uses.
	 */
	public final class QueryHolder {
		/**账单年月 账单类别*/
		private TextView billDateText,monthTypeText;
		/**账单金额 待入账贷项金额*/
		private TextView billAmtText,consaccumText;
		/**待入账借项金额*/
		private TextView billAmountText;
		/**
		 * Alternate amount view, shown only for settled rows whose flag is "0".
		 */
		private TextView billAmountAltText;
		 /**隐藏布局 底部按钮*/
		private LinearLayout billAmountLayout;
		private Button payButton,detailButton;
		
	}
}
