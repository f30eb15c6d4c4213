/*
 * Home card for the no-card cash entries: a field initializer inflates the layout into the card,
 * then two setters attach caller listeners to the application and record rows, with the
 * application setter also covering the title button.
 */
package com.tellanix.m.biz.home.wedgit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.tellanix.m.R;

public class NOCardView extends BaseHomeCardView {

	private View rootView = LayoutInflater.from(getContext()).inflate(R.layout.home_nocard, this);

	public NOCardView(Context context) {
		super(context);
	}

	public NOCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/*
	 * 无卡取现申请
	 */
	public void setNocardPre(OnClickListener listener) {
		rootView.findViewById(R.id.btn_title).setOnClickListener(listener);
		rootView.findViewById(R.id.rl_nocard_pre).setOnClickListener(listener);
	}

	/*
	 * 无卡取现记录
	 */
	public void setNocardRecord(OnClickListener listener) {
		rootView.findViewById(R.id.rl_nocard_record).setOnClickListener(listener);
	}

}
