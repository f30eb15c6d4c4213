/*
 * Fills list rows with traffic fee entries, each a map of string fields read by key: seqNo,
 * plateType, plateNo, lawNo, sumAmt and feeDate. A row is inflated once and then reused, with its
 * TextViews cached in a ViewHolder stored as the view's tag. Each field passes through a
 * StringUtil, MTextSpanUtile or DataUtil formatter before it is shown.
 */
package com.tellanix.m.biz.traffic.adapter;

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
 * 交管欠费列表
 * 
 */
public class TrafficAmerceAdapter extends MBaseAdatper {
	public static final String TAG = "a";
	private LayoutInflater inflater;
	private List<Map<String, String>> rows;

	/**
	 * The list is stored, not copied, so later changes to it appear in getCount and getView. A
	 * null list makes getCount throw.
	 */
	public TrafficAmerceAdapter(Context context, List<Map<String, String>> rows) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.rows = rows;
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself as the item, not the row map; getItemId does the same.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means a new row. It is inflated without a parent, its TextViews are
		// looked up once, and the holder is stored in the tag. A recycled row reuses that holder
		// and skips findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.traffic_amerce_adapter_item, null);
			viewHolder = new ViewHolder();
			viewHolder.seqNoText = (TextView) convertView
			        .findViewById(R.id.seqNo);
			viewHolder.plateTypeText = (TextView) convertView
			        .findViewById(R.id.plateType);
			viewHolder.plateNoText = (TextView) convertView
			        .findViewById(R.id.plateNo);
			viewHolder.lawNoText = (TextView) convertView
			        .findViewById(R.id.lawNo);
			viewHolder.sumAmtText = (TextView) convertView
			        .findViewById(R.id.sumAmt);
			viewHolder.feeDateText = (TextView) convertView
			        .findViewById(R.id.feeDate);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Every field is set on each call, because a recycled row still shows the previous entry's
		// text. A key absent from the map reaches its formatter as null.
		Map<String, String> data = rows.get(position);
		viewHolder.seqNoText.setText(StringUtil.strTooHeng(data.get("seqNo")));
		viewHolder.plateTypeText.setText(StringUtil.strTooHeng(data
		        .get("plateType")));
		viewHolder.plateNoText.setText(StringUtil.plateNoString(data
		        .get("plateNo")));
		viewHolder.lawNoText
		        .setText(StringUtil.hengGangString(data.get("lawNo")));
		viewHolder.sumAmtText.setText(MTextSpanUtile.getParseStringSpaneWithRMB(data
		        .get("sumAmt")));
		viewHolder.feeDateText.setText(DataUtil.getYYYY_MM_DD(data
		        .get("feeDate")));

		return convertView;
	}

	/**
	 * Static, so a holder keeps no reference to the adapter.
	 */
	static class ViewHolder {
		TextView seqNoText;
		TextView plateTypeText;
		TextView plateNoText;
		TextView lawNoText;
		TextView sumAmtText;
		TextView feeDateText;
	}
}
