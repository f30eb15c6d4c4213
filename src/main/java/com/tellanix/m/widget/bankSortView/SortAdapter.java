/*
 * Backs a ListView of SortModel rows and implements SectionIndexer with section numbers that are
 * the upper-cased first character of each row's sort letters. getView combines
 * getSectionForPosition and getPositionForSection to tell whether a row starts its section. For
 * that reason the list must already be grouped by section, or a title shows only above the first
 * group of each letter.
 */
package com.tellanix.m.widget.bankSortView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.tellanix.m.R;

import java.util.List;

/**
 * Letter-indexed list of names (banks). The first row of each section shows the section title
 * above the name.
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {

    private List<SortModel> list;
    private Context mContext;

    public SortAdapter(Context mContext, List<SortModel> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * Keeps the given list itself, not a copy.
     */
    public void updateListView(List<SortModel> list) {
        // Because the list is held by reference, later changes made to it show only after
        // notifyDataSetChanged runs again.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        SortModel model = list.get(position);
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.widget_sort_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.alpha);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.text_title);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The section title shows only on the first row of its section.
        if (position == getPositionForSection(getSectionForPosition(position))) {
            // Example: rows with letters "A", "A", "B" give sections 'A', 'A', 'B', and
            // getPositionForSection('A') is 0, so only rows 0 and 2 get a title. A row without
            // letters maps to '#', but the search skips such rows, so it never shows a title.
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(model.getSortLetters());
        } else {
            // Set on every bind, because a recycled row may still show an earlier title.
            viewHolder.tvLetter.setVisibility(View.GONE);
        }
        viewHolder.tvTitle.setText(model.getName());
        return view;
    }

    static final class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
    }

    /**
     * First row whose section title starts with the given character, or -1 if none does.
     */
    @Override
    public int getPositionForSection(int section) {
        // This is a linear scan on each call, and getView makes one for every row it binds.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            if (sortStr != null && sortStr.length() > 0
                    && sortStr.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        String sortStr = list.get(position).getSortLetters();
        // The char is widened to int, so sections are character codes; 'B', for example, is 66.
        return sortStr == null || sortStr.length() == 0 ? '#' : sortStr.toUpperCase().charAt(0);
    }

    @Override
    public Object[] getSections() {
        return null;
    }
}
