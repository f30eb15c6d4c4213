/*
 * Abstract list-adapter base that holds a context, an inflater built from that context and an
 * optional list of string maps for subclasses.
 */
package com.tellanix.m.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Map;

public abstract class CommAdapter extends BaseAdapter {


    protected LayoutInflater inflater;
    protected Context context;
    protected List<Map<String, String>> data;

    public CommAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The one-argument form leaves data null for subclasses to fill.
     */
    public CommAdapter(Context context, List<Map<String, String>> data) {
        this(context);
        this.data = data;
    }


}
