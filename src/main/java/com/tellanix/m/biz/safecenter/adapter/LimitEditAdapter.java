/*
 * A limit-editing list with one row per limit-type map; each row has a type name, an RMB amount
 * field and a label showing the maximum that can be set. Row views are cached by position in
 * editViews and returned on every later getView for that position, so each row's typed amount
 * stays in its own view. getLimitText reads that amount back for a position after the row has been
 * drawn.
 */
package com.tellanix.m.biz.safecenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.adapter.MBaseAdatper;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LimitEditAdapter extends MBaseAdatper {
	private Context context;
	private List<Map<String, Object>> items;
	private LayoutInflater inflater;
	/**
	 * Indexed by list position, with null in each slot whose position has not been drawn yet.
	 */
	private List<View> editViews = new ArrayList<View>();
	
	public LimitEditAdapter(Context context, List<Map<String, Object>> items) {
		this.context = context;

		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}
	/**
	 * index must be a position that has already been drawn at least once. Otherwise editViews.get
	 * throws IndexOutOfBoundsException or returns null.
	 */
	public String getLimitText(int index) { 
		View childView = editViews.get(index);
		MCombinEditText limitEdt = (MCombinEditText) childView.findViewById(R.id.edit_limit_edt);
		String text = limitEdt.getText();
		return text;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The convertView passed in by the list is ignored; a position only ever reuses the view
		// it created itself.
		if(editViews.size() > position && editViews.get(position) != null){
			convertView = editViews.get(position);
		}else{
			convertView = inflater.inflate(R.layout.edt_limit_list_iterm,
					null);
			// Pads with nulls so set() can write at position. For example, with size 2 and
			// position 4, nulls are added at 2, 3 and 4, and then index 4 is set.
			while(editViews.size() <= position){
				editViews.add(null);
			}
			editViews.set(position, convertView);
		}
		
		// A new holder is built on every call, so the views are looked up again even for a cached
		// row.
		ViewHolder holder = new ViewHolder();
		convertView.setTag(holder);
		holder.sysLimitText = (TextView) convertView.findViewById(R.id.sys_limit_tv);
		holder.limitTypeText = (TextView) convertView.findViewById(R.id.limit_type_tv);
		holder.editText = (MCombinEditText) convertView.findViewById(R.id.edit_limit_edt);
		
		Map<String, Object> item = items.get(position);
		if(StringUtil.isNullOrEmpty(item)){
			return convertView;
		}
		// A missing sDayLimit shows as 0 in the label. Any other value is turned into text by
		// string concatenation, so the Integer 5000 becomes "5000".
		String limitMax = (item.get("sDayLimit")==null)?"0":""+item.get("sDayLimit");
		//日累积限额
		String cDayLimit = (item.get("cDayLimit")==null)?"":""+item.get("cDayLimit");
		holder.limitTypeText.setText((String)item.get("typeName"));
		holder.editText.setMyInputType(MCombinEditText.MInputType.RMBAMOUNT);
		// When cDayLimit has a value, it is passed as an extra argument to
		// setOnFocusChangeListener; otherwise the one-argument form is used.
		if(StringUtil.isNull(cDayLimit)){
			holder.editText.setOnFocusChangeListener(callback);
		}else{
			holder.editText.setOnFocusChangeListener(callback, cDayLimit);
		}
		
		CharSequence sysLimitText = MTextSpanUtile.getSpannableStringWithRmbPre("可设置最大限额 :", limitMax);
		holder.sysLimitText.setText(sysLimitText);
		

		return convertView;
	}

	private MCombinEditText.RMBEditCallBack callback = new MCombinEditText.RMBEditCallBack(){
		
		@Override
		public void callBack(String amount) {
			
		}
		
	};
	

	static class ViewHolder {
		/**
		 * 系统可设置限额
		 */
		TextView sysLimitText;
		/**
		 * 限额类型
		 */
		TextView limitTypeText;

		/**
		 * 限额输入框
		 */
		MCombinEditText editText;

	}
}
