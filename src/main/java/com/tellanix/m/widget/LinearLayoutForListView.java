/*
 * Mirrors a BaseAdapter as child views. setAdapter moves the single observer from the old adapter
 * to the new one and binds at once, and every later onChanged or onInvalidated from the adapter
 * reruns the same full rebuild.
 */
package com.tellanix.m.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * Vertical LinearLayout filled from an adapter, one child per item, for short lists inside a
 * ScrollView. The children are rebuilt whenever the adapter reports a change.
 */
public class LinearLayoutForListView extends LinearLayout {

    private BaseAdapter adapter;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            bindLinearLayout();
        }

        @Override
        public void onInvalidated() {
            bindLinearLayout();
        }
    };

    public LinearLayoutForListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(BaseAdapter adapter) {
        // Unregistering first stops a replaced adapter from still rebuilding this layout when its
        // own data changes.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        bindLinearLayout();
    }

    private void bindLinearLayout() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passes null as convertView, so no old row is offered for reuse: each rebuild asks
            // the adapter for all getCount views afresh.
            View v = adapter.getView(i, null, this);
            addView(v);
        }
    }
}
