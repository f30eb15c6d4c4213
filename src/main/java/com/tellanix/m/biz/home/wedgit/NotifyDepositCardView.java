/*
 * Home card for notice-deposit entries: a field initializer inflates its layout into the card
 * before either constructor body runs, and three setters attach caller listeners to the one-day,
 * seven-day and personal rows.
 */
package com.tellanix.m.biz.home.wedgit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.tellanix.m.R;

public class NotifyDepositCardView extends BaseHomeCardView {

	private View rootView = LayoutInflater.from(getContext()).inflate(R.layout.notify_deposit_home_card, this);

	public NotifyDepositCardView(Context context) {
		super(context);
	}

	public NotifyDepositCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/*
	 * 通知存款一天
	 */
	public void setNDOne(OnClickListener listener) {
		// The title button shares the one-day row's listener.
		rootView.findViewById(R.id.btn_title).setOnClickListener(listener);
		rootView.findViewById(R.id.rl_nd_one).setOnClickListener(listener);
	}

	/*
	 * 通知存款七天
	 */
	public void setNDTwo(OnClickListener listener) {
		rootView.findViewById(R.id.rl_nd_two).setOnClickListener(listener);
	}

	/*
	 * 个人通知存款
	 */
	public void setNDThree(OnClickListener listener) {
		rootView.findViewById(R.id.rl_nd_three).setOnClickListener(listener);
	}

}
