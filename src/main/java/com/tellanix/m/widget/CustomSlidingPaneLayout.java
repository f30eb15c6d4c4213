/*
 * SlidingPaneLayout that lets a horizontally scrollable child keep a drag. It does not do this
 * when the drag started within the edge slop of the left edge or when the pane is already open.
 */
package com.tellanix.m.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 可以对手指滑动的位置进行限制
 *
 */
public class CustomSlidingPaneLayout extends SlidingPaneLayout {

	private float mEdgeSlop;
	private float mInitialMotionX;

	public CustomSlidingPaneLayout(Context context) {
		super(context);
		mEdgeSlop = ViewConfiguration.get(context).getScaledEdgeSlop();
	}

	public CustomSlidingPaneLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mEdgeSlop = ViewConfiguration.get(context).getScaledEdgeSlop();
	}

	public CustomSlidingPaneLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// Each constructor sets mEdgeSlop from the system edge slop.
		mEdgeSlop = ViewConfiguration.get(context).getScaledEdgeSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = MotionEventCompat.getActionMasked(ev);
		/**
		 * mInitialMotionX, 横坐标
		 */
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// The start x is kept for the whole gesture, and each move is measured against it.
			mInitialMotionX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = 0;
			float x = ev.getX();
			float y = ev.getY();
			// canScroll with checkV false asks only the children under the point whether they can
			// scroll by dx. If one can, super is given a cancelled copy of the event, which resets
			// its drag handling, and that result is returned.
			if (mInitialMotionX > mEdgeSlop && !isOpen()) {
				dx = x - mInitialMotionX;
				if (canScroll(this, false, Math.round(dx), Math.round(x),
						Math.round(y))) {
					final MotionEvent cancelEvent = MotionEvent.obtain(ev);
					cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
					return super.onInterceptTouchEvent(cancelEvent);
				}

			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
