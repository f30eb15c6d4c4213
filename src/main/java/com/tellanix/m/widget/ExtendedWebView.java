/*
 * WebView with a check for whether it can scroll further up (negative direction) or down.
 */
package com.tellanix.m.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ExtendedWebView extends WebView {

	public ExtendedWebView(Context context) {
		super(context);
	}

	public ExtendedWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean canScrollVertical(int direction) {
		final int offset = computeVerticalScrollOffset();
		final int range = computeVerticalScrollRange()
				- computeVerticalScrollExtent();
		// The range is content height minus visible height: with a range of 1000, offset 0 can go
		// down only, and offset 999 cannot go down.
		if (range == 0) {
			return false;
		}
		if (direction < 0) {
			return offset > 0;
		} else {
			return offset < range - 1;
		}
	}

}
