/*
 * Feeds a fixed list of fragments to a pager, with page i being fragments.get(i).
 */
package com.tellanix.m.biz.acc.accdetail.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class SelectorPageAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;

    public SelectorPageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // The list is kept by reference, so getItem calls made again for a dropped page receive
        // the same fragment instance.
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

}
