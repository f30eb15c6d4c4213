/*
 * Fills a list view with payee rows built from string maps. Each row shows the masked inAcctName,
 * the formatted toAcctNo, an avatar loaded from custImg or a default image, and a tick on the
 * selected row only. Row views are reused, and their child views are looked up once and kept in a
 * ViewHolder stored as the view's tag.
 */
package com.tellanix.m.biz.shake.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.adapter.MBaseAdatper;
import com.tellanix.m.http.image.ImageUtil;
import com.tellanix.m.utils.StringUtil;

import java.util.List;
import java.util.Map;

public class PayeeAdapter extends MBaseAdatper {
	private LayoutInflater inflater;

	private Context context;
	private List<Map<String, String>> payees;
	/**
	 * -1 matches no position, so no tick shows until setSelectedPosition is called.
	 */
	private int selectedPosition = -1;// 选中的位置

	public PayeeAdapter(Context context, List<Map<String, String>> payees) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.payees = payees;
	}

	/**
	 * notifyDataSetChanged makes visible rows redraw, which moves the tick to the new position.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}

	public int getCount() {
		return payees.size();
	}

	public Object getItem(int position) {
		return payees.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// Only a new row inflates the layout and looks up its views; a recycled row reuses the
		// holder kept in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.shake_payer_list_item,
					null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tv_name_payee_contant_item);
			holder.bankNumView = (TextView) convertView
					.findViewById(R.id.tv_bank_num_payee_contact_item);
			holder.avatarView = (ImageView) convertView
					.findViewById(R.id.iv_payee_contact_item);
			holder.selectedView = (ImageView) convertView
					.findViewById(R.id.selected_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 姓名与行号
		String inAcctName = payees.get(position).get("inAcctName");
		holder.nameView.setText(StringUtil.hideString(inAcctName));
		String toAcctNo = payees.get(position).get("toAcctNo");
		holder.bankNumView.setText(StringUtil.forSpaceforSpecial(toAcctNo));

		// 图片
		String custImg = payees.get(position).get("custImg");
		// When isNull reports custImg missing, the default avatar is set explicitly, which also
		// replaces any image left on a recycled row.
		if (!StringUtil.isNull(custImg))
			ImageUtil.showImage(context, custImg, holder.avatarView);
		else
			holder.avatarView.setImageResource(R.drawable.avatar);

		// 选中，也可以从实体对象中赋值一个selected
		holder.selectedView
				.setVisibility(selectedPosition == position ? View.VISIBLE
						: View.GONE);
		return convertView;
	}

	public final class ViewHolder {
		TextView nameView;
		TextView bankNumView;
		ImageView avatarView;
		ImageView selectedView;
	}
}
