/*
 * Home card for scheduled-transfer entries: a field initializer inflates its layout into the card,
 * and three setters attach caller listeners to the manage, record-query and setting rows.
 */
package com.tellanix.m.biz.home.wedgit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.tellanix.m.R;

public class OrderTransferCardView extends BaseHomeCardView {

	private View rootView = LayoutInflater.from(getContext()).inflate(R.layout.home_order_transfer, this);

	public OrderTransferCardView(Context context) {
		super(context);
	}

	public OrderTransferCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/*
	 * 预约转账管理
	 */
	public void setOrderManage(OnClickListener listener) {
		rootView.findViewById(R.id.rl_order_manage).setOnClickListener(listener);
	}

	/*
	 * 预约转账记录查询
	 */
	public void setOrderRecordQuery(OnClickListener listener) {
		rootView.findViewById(R.id.rl_order_record_query).setOnClickListener(listener);
	}

	/*
	 * 预约转账
	 */
	public void setOrderSetting(OnClickListener listener) {
		// The setting row and the title button share one listener; setOnClickListener replaces any
		// listener set on them before.
		rootView.findViewById(R.id.rl_order_setting).setOnClickListener(listener);
		rootView.findViewById(R.id.btn_title).setOnClickListener(listener);
	}

}
