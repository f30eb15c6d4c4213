/*
 * Home card for deposit products whose layout is inflated by a field initializer, which runs after
 * the super constructor and before the constructor body; the setters then attach caller listeners
 * to its rows, with the fixed-income setter also covering the title button.
 */
package com.tellanix.m.biz.home.wedgit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.tellanix.m.R;

public class DepositCardView extends BaseHomeCardView {

	private View rootView = LayoutInflater.from(getContext()).inflate(R.layout.deposit_home_card, this);

	public DepositCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/*
	 * 固收类产品
	 */
	public void setDepositFixed(OnClickListener listener) {
		rootView.findViewById(R.id.btn_title).setOnClickListener(listener);
		rootView.findViewById(R.id.rl_deposit_fixed).setOnClickListener(listener);
	}

	/*
	 * 定活期储蓄
	 */
	public void setDepositCurrent(OnClickListener listener) {
		rootView.findViewById(R.id.rl_deposit_current).setOnClickListener(listener);
	}

}
