/*
 * Shows the instalment transaction types as titled rows and checks the one whose type code equals
 * the code fixed at construction. Each record supplies a display name and a code under keys from
 * CrcdStageCache; getView reuses row views through a TypeHolder tag and reapplies the check icon
 * on every bind.
 */
package com.tellanix.m.biz.crcd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.adapter.MBaseAdatper;
import com.tellanix.m.biz.crcd.CrcdStageCache;

import java.util.List;
import java.util.Map;

/**
 * 可分期交易类型
 */

public class StageTypeAdapter extends MBaseAdatper {

	/**项目上下文*/
	private Context context;
	
	private LayoutInflater inflater;
	
	private List<Map<String,String>> records;
	
	/**
	 * Matched by string equality against each record's code; null, or a code no record has, leaves
	 * every row unchecked.
	 */
	private String selectedCode;
	
	public StageTypeAdapter(Context aContext,List<Map<String,String>> aRecords,String aSelectedCode){
		context = aContext;
		inflater = LayoutInflater.from(context);
		records = aRecords;
		selectedCode = aSelectedCode;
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
		TypeHolder holder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.crcd_stage_type_adapter, null);
			holder = new TypeHolder();
			holder.titleText = (TextView) convertView.findViewById(R.id.tv_deposit_title);
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_deposit_check);
			convertView.setTag(holder);
		}else{
			holder = (TypeHolder) convertView.getTag();
		}
		
		Map<String,String> map = records.get(position);
		String typeName = map.get(CrcdStageCache.KEY_STAGETYPE_NAME);
		holder.titleText.setText(typeName);
		
		
		String typeCode = map.get(CrcdStageCache.KEY_STAGETYPE_CODE);
		//适配检查
		if(typeCode.equals(selectedCode)){
			holder.checkIcon.setVisibility(View.VISIBLE);
		}else{
			holder.checkIcon.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
	class TypeHolder{
		/**标题内容*/
		TextView titleText;
		/**选中图标*/
		ImageView checkIcon;
	}
}
