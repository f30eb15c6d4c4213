/*
 * Contact-list adapter whose rows show a name and every mobile number, with a letter header on the
 * first row of each group. Groups are keyed by the first character of each SortModel's sort
 * letters. getSectionForPosition returns that character as an int, and getPositionForSection scans
 * for the first row whose upper-cased character matches. updateListView replaces the list and
 * redraws.
 */
package com.tellanix.m.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.widget.bankSortView.SortModel;

import java.util.List;

/**
 * Phone 排序适配器
 */
public class PhoneSortAdapter extends BaseAdapter implements SectionIndexer {
    private List<SortModel> list = null;
    private Context mContext;

    public PhoneSortAdapter(Context mContext, List<SortModel> list) {
        this.mContext = mContext;
        this.list = list;
    }


    /**
     * Replaces the reference instead of copying it; the list must not be null, since getCount
     * reads its size.
     */
    public void updateListView(List<SortModel> list){
        this.list = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder = null;
        final SortModel mContent = list.get(position);
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_view_phone_sort, null);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.text_title);
            viewHolder.tvPhone = (TextView) view.findViewById(R.id.text_phone);
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.alpha);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        //根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);
        // For sort letters "B" the section is 66, and the header shows only on the first "B" row.
        // A lower-case first letter gives a section that never equals an upper-cased character, so
        // -1 comes back and no header is shown.
        int sectionPosition = getPositionForSection(section);
        //如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == sectionPosition) {
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(mContent.getSortLetters());
        }else{
            viewHolder.tvLetter.setVisibility(View.GONE);
        }

        viewHolder.tvTitle.setText(mContent.getName());
        String phone = "";
        int size = mContent.getMobileList().size();
        // Joins the numbers with newlines and adds none after the last: 111 and 222 give "111", a
        // newline, then "222". An empty list gives an empty string.
        for(int i = 0;i<size;i++){
            phone += (i == size-1?mContent.getMobileList().get(i):mContent.getMobileList().get(i)+"\n");
        }
        viewHolder.tvPhone.setText(phone);
        return view;
    }


    final static class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
        TextView tvPhone;
    }


    public Object[] getSections() {
        // Returns null; only the position and section lookups are implemented.
        return null;
    }

    public int getPositionForSection(int sectionIndex) {
        // A linear scan on every call, so each getView costs time proportional to the list size.
        // Empty sort letters throw at charAt(0).
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }


    public int getSectionForPosition(int position) {
        return list.get(position).getSortLetters().charAt(0);
    }

    /**
     * Returns the upper-cased first non-blank character when it is A to Z, else "#": " zhang"
     * gives "Z" and "3x" gives "#". A blank or empty string makes substring throw.
     */
    public String getAlpha(String str) {
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

}
