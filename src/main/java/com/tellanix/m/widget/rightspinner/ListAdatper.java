/*
 * Serves a list of strings to a single-choice list. getView fills a recycled or newly inflated row
 * with the string at that position and marks the row whose string equals the current one.
 * notifyDataSetChanged(String) replaces the current string and redraws the rows.
 */
package com.tellanix.m.widget.rightspinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanix.m.R;

import java.util.List;

/**
 * 单选对话框列表的适配器：每行一个字符串，与当前值相同的行打勾
 */
class ListAdatper extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final List<String> mDataList;
    private String mCurrentStr;

    /**
     * Keeps the caller's list itself, so changes to it show after a notify. A null currentStr
     * leaves every row unchecked.
     */
    ListAdatper(Context context, List<String> dataList, String currentStr) {
        mInflater = LayoutInflater.from(context);
        mDataList = dataList;
        mCurrentStr = currentStr;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public String getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids run from 0 to getCount()-1.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates without attaching, because the list adds the row itself.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.right_dialog_list_item, parent, false);
        }
        String text = mDataList.get(position);
        ((TextView) convertView.findViewById(R.id.right_dialog_item_text)).setText(text);
        // The check is set on every call because a reused row may still carry the mark from
        // another position. Rows match by string value, so every duplicate of the current string
        // is marked.
        ImageView check = (ImageView) convertView.findViewById(R.id.right_dialog_item_check);
        // INVISIBLE keeps every row the same width.
        check.setVisibility(text.equals(mCurrentStr) ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    /**
     * 刷新数据
     *
     * @param currentStr 当前选中的字符串
     */
    public void notifyDataSetChanged(String currentStr) {
        // Stored before notifying, since the redraw that follows reads it in getView.
        mCurrentStr = currentStr;
        super.notifyDataSetChanged();
    }
}
