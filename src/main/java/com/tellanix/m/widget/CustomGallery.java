/*
 * Gallery that moves one item per fling by turning the fling into a single left or right key
 * press. On every intercept and touch event it asks the assigned CustomSlidingPaneLayout not to
 * intercept, so horizontal drags stay with the gallery.
 */
package com.tellanix.m.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 每次滑动只切换一项，并阻止 CustomSlidingPaneLayout 拦截触摸事件
 */
public class CustomGallery extends Gallery {

	private CustomSlidingPaneLayout slidingPaneLayout;

	public CustomGallery(Context context) {
		super(context);
	}

	public CustomGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 判断是否向左滑动
	 */
	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		// True when the finger ended to the right of where it began; onFling sends that as
		// DPAD_LEFT.
		return e2.getX() > e1.getX();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		onKeyDown(isScrollingLeft(e1, e2) ? KeyEvent.KEYCODE_DPAD_LEFT
				: KeyEvent.KEYCODE_DPAD_RIGHT, null);
		// Returning true without calling super means Gallery's own momentum scroll never runs.
		return true;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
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

	public void setSlidingPaneLayout(CustomSlidingPaneLayout slidingPaneLayout) {
		this.slidingPaneLayout = slidingPaneLayout;
	}

}
