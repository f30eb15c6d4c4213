/*
 * Adapter base that ignores null when unregistering a data-set observer and passes any other
 * observer to BaseAdapter.
 */
package com.tellanix.m.base.adapter;

import android.database.DataSetObserver;
import android.widget.BaseAdapter;

/**
 * BaseAdatper
 */
public abstract class MBaseAdatper extends BaseAdapter {


    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
