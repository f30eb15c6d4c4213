package com.tellanix.m.biz.charge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.adapter.MBaseAdatper;

import java.util.List;
import java.util.Map;

/**
 * Lists recharge amount options, one map per row. The row text joins reduAmt, a prefix string,
 * actualAmt and a suffix string, and a check image shows only at the selected position.
 * notifyDataforChange stores that position but does not redraw, so callers must call
 * notifyDataSetChanged for the mark to move.
 */
public class ChargeAmountListAdapter extends MBaseAdatper {

	private List<Map<String, String>> mDataList;
	/**
	 * -1 means no row is selected, since no position equals it.
	 */
	private int curPosition = -1;

	/** 上下文变量 */
	private Context context;
	/** 载入对象 */
	private LayoutInflater mInflater;

	public ChargeAmountListAdapter(Context context, List<Map<String, String>> dataList) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.mDataList = dataList;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.m_dialog_list_iterm_view, null);
			holder = new ViewHolder();
			holder.mTextView = (TextView) convertView.findViewById(R.id.tv);
			holder.mImageView = (ImageView) convertView.findViewById(R.id.right_imgv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Map<String, String> data = mDataList.get(position);
		// For reduAmt "50" and actualAmt "49.5" this gives "50" + prefix + "49.5" + suffix; a
		// missing key shows as "null".
		holder.mTextView.setText(data.get("reduAmt") + context.getString(R.string.recharge_actualamt_prefix)  +data.get("actualAmt")  +context.getString(R.string.recharge_actualamt_suffix) );
		if (position == curPosition) {
			holder.mImageView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the image's space, so rows stay aligned.
			holder.mImageView.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/*
	 * 某个选项被选中后，记录选中位置
	 */
	public void notifyDataforChange(int position) {
		this.curPosition = position;
	}

	class ViewHolder {
		private TextView mTextView;
		private ImageView mImageView;
	}
}
