/*
 * Builds a home advice card that inflates its layout into itself, fixes the message text at two
 * thirds of the screen width, and lets a caller attach one click listener to both the title button
 * and the content area.
 */
package com.tellanix.m.biz.home.wedgit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.constant.LimitConfig;

public class AdviceView extends BaseHomeCardView {
	private View rootView;

	public AdviceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public AdviceView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		// Inflating with this card as root attaches the layout and returns the card itself, so
		// rootView is this view.
		rootView = LayoutInflater.from(getContext()).inflate(R.layout.home_advice, this);
		View widgetView = rootView.findViewById(R.id.ll_content);
		TextView messageTv = (TextView) rootView.findViewById(R.id.message_tv);
		LinearLayout traceView = (LinearLayout) rootView.findViewById(R.id.img_view);
		widgetView.measure(0, 0);
		// Integer maths with the multiply first: a screenWidth of 900 gives 600, and 1000 gives
		// 666.
		messageTv.setWidth(LimitConfig.screenWidth * 2 / 3);
		// The right padding of 5 is in pixels.
		messageTv.setPadding(0, 0, 5, 0);
	}

	public void setonClick(OnClickListener listener)
	{
		rootView.findViewById(R.id.btn_title).setOnClickListener(listener);
		rootView.findViewById(R.id.ll_content).setOnClickListener(listener);
	}

}
