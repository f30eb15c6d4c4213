package com.tellanix.m.widget.bankSortView;

import android.content.Context;

import java.util.List;

/**
 * Letter-indexed city list; rows and sections work as in SortAdapter.
 */
public class CitySortAdapter extends SortAdapter {

    public CitySortAdapter(Context mContext, List<SortModel> list) {
        super(mContext, list);
    }
}
