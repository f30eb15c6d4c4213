/*
 * Hosts a two-page ViewPager under a two-button RadioGroup and keeps them in step both ways:
 * checking a button moves the pager, and swiping the pager checks the matching button.
 * onCreateView inflates the shared layout, wires the views and listeners in initView, then hands
 * off to the subclass's initData. Subclasses can react to tab switches by overriding onTabChanged.
 */
package com.tellanix.m.base.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tellanix.m.R;
import com.tellanix.m.base.adapter.FragStatePagerAdapter;

public abstract class BaseTwoViewFragment extends BizFragment {
	protected FragStatePagerAdapter mPagerAdapter;

	protected ViewPager mViewPager;
	protected RadioGroup rgTwoTab;
	protected RadioButton rbLeftTab, rbRightTab;

	protected abstract void initData();

	protected void initView() {
		rgTwoTab = (RadioGroup) findViewById(R.id.rg_two_tab);
		rbLeftTab = (RadioButton) findViewById(R.id.rb_left_tab);
		rbRightTab = (RadioButton) findViewById(R.id.rb_right_tab);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		// The adapter is built on the child fragment manager, but it is not set on mViewPager
		// here.
		mPagerAdapter = new FragStatePagerAdapter(getChildFragmentManager(), mActivity);
		rgTwoTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The hook runs before the pager moves. A swipe checks a button, which re-enters
				// this listener and calls setCurrentItem with the page already shown.
				onTabChanged(checkedId);
				switch (checkedId) {
					case R.id.rb_left_tab:
						// These guards count the pager's child views. The left tab needs at least
						// one child and the right tab at least two before the page changes.
						if (mViewPager.getChildCount() > 0) {
							mViewPager.setCurrentItem(0);
						}
						break;
					case R.id.rb_right_tab:
						if (mViewPager.getChildCount() > 1) {
							mViewPager.setCurrentItem(1);
						}
						break;
				}
			}
		});

		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				switch (position) {
					case 0:
						rbLeftTab.setChecked(true);
						break;
					case 1:
						rbRightTab.setChecked(true);
						break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * 切换tab，进行刷新页面逻辑
	 * 
	 * @param id
	 *            中radiobutton的id
	 */
	protected void onTabChanged(int id) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		addContentView(R.layout.base_two_view_fragment);
		// initView must run before initData so that subclass code finds the views and
		// mPagerAdapter already created.
		initView();
		initData();
		return mMainView;
	}
}
