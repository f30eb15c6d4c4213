/*
 * List adapter that shows account-number strings and marks the row equal to the current account
 * with a right-side icon. Rows are recycled through a ViewHolder, and notifyDataChange swaps the
 * current account and redraws.
 */
package com.tellanix.m.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.utils.StringUtil;

import java.util.List;

/**
 * 账户列表的适配器
 */
public class AccListAdapter extends MBaseAdatper {
	private List<String> accounts;
	private String curAccNo;
	private LayoutInflater inflater;
	private Context context;
	
	/**
	 * Keeps the caller's list reference rather than a copy; it must be non-null, since getCount
	 * reads its size.
	 */
	public AccListAdapter(Context context,
			List<String> accounts,
			String curAccNo) {
		this.context = context;
		this.accounts = accounts;
		this.inflater = LayoutInflater.from(context);
		this.curAccNo = curAccNo;
	}

	@Override
	public int getCount() {
		return accounts.size();
	}

	@Override
	public Object getItem(int position) {
		return accounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// When this guard fires, the recycled view is returned as is, which may be null.
		if(StringUtil.isNullOrEmpty(accounts)){
			return convertView;
		}
		ViewHolder holder;
		if(convertView == null){
			// Inflated without a parent, so the layout params on the XML root are not applied.
			convertView = inflater.inflate(R.layout.charge_account_list_item, null);
			holder = new ViewHolder();
			holder.backNumTv = (TextView)convertView.findViewById(R.id.account_no_tv);
			holder.cardDescriptionTv = (TextView)convertView.findViewById(R.id.card_description_tv);
			holder.rightIv = (ImageView)convertView.findViewById(R.id.bank_right_iv);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		String acc = accounts.get(position);
		holder.backNumTv.setText(StringUtil.forSpacefor(acc));
		holder.cardDescriptionTv.setText(context.getString(R.string.crcd_acc));
		// The icon shows only when curAccNo is non-empty and equals this row's string. Every other
		// row hides it with GONE.
		holder.rightIv.setVisibility(!StringUtil.isNullOrEmpty(curAccNo) &&
				curAccNo.equals(acc) ? View.VISIBLE : View.GONE);
		
		return convertView;
	}
	
	class ViewHolder{
		TextView cardDescriptionTv;
		TextView backNumTv;
		ImageView rightIv;
	}
	
	/**
	 * 数据改变后刷新界面
	 */
	public void notifyDataChange(String curAccNo){
		// Only the marked row changes; the account list itself is untouched.
		this.curAccNo = curAccNo;
		notifyDataSetChanged();
	}

}
