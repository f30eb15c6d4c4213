/*
 * Shows a list of account maps as card rows in the comm_card_list_item layout, reusing recycled
 * views through a ViewHolder kept in the view's tag. Each row shows acctAlias as the name and
 * acctNo, formatted by StringUtil.forSpacefor, as the number. The check mark is hidden once, when
 * a row view is first inflated. setAccounts swaps the list reference and asks the list to redraw.
 */
package com.tellanix.m.biz.safecenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.adapter.MBaseAdatper;
import com.tellanix.m.utils.StringUtil;

import java.util.List;
import java.util.Map;

/**
 * Adapter建议返回Map<String, String>
 *
 */
public class CardListAdapter extends MBaseAdatper {
	private Context context;
	private List<Map<String, String>> accounts;
	private LayoutInflater inflater;

	public CardListAdapter(Context context, List<Map<String, String>> accounts) {
		this.context = context;

		this.inflater = LayoutInflater.from(context);
		this.accounts = accounts;
	}

	public void setAccounts(List<Map<String, String>> accounts) {
		this.accounts = accounts;
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// accounts must be non-null, because its size is read directly.
		return accounts.size();
	}

	@Override
	public Object getItem(int position) {
		return accounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are list positions, so they change whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.comm_card_list_item,
					null);
			holder = new ViewHolder();
			// The tag holds the same holder object that later calls for this recycled view read
			// back.
			convertView.setTag(holder);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_comm_crcd_item);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name_comm_crcd_list_item);
			holder.numberText = (TextView) convertView.findViewById(R.id.tv_bank_num_comm_crcd_list_item);
			holder.checkMark = (TextView) convertView.findViewById(R.id.right_tv);
			holder.checkMark.setVisibility(View.GONE);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, String> accountMap = accounts.get(position);
		// A null or empty map skips binding and returns the view unchanged.
		if(StringUtil.isNullOrEmpty(accountMap)){
			return convertView;
		}
		String acctNo = accountMap.get("acctNo");
		holder.numberText.setText(StringUtil.forSpacefor(acctNo));
		holder.nameText.setText(accountMap.get("acctAlias"));
		

		return convertView;
	}

	static class ViewHolder {
		/**
		 * 卡类型图标
		 */
		ImageView icon;
		/**
		 * 名称
		 */
		TextView nameText;

		/**
		 * 卡号
		 */
		TextView numberText;
		TextView checkMark;

	}

}
