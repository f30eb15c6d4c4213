/*
 * Home card for financing entries: a field initializer inflates the layout into the card, so both
 * constructors get it, and four setters each attach a caller's listener to one row, with the
 * market setter also covering the title button.
 */
package com.tellanix.m.biz.home.wedgit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.tellanix.m.R;

public class FinancingCardView extends BaseHomeCardView {
	private View rootView = LayoutInflater.from(getContext()).inflate(R.layout.home_financing, this);

	public FinancingCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FinancingCardView(Context context) {
		super(context);
	}

	public void setDelegateClick(OnClickListener listener) {
		rootView.findViewById(R.id.rl_mydelegate).setOnClickListener(listener);
	}

	/**
	 * The market row and the title button share this listener, which receives the clicked view and
	 * can check its id to tell them apart.
	 */
	public void setMarketClick(OnClickListener listener) {
		rootView.findViewById(R.id.rl_market).setOnClickListener(listener);
		rootView.findViewById(R.id.btn_title).setOnClickListener(listener);
	}

	public void setProClick(OnClickListener listener) {
		rootView.findViewById(R.id.rl_mypro).setOnClickListener(listener);
	}

	public void setRiskClick(OnClickListener listener) {
		rootView.findViewById(R.id.rl_myrisk).setOnClickListener(listener);
	}
}
