package com.tellanix.m.widget;

/**
 * Page adapter for VerticalViewPager. VerticalViewPager is a support ViewPager turned on its
 * side, so its adapters are support PagerAdapters.
 */
public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {
}
