/*
 * Generic home card with an icon, title, content text and action button: initView inflates the
 * layout into the card and caches the four views, setCardContent fills them from resource ids, and
 * setonClick sends the button and content area to one listener.
 */
package com.tellanix.m.biz.home.wedgit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanix.m.R;

public class ShakeCardView extends BaseHomeCardView {
	private View rootView;
	private ImageView iconView;
	private TextView titleView;
	private TextView contentView;
	private Button actionButton;

	public ShakeCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ShakeCardView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		rootView = LayoutInflater.from(getContext()).inflate(R.layout.shakecardview, this);
		iconView = (ImageView) rootView.findViewById(R.id.iv_img);
		titleView = (TextView) rootView.findViewById(R.id.tv_title);
		contentView = (TextView) rootView.findViewById(R.id.tv_content);
		actionButton = (Button) rootView.findViewById(R.id.btn_title);
	}

	/**
	 * All four ints are resource ids, icon a drawable and the rest strings. The content string is
	 * set as a hint, so it shows only while the content view has no text.
	 */
	public void setCardContent(int icon, int actionTitle, int title, int content) {
		actionButton = (Button) rootView.findViewById(R.id.btn_title);
		actionButton.setText(actionTitle);
		iconView = (ImageView) rootView.findViewById(R.id.iv_img);
		iconView.setImageResource(icon);
		titleView = (TextView) rootView.findViewById(R.id.tv_title);
		titleView.setText(title);
		contentView = (TextView) rootView.findViewById(R.id.tv_content);
		contentView.setHint(content);

	}

	public void setonClick(OnClickListener listener)
	{
		rootView.findViewById(R.id.btn_title).setOnClickListener(listener);
		rootView.findViewById(R.id.ll_content).setOnClickListener(listener);
	}

}
