/*
 * Common LinearLayout base for the home cards; both constructors pass straight through and it adds
 * no state.
 */
package com.tellanix.m.biz.home.wedgit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BaseHomeCardView extends LinearLayout {

	public BaseHomeCardView(Context context) {
		super(context);
	}

	public BaseHomeCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
