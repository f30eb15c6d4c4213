/*
 * Stops a linked CustomSlidingPaneLayout from intercepting gestures while they pass through this
 * pager. Both intercept and touch handling ask the pane to disallow interception, then defer to
 * ViewPager. With no pane set, it behaves as a plain ViewPager.
 */
package com.tellanix.m.widget.newhome;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.tellanix.m.widget.CustomSlidingPaneLayout;

public class FinanceViewPager extends ViewPager {
    private CustomSlidingPaneLayout slidingPaneLayout;
    public FinanceViewPager(Context context) {
        super(context);
    }

    public FinanceViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (null != slidingPaneLayout) {
            slidingPaneLayout.requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (null != slidingPaneLayout) {
            slidingPaneLayout.requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(ev);
    }

    public void setSlidingPaneLayout(CustomSlidingPaneLayout slidingPaneLayout) {
        this.slidingPaneLayout = slidingPaneLayout;
    }
}
