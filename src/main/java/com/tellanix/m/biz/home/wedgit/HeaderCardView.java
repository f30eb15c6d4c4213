/*
 * Base for home cards with a header button over a content container: it inflates the shared card
 * layout into itself and exposes the button, container and activity to subclasses.
 */
package com.tellanix.m.biz.home.wedgit;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.tellanix.m.R;
import com.tellanix.m.base.activity.BaseActivity;

public class HeaderCardView extends BaseHomeCardView {
	protected Button headerButton;
	protected View rootView;
	protected RelativeLayout contentContainer;

	public BaseActivity activity;

	public HeaderCardView(BaseActivity context) {
		super(context);
		activity = context;
		initView();
	}

	/**
	 * Private, so TransferCardView's public initView does not override it; the constructor always
	 * runs this one.
	 */
	private void initView() {
		rootView = View.inflate(getContext(), R.layout.home_commcard_view, this);
		headerButton = (Button) rootView.findViewById(R.id.top_header_btn);
		contentContainer = (RelativeLayout) rootView.findViewById(R.id.content_vg);
	}

}
