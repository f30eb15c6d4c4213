/*
 * Binds a list of string maps to rows of the financing_pro_dealing_adapter layout, one map per
 * row. Each row's four text views are kept in a holder stored as the view tag, so recycled rows
 * skip the lookups. The row shows the product name with its code in brackets, the business code as
 * given, the amount through the RMB span helper, and the execution date through DataUtil's display
 * formatter.
 */
package com.tellanix.m.biz.financing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.adapter.MBaseAdatper;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.List;
import java.util.Map;

public class DealingAdapter extends MBaseAdatper {
	/**
	 * Held by reference and not copied, so the row count and contents follow whatever the caller
	 * puts in this list.
	 */
	private List<Map<String, String>> records;
	private Context context;

	private class ViewHolder {
		TextView nameView;
		TextView value1View;
		TextView value2View;
		TextView value3View;
	}

	public DealingAdapter(Context mActivity, List<Map<String, String>> records) {
		context = mActivity;
		this.records = records;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int index) {
		return records.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The position doubles as the id, so a row's id shifts when rows are inserted or removed
		// before it.
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			// Inflated with a null parent, so the layout root's own layout parameters are not
			// applied here.
			convertView = LayoutInflater.from(context).inflate(R.layout.financing_pro_dealing_adapter, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.value1View = (TextView) convertView.findViewById(R.id.tv_value1);
			holder.value2View = (TextView) convertView.findViewById(R.id.tv_value2);
			holder.value3View = (TextView) convertView.findViewById(R.id.tv_value3);
			convertView.setTag(holder);
		} else {
			// Recycled rows reuse the holder saved at first inflation instead of calling
			// findViewById again.
			holder = (ViewHolder) convertView.getTag();
		}
		
		Map<String, String> item = records.get(index);
		
		String code = item.get("prdCode");
		String name = item.get("prdName");
		String busiCode = item.get("busiCode");
		String sum = item.get("tranSamt");
		String execDate = item.get("execDate");
		
		// A missing prdName or prdCode is printed as the text "null", because the values are
		// joined by string concatenation.
		holder.nameView.setText(name +"(" + code +"）");
		holder.value1View.setText(busiCode);
		holder.value2View.setText(MTextSpanUtile.getSpannableStringWithRmb(sum));
		holder.value3View.setText(DataUtil.changeShowFormate(execDate));
	
		return convertView;
	}
	 

}
