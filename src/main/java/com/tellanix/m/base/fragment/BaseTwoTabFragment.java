/*
 * Base page pairing a two-button radio group with a ViewPager, so that each drives the other.
 * Checking a tab calls onTabChanged and moves the pager. Selecting page 0 or 1 checks the matching
 * tab, which fires the tab listener again. onCreateView adds the layout, runs initView and then
 * the subclass's initData, which therefore runs after mPagerAdapter exists.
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

/**
 * 基础两栏Tab栏
 * 
 */
public abstract class BaseTwoTabFragment extends BizFragment {
	/**
	 * tab框
	 */
	protected RadioGroup rgTwoTab;
	/**
	 * 左边标签
	 */
	protected RadioButton rbLeftTab;
	
	/**
	 * 右边标签
	 */
	protected RadioButton rbRightTab;
	
	protected ViewPager mViewPager;
	
	/**
	 * ViewPager的适配器
	 */
	protected FragStatePagerAdapter mPagerAdapter;
	
	/**
	 * 初始化View
	 * 
	 */
	protected void initView() {
		rgTwoTab = (RadioGroup) findViewById(R.id.rg_two_tab);
		
		rbLeftTab = (RadioButton) findViewById(R.id.rb_left_tab);
		
		rbRightTab = (RadioButton) findViewById(R.id.rb_right_tab);
		
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		
		// Built with the child fragment manager, so the pages are nested in this fragment.
		mPagerAdapter = new FragStatePagerAdapter(getChildFragmentManager(), mActivity);

		rgTwoTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Called on every check change, even when the pager is not moved below.
				onTabChanged(checkedId);
				// The pager moves only when it has enough child views for the target page: at
				// least one for page 0 and at least two for page 1.
				switch (checkedId) {
				case R.id.rb_left_tab:
					// 左边标签 选中
					if (mViewPager.getChildCount() <= 0) {
						return;
					}

					mViewPager.setCurrentItem(0);
					break;
				case R.id.rb_right_tab:
					// 右边标签 选中
					if (mViewPager.getChildCount() <= 1) {
						return;
					}
					mViewPager.setCurrentItem(1);
					break;
				}
			}
		});
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Checking a tab here re-enters the tab listener, which calls onTabChanged and
				// sets the page already shown; pages above 1 leave the tabs as they are.
				switch (arg0) {
				case 0:
					// 左边页 选中
					rbLeftTab.setChecked(true);
					break;
				case 1:
					// 右边页 选中
					rbRightTab.setChecked(true);
					break;

				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});
	}
	
	protected abstract void initData();
	
	/**
	 * Empty hook; override it to react to tab changes.
	 */
	protected void onTabChanged(int checkedId) {}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		addContentView(R.layout.base_two_tab_fragment);
		// initData runs after initView, so the pager and adapter already exist.
		initView();
		initData();
		return mMainView;
	}
}
