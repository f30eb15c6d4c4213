/*
 * Binds a list of credit card bill transaction records, each a map of string fields, to list rows
 * showing the summary, transaction and posting dates, card tail digits and an amount with a
 * currency mark. getView inflates a row once, caches its views in a DetailHolder stored as the
 * view's tag, and refills them from the record at the given position on every call. Tapping a row
 * flips its extra detail section between shown and hidden without touching the adapter's data.
 */
package com.tellanix.m.biz.crcd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.List;
import java.util.Map;

/**
 * 信用卡中心,账单查询,账单详情
 */
public class BillDetailAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	
	/**
	 * The caller's list is kept by reference, so getCount and getView see whatever it holds at
	 * draw time.
	 */
	private List<Map<String,Object>> records;
	
	public BillDetailAdapter(Context aContext,List<Map<String,Object>> aRecords){
		context = aContext;
		inflater = LayoutInflater.from(context);
		
		records = aRecords;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		DetailHolder holder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.crcd_bill_detail_list_iterm, null);
			holder = new DetailHolder();
			convertView.setTag(holder);
			
			//相关隐藏信息
			holder.detailView = convertView.findViewById(R.id.detail_view);
			
			//相关显示信息
			holder.absText = (TextView) convertView.findViewById(R.id.abs_tv);
			holder.entDateText = (TextView) convertView.findViewById(R.id.entDate_tv);
			holder.inOutFlagText = (TextView) convertView.findViewById(R.id.in_out_flag_Tv);
			holder.currencyText = (TextView) convertView.findViewById(R.id.currency_Tv);
			holder.amountText = (TextView) convertView.findViewById(R.id.amount_Tv);
			holder.dealTimeText = (TextView) convertView.findViewById(R.id.deal_time_Tv);
			holder.absCrcdNumText = (TextView) convertView.findViewById(R.id.abs_crcd_num_tv);//信用卡号后四位
			
			// A newly inflated row begins collapsed; the tag set above lets later calls reuse
			// these lookups instead of calling findViewById again.
			holder.detailView.setVisibility(View.GONE);
		}else{
			holder = (DetailHolder) convertView.getTag();
		}
		
		// transDate and keepDate must be non-null strings, since trim is called on them before
		// formatting.
		Map<String,Object> map = records.get(position);
		
		//摘要
		String transAbs = (String) map.get("transAbs");
		//金额详情
		String amount = (String) map.get("transAmt");
		//交易日期
		String transDate = (String) map.get("transDate");
		//入账日期
		String keepDate = (String) map.get("keepDate");
		//信用卡号后四位
		String lastCardNo = (String) map.get("lastCardNo");
		
		//相关设值
		holder.dealTimeText.setText(DataUtil.getYYYY_MM_DD(transDate.trim()));
		holder.absText.setText(StringUtil.valueOf1(transAbs));
		holder.entDateText.setText(DataUtil.getYYYY_MM_DD(keepDate.trim()));
		holder.absCrcdNumText.setText(lastCardNo);
		holder.amountText.setText(MTextSpanUtile.getSpannableStringWithRmb(amount));
		// The anonymous listener needs a final reference, so the holder is copied into one; the
		// listener is replaced on each bind so it always targets this row's own holder.
		final DetailHolder finalHolder = holder;
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only VISIBLE and GONE are flipped; an INVISIBLE section is left unchanged.
				int flag = finalHolder.detailView.getVisibility();
				if(flag == View.VISIBLE)
					finalHolder.detailView.setVisibility(View.GONE);
				else if(flag == View.GONE)
					finalHolder.detailView.setVisibility(View.VISIBLE);
			}
		});
		return convertView;
	}
	
	public final class DetailHolder {
		/**摘要*/
		private TextView absText;
		/**收入支出标识*/
		private TextView inOutFlagText;
		/**币别*/
		private TextView currencyText;
		/**金额*/
		private TextView amountText;
		/**交易发生日期*/
		private TextView dealTimeText;
		/**信用卡号后四位*/
		private TextView absCrcdNumText;
		/**展示隐藏信息*/
		private View detailView;
		/**账务日期*/
		private TextView entDateText;
	}

}
