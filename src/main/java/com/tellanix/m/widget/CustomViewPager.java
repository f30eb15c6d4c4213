/*
 * ViewPager that, on each intercept and touch event, sets the disallow-intercept flag on the
 * assigned CustomSlidingPaneLayout, so the pane does not take swipes that begin on the pager.
 */
package com.tellanix.m.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

	private CustomSlidingPaneLayout slidingPaneLayout;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Repeated on every event because the framework clears the flag at each new down event.
		if (this.slidingPaneLayout != null) {
			this.slidingPaneLayout.requestDisallowInterceptTouchEvent(true);
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.slidingPaneLayout != null) {
			this.slidingPaneLayout.requestDisallowInterceptTouchEvent(true);
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Without this call, both touch hooks only forward to ViewPager.
	 */
	public void setSlidingPaneLayout(CustomSlidingPaneLayout slidingPaneLayout) {
		this.slidingPaneLayout = slidingPaneLayout;
	}
}
