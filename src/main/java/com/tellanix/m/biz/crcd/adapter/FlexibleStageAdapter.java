/*
 * Lists transactions eligible for instalments, showing a date header only where the date changes
 * and a single-choice check box on each row. Selection lives in a boolean array parallel to the
 * records rather than in the check boxes, so getView restores each recycled box from it.
 * setSelected marks one index and redraws, and updateData swaps the records and clears every
 * selection.
 */
package com.tellanix.m.biz.crcd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.adapter.MBaseAdatper;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.List;
import java.util.Map;

/**
 * 可分期交易列表
 */

public class FlexibleStageAdapter extends MBaseAdatper {

	private Context context;
	
	private LayoutInflater inflater;
	
	private List<Map<String,String>> records;
	
	private int itemCount;
	/**
	 * Sized to the record count at each reset; getView indexes it by position, so records and this
	 * array must be replaced together through updateData.
	 */
	private boolean[] checkedStates;
	
	public FlexibleStageAdapter(Context aContext,List<Map<String,String>> aRecords){
		context = aContext;
		inflater = LayoutInflater.from(context);
		records = aRecords;
		
		resetState(records);
	}
	
	//根据记录重置检查状态
	private void resetState(List<Map<String,String>> records){
		itemCount =  records.size();
		checkedStates = new boolean[itemCount];
		// Passing -1 matches no index, so every entry is cleared and the list redraws.
		setSelected(-1);
	}
	
	//选定特定的项
	public void setSelected(int index){
		// An index outside 0 to itemCount-1 clears every entry, the same as -1.
		for(int i=0;i<itemCount;i++){
			if(i==index){
				checkedStates[i] = true;
			}else{
				checkedStates[i] = false;
			}
		}
		this.notifyDataSetChanged();
	}
	
	public void updateData(List<Map<String,String>> aRecords){
		this.records = aRecords;
		this.resetState(aRecords);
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
		StageHolder holder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.crcd_flexiblestage_adapter, null);
			holder = new StageHolder();
			holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
			holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
			holder.cardText = (TextView) convertView.findViewById(R.id.tv_card);
			holder.moneyText = (TextView) convertView.findViewById(R.id.tv_money);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_check);
			convertView.setTag(holder);
		}else{
			holder = (StageHolder) convertView.getTag();
		}
		
		Map<String,String> map = records.get(position);
		
		//交易日期
		String purDate1 = map.get("purDate1");
		//与上一条同日期时隐藏日期
		String preDate = "";
		// Compares with the previous record's date so consecutive rows on one day show the date
		// only on the first: if rows 2 and 3 have equal purDate1, row 3 hides its date; purDate1
		// must be non-null since equals is called on it.
		if(position > 0){
			preDate = records.get(position-1).get("purDate1");
		}
		if(purDate1.equals(preDate)){
			holder.dateText.setVisibility(View.GONE);
		}else{
			holder.dateText.setVisibility(View.VISIBLE);
		}
		//交易日期设值
		String showDate = DataUtil.getYYYY_MM_DD(purDate1);
		holder.dateText.setText(showDate);
		//交易描述
		String desline = map.get("desline");
		holder.titleText.setText(desline);
		//卡号
		String cardend = map.get("cardend");
		cardend = "卡号后四位：" + cardend;
		holder.cardText.setText(cardend);
		//交易金额
		String amount = map.get("amount");
		holder.moneyText.setText(MTextSpanUtile.getParseStringSpaneWithRMB(amount));
		//选择框状态
		if(checkedStates[position]){
			holder.checkBox.setChecked(true);
		}else{
			holder.checkBox.setChecked(false);
		}
		return convertView;
	}
	
	class StageHolder{
		/**交易日期信息*/
		TextView dateText;
		/**交易标题内容*/
		TextView titleText;
		/**交易卡号*/
		TextView cardText;
		/**交易金额*/
		TextView moneyText;
		/**选择框*/
		CheckBox checkBox;
	}

}
