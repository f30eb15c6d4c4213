/*
 * Home card that inflates its layout into itself from both constructors and fixes the message text
 * at two thirds of the screen width with extra right padding; it offers no click setters.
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

public class TelephoneFareView extends BaseHomeCardView {

	public TelephoneFareView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public TelephoneFareView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		View rootView = LayoutInflater.from(getContext()).inflate(R.layout.home_telephone_fare, this);
		View widgetView = rootView.findViewById(R.id.contentview);
		TextView messageTv = (TextView) rootView.findViewById(R.id.message_tv);
		LinearLayout traceView = (LinearLayout) rootView.findViewById(R.id.img_view);
		// measure(0, 0) passes unspecified specs, measuring the content at its wanted size before
		// the message width is set.
		widgetView.measure(0, 0);
		// Integer maths with the multiply first: a screenWidth of 900 gives 600. The right
		// padding of 20 is in pixels.
		messageTv.setWidth(LimitConfig.screenWidth * 2 / 3);
		messageTv.setPadding(0, 0, 20, 0);
	}

}
