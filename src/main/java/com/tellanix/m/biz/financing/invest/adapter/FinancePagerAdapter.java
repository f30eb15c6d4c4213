/*
 * Feeds a fixed list of fragments to a ViewPager, one page per list entry; the overridden
 * destroyItem, instantiateItem and isViewFromObject only delegate to FragmentPagerAdapter, so page
 * creation and caching follow the base class.
 */
package com.tellanix.m.biz.financing.invest.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FinancePagerAdapter extends FragmentPagerAdapter {

	/**
	 * Held as given and not copied; getCount and getItem read it on every call, and a null list
	 * makes getCount throw.
	 */
	ArrayList<Fragment> fragments;
	
	public FinancePagerAdapter(FragmentManager fm,ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int pos) {
		return fragments.get(pos);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	@Override
	public boolean isViewFromObject(View v, Object obj) {
		return super.isViewFromObject(v, obj);
	}
}
