/*
 * Shows the available instalment counts as a list of titles with a check icon on one row. The
 * selected index is fixed when the adapter is built, and getView shows the icon only on the row
 * whose position equals it, so -1 or an index past the end shows no check.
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
 * 分期期数列表
 */

public class StageNumAdapter extends MBaseAdatper {

	private Context context;
	
	private LayoutInflater inflater;
	
	private List<Map<String,String>> records;
	
	private int selectedIndex;
	
	public StageNumAdapter(Context aContext,List<Map<String,String>> aRecords,int aSelectedIndex){
		context = aContext;
		inflater = LayoutInflater.from(context);
		records = aRecords;
		selectedIndex = aSelectedIndex;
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
		NumHolder holder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.crcd_stage_num_adapter, null);
			holder = new NumHolder();
			holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_check);
			convertView.setTag(holder);
		}else{
			holder = (NumHolder) convertView.getTag();
		}
		
		Map<String,String> map = records.get(position);
		// Each title is the record's stage-number title followed by the 期 suffix; a missing title
		// becomes the text null through string concatenation.
		String title = map.get(CrcdStageCache.KEY_STAGENUM_TITLE) + "期";
		holder.titleText.setText(title);
		
		if(selectedIndex == position){
			holder.checkIcon.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the icon's space, so titles line up whether checked
			// or not.
			holder.checkIcon.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
	class NumHolder{
		/**标题内容*/
		TextView titleText;
		/**选中图标*/
		ImageView checkIcon;
	}

}
