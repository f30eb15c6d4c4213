/*
 * Lists a card's instalment plans, each row showing type, amount and date, with a detail section
 * of card number, amounts and periods that expands on tap. Expansion is kept per position in
 * expandedFlags, outside the views, so recycled rows redraw in the right state; a tap flips the
 * flag and redraws. updateData swaps the records and resizes the flags by index, keeping earlier
 * states. Codes in mpType and criditState are mapped to fixed Chinese labels.
 */
package com.tellanix.m.biz.crcd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.adapter.MBaseAdatper;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.List;
import java.util.Map;

/**
 * 消费分期查询详情
 */
public class StageQueryDetailAdapter extends MBaseAdatper{

	private Context context;
	private LayoutInflater inflater;
	private List<Map<String,String>> records;
	private int selectedIndex;
	
	/**
	 * One flag per record index; getView reads expandedFlags[position], so its length must match
	 * the records, which the constructor and updateData keep in step.
	 */
	private boolean[] expandedFlags;
	
    public StageQueryDetailAdapter(Context aContext,List<Map<String,String>> aRecords,int aSeleIndex){
        context = aContext;
        inflater = LayoutInflater.from(context);
        records = aRecords;
        selectedIndex = aSeleIndex;
        resizeFlags(records);
    }
    
    //按新记录数调整展开状态，保留已有项的状态
    private void resizeFlags(List<Map<String,String>> records){
    	// Keeps flags by index, not by record identity: old [false, true, false] with five new
    	// records gives [false, true, false, false, false], and with two new records gives [false,
    	// true].
    	boolean[] oldFlags = expandedFlags;
    	int count = records.size();
    	expandedFlags = new boolean[count];
    	for(int i=0;i<count;i++){
    		if(oldFlags != null && i<oldFlags.length){
    			expandedFlags[i] = oldFlags[i];
    		}else{
    			expandedFlags[i] = false;
    		}
    	}
    }
    
    public void updateData(List<Map<String,String>> records){
    	this.records = records;
    	resizeFlags(records);
    	this.notifyDataSetChanged();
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
		StageDetailHolder holder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.crcd_stage_query_detail_adapter, null);
			holder = new StageDetailHolder();
			holder.typeText = (TextView) convertView.findViewById(R.id.tv_query_mptype);
			holder.amountText = (TextView) convertView.findViewById(R.id.tv_query_amt);
			holder.dateText = (TextView) convertView.findViewById(R.id.tv_query_mpaddate);
			holder.detailLayout = convertView.findViewById(R.id.ll_query_detail);
			holder.cardNoText = (TextView) convertView.findViewById(R.id.tv_query_cardno);
			holder.shouldAmountText = (TextView) convertView.findViewById(R.id.tv_query_shouldamt);
			holder.instalAmountText = (TextView) convertView.findViewById(R.id.tv_query_instalamt);
			holder.peeAmountText = (TextView) convertView.findViewById(R.id.tv_query_peeamt);
			holder.nperText = (TextView) convertView.findViewById(R.id.tv_query_nper);
			holder.ownNperText = (TextView) convertView.findViewById(R.id.tv_has_also_nper);
			holder.statusText = (TextView) convertView.findViewById(R.id.tv_status);
			holder.nperDivider = convertView.findViewById(R.id.view_nper);
			convertView.setTag(holder);
		}else{
			holder = (StageDetailHolder) convertView.getTag();
		}
		// Every field is read from the record by key on each bind, so the row reflects the current
		// list after updateData.
		Map<String,String> map = records.get(position);
		String mptype = map.get("mpType");
		String mpTypeText = "";
		// Any mpType other than A or Y, including null, is labelled 全部.
		if("A".equals(mptype)){
			mpTypeText = "灵活分期";
		}else if("Y".equals(mptype)){
			mpTypeText = "账单分期";
		}else{
			mpTypeText = "全部";
		}
		holder.typeText.setText(mpTypeText);
		holder.amountText.setText(MTextSpanUtile.getParseStringSpaneWithRMB(map.get("amt")));
		holder.dateText.setText(DataUtil.getYYYY_MM_DD(map.get("mpAdDate")));
		
		//设置详情
		holder.cardNoText.setText(StringUtil.forSpaceforSpecial(map.get("cardNo")));
		//应收款项
		String shouldAmt = map.get("shouldAmt");
		holder.shouldAmountText.setText(MTextSpanUtile.getParseStringSpaneWithRMB(shouldAmt));
		//已还款项
		String instalAmt = map.get("instalAmt");
		holder.instalAmountText.setText(MTextSpanUtile.getParseStringSpaneWithRMB(instalAmt));
		//应付手续费
		String peeAmt = map.get("peeAmt");
		holder.peeAmountText.setText(MTextSpanUtile.getParseStringSpaneWithRMB(peeAmt));
		//期数
		holder.nperText.setText(map.get("nper"));
		//已还期数
		String ownNper = map.get("ownNper");
		holder.ownNperText.setText(ownNper);
		
		if(expandedFlags[position]){
			holder.detailLayout.setVisibility(View.VISIBLE);
		}else{
			holder.detailLayout.setVisibility(View.GONE);
		}
		
		//设置分期状态
		String criditState = map.get("criditState");
		// Reset to visible before the status checks because only status P hides it, and a recycled
		// row last drawn for a P record would otherwise stay hidden.
		holder.nperDivider.setVisibility(View.VISIBLE);
		if("A".equals(criditState)){
			holder.statusText.setText("分期中");
		}else if("C".equals(criditState)){
			holder.statusText.setText("已还清");
		}else if("E".equals(criditState)){
			holder.statusText.setText("错误终止");
		}else if("F".equals(criditState)){
			holder.statusText.setText("退货终止");
		}else if("N".equals(criditState)){
			holder.statusText.setText("新增分期");
		}else if("P".equals(criditState)){
			holder.statusText.setText("已提前还清");
			holder.nperDivider.setVisibility(View.GONE);
		}else if("R".equals(criditState)){
			holder.statusText.setText("重新激活");
		}else if("X".equals(criditState)){
			// A status matching none of these codes sets no text, so the view keeps what it last
			// showed.
			holder.statusText.setText("暂停");
		}
		
		// A new listener on each bind captures the current position, so a recycled view toggles
		// the row it now shows; notifyDataSetChanged makes getView apply the new flag.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				expandedFlags[position] = !expandedFlags[position];
				StageQueryDetailAdapter.this.notifyDataSetChanged();
			}
		});
		return convertView;
	}

	/**
	 * Stored as the row's tag so each bind reuses its findViewById lookups.
	 */
	private class StageDetailHolder{
		/**分期类型*/
		TextView typeText;
		/**分期金额*/
		TextView amountText;
		/**日期*/
		TextView dateText;
		/**详情*/
		View detailLayout;
		TextView cardNoText;
		TextView shouldAmountText;
		TextView instalAmountText;
		TextView peeAmountText;
		TextView nperText;
		TextView ownNperText;
		View nperDivider;
		TextView statusText;
	}
}
