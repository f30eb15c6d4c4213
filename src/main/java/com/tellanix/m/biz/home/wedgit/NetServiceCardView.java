/*
 * Home card with four entry rows (sign-in, fill form, form records, query) whose layout initView
 * inflates into the card from both constructors; each setter attaches a caller's listener to one
 * row, and the query setter also to the title button.
 */
package com.tellanix.m.biz.home.wedgit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.tellanix.m.R;

public class NetServiceCardView extends BaseHomeCardView {

	private View rootView;

	public NetServiceCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public NetServiceCardView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		// Inflating with this card as root returns the card, so rootView is this view and the
		// setters look rows up from it on each call.
		rootView = LayoutInflater.from(getContext()).inflate(R.layout.np_service_card_view, this);
	}

	/*
	 * 签约
	 */
	public void setNpSignIn(OnClickListener listener) {
		rootView.findViewById(R.id.rl_np_sign_in).setOnClickListener(listener);
	}

	/*
	 * 填单入口
	 */
	public void setNpFillForm(OnClickListener listener) {
		rootView.findViewById(R.id.rl_np_fill_form).setOnClickListener(listener);
	}

	/*
	 * 填单记录
	 */
	public void setNpFormRecord(OnClickListener listener) {
		rootView.findViewById(R.id.rl_np_form_record).setOnClickListener(listener);
	}
	
	/*
	 * 查询
	 */
	public void setNpQuery(OnClickListener listener) {
		rootView.findViewById(R.id.btn_title).setOnClickListener(listener);
		rootView.findViewById(R.id.rl_np_query).setOnClickListener(listener);
	}

}
