/*
 * Binds a list of string-keyed record maps to list rows, one row per map, and reuses row views
 * through a holder stored in each row's tag. Each row shows the map's "preFillingId" and
 * "fetchCode", a status code turned into display text, a business type turned into a name, and
 * "tranDate" formatted by DataUtil. The adapter holds the caller's list reference rather than a
 * copy, so rows reflect whatever that list holds when they are bound.
 */
package com.tellanix.m.biz.net.form.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.biz.net.form.FormOptions;
import com.tellanix.m.utils.DataUtil;

import java.util.List;
import java.util.Map;

public class RecordAdapter extends BaseAdapter{
	private Context context;
	private List<Map<String, String>> records;
	
	public RecordAdapter(Context context, List<Map<String, String>> records) {
		super();
		this.context = context;
		this.records = records;
	}

	@Override
	public int getCount() {
		// The count comes straight from the held list, so the list passed to the constructor must
		// not be null.
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id changes when records are inserted or removed ahead of
		// it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row already carries its ViewHolder in the tag, so the five findViewById
		// lookups run only when a row is first inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.np_form_record_adapter, null);
			holder = new ViewHolder();
			holder.formNumText = (TextView) convertView.findViewById(R.id.tv_formnum);
			holder.statusText = (TextView) convertView.findViewById(R.id.tv_status);
			holder.codeText = (TextView) convertView.findViewById(R.id.tv_code);
			holder.bizText = (TextView) convertView.findViewById(R.id.tv_biz);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String,String> item = records.get(position);
		holder.formNumText.setText(item.get("preFillingId"));
		// Status codes "0", "1" and "2" map to localized strings; any other value, including null,
		// is shown unchanged.
		String status = item.get("status");
		if("0".equals(status)) {
			status = context.getString(R.string.np_record_status_not);
		} else if("1".equals(status)) {
			status = context.getString(R.string.np_record_status_yes);
		} else if("2".equals(status)) {
			status = context.getString(R.string.np_record_status_cancel);
		}
		holder.statusText.setText(status);
		holder.codeText.setText(item.get("fetchCode"));
		
		String code = item.get("tranType");
		// Linear search over the parallel FormOptions lists: when the code matches bizTypeCodes at
		// index i, it is replaced by bizTypeNames at the same index. For example, a match at index
		// 2 shows bizTypeNames.get(2). A code with no match is shown raw.
		for(int i=0;i<FormOptions.bizTypeCodes.size();i++) {
			if(FormOptions.bizTypeCodes.get(i).equals(code)) {
				code = FormOptions.bizTypeNames.get(i);
			}
		}
		holder.bizText.setText(code);
		holder.timeText.setText(DataUtil.getYYYY_MM_DD(item.get("tranDate")));
		return convertView;
	}
	
	private class ViewHolder {
		TextView formNumText;
		TextView statusText;
		TextView codeText;
		TextView bizText;
		TextView timeText;
	}
}
