/*
 * Base adapter over a list of string-keyed maps that also tracks a selected row index and a
 * current display string. RightDialog2 records taps through setPosition and reads them back
 * through getPosition.
 */
package com.tellanix.m.widget.rightspinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Map;

/**
 * 对话框List的适配器
 */
public class MListAdapter extends BaseAdapter {

    protected Context context;
    protected LayoutInflater mInflater;
    protected List<Map<String, Object>> mDataList;
    protected String mCurrentStr;
    /**
     * -1 means no row is selected; in that case RightDialog2's bottom button reports null.
     */
    protected int position = -1;

    public MListAdapter(Context context, List<Map<String, Object>> list,
                        String currentStr) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.mDataList = list;
        this.mCurrentStr = currentStr;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Map<String, Object> getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Returns the recycled view unchanged; this class builds no row views itself.
        return view;
    }

    /**
     * 刷新数据
     *
     * @param currentStr
     *            TextView上要显示的字符串
     */
    public void notifyDataSetChanged(String currentStr) {
        // The string is stored before notifying, so views rebuilt in response to the notification
        // can read the new value.
        mCurrentStr = currentStr;
        super.notifyDataSetChanged();
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
