/*
 * Serves a list of ready-made views directly. getView ignores convertView and parent and returns
 * the stored view for the position, so the caller creates each view and no row is recycled.
 * setViews swaps in a new list and rebinds.
 */
package com.tellanix.m.biz.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tellanix.m.base.adapter.MBaseAdatper;

import java.util.List;

/**
 * @Package: com.tellanix.m.biz.home.adapter
 * @ClassName: ViewListAdapter
 */
public class ViewListAdapter extends MBaseAdatper {

    private List<View> views;

    private Context context;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param views   view内容
     */
    public ViewListAdapter(Context context, List<View> views) {
        this.views = views;
        this.context = context;
    }

    /**
     * Stores the given list reference and notifies observers, so the list shows the new views.
     */
    public void setViews(List<View> views) {
        this.views = views;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object getItem(int position) {
        return views.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return views.get(position);
    }
}
