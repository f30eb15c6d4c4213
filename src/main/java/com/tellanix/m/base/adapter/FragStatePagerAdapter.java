/*
 * ViewPager adapter that builds each page from a registered fragment class and argument bundle,
 * caching the built fragments by position in weak references. addTab lists the pages.
 * instantiateItem and getItem first return a cached fragment that is still alive, and destroyItem
 * clears the cache entry after the base class removes a page. setPrimaryItem records the visible
 * page, which getCurrentFragment returns.
 */
package com.tellanix.m.base.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.tellanix.m.base.fragment.BizFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * ViewPager fragment自定义adapter
 */
public class FragStatePagerAdapter extends FragmentStatePagerAdapter {


    /**
     * Null until the first setPrimaryItem call.
     */
    private BizFragment currentFragment = null;

    private ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
    private Context mContext;
    /**
     * Weak references let a page's fragment be collected without this cache keeping it alive.
     */
    private SparseArray<WeakReference<Fragment>> mFragmentArray = new SparseArray<WeakReference<Fragment>>();

    /**
     * 记录Fragment描述的Bean类
     */
    class TabInfo{
        private Class<?> clazz;
        private Bundle args;
        private String tag;
        TabInfo(Class<?> _class,Bundle _args,String _tag){
            this.clazz = _class;
            this.args = _args;
            this.tag = _tag;
        }
    }

    public FragStatePagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
    }



    /**
     * Tabs added after the pager is attached need notifyDataSetChanged, as with any PagerAdapter
     * whose count changes.
     */
    public void addTab(Class<?> clazz, Bundle args, String tag) {
        TabInfo info = new TabInfo(clazz, args,tag);
        mTabs.add(info);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        WeakReference<Fragment> reference = mFragmentArray.get(position);
        if (reference != null) {
            // Clearing the reference makes the next instantiateItem for this position create a
            // fresh fragment.
            reference.clear();
        }
    }



    @Override
    public int getCount() {
        return mTabs.size();
    }


    /**
     * 获取当前显示的 Fragment
     * @return BizFragment
     */
    public BizFragment getCurrentFragment() {
        return currentFragment;
    }


    /**
     * find fragment position
     * @param fragmentClass fragment class type
     * @return return Fragment position
     */
    public int getFragmentItem(Class<?> fragmentClass){
        int index = -1;
        for (int i =0;i<mTabs.size();i++){
            // Compares Class objects by identity, so a subclass of the wanted class does not
            // match; -1 means no tab uses the class.
            if (mTabs.get(i).clazz == fragmentClass) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public Fragment getItem(int index) {
        WeakReference<Fragment> reference = mFragmentArray.get(index);
        if (reference != null && reference.get() != null) {
            return reference.get();
        }
        TabInfo tabInfo = mTabs.get(index);
        // Creates the fragment by class name with the tab's bundle as arguments, so each class
        // needs a public no-argument constructor.
        return Fragment.instantiate(mContext, tabInfo.clazz.getName(), tabInfo.args);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabs.get(position).tag;
    }


    public TabInfo getTabInfo(int position){
        return mTabs.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        WeakReference<Fragment> reference = mFragmentArray.get(position);
        // A live cached fragment is returned without going through the base class.
        if (reference != null && reference.get() != null) {
            return reference.get();
        }
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mFragmentArray.put(position, new WeakReference<Fragment>(fragment));
        return fragment;
    }


    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The cast requires every tab class to extend BizFragment; otherwise this throws
        // ClassCastException.
        currentFragment=(BizFragment)object;
    }
}
