/*
 * Shows exactly three fund rows in a RecyclerView: short lists are padded with placeholder entries
 * and longer ones are cut to their first three. Each row's map decides its view type. Maps holding
 * KEY_EMPTY set to VALUE_EMPTY are type 1 and get the empty layout; all others are type 2 and show
 * a shortened fund name and its nav text. Only type 2 rows are bound and given the click listener,
 * which reports the position and the default item id.
 */
package com.tellanix.m.biz.home2.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "d";
    private LayoutInflater inflater;
    private List<Map<String, String>> items;

    private Context context;

    public FundAdapter(Context context, List<Map<String, String>> mData) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        // Padding is appended to the list passed in, so a non-null caller list itself grows to
        // three entries; a null list is replaced by a new one. The same placeholder map instance
        // is added each time, e.g. one fund plus two references to one map.
        if (mData == null || mData.size() == 0) {
            mData = mData == null ? new ArrayList<Map<String, String>>() : mData;
            Map<String, String> map = new HashMap<String, String>();
            map.put("KEY_EMPTY", "VALUE_EMPTY");
            mData.add(map);
            mData.add(map);
            mData.add(map);
        } else if (mData.size() == 1) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("KEY_EMPTY", "VALUE_EMPTY");
            mData.add(map);
            mData.add(map);
        } else if (mData.size() == 2) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("KEY_EMPTY", "VALUE_EMPTY");
            mData.add(map);
        } else {
            // A list of four or more keeps a subList view of its first three entries.
            mData = mData.subList(0, 3);
        }
        this.items = mData;
    }

    private class EmptyHolder extends RecyclerView.ViewHolder {
        public EmptyHolder(View v) {
            super(v);
        }
    }

    private class FundHolder extends RecyclerView.ViewHolder {
        TextView nav;
        TextView shortName;

        public FundHolder(View v) {
            super(v);
            shortName = (TextView) v.findViewById(R.id.tv_fund_short_name);
            nav = (TextView) v.findViewById(R.id.tv_fund_nav);
        }
    }

    private void bindFund(FundHolder holder, int position, Map<String, String> item) {
        String shortName = item.get("shortName");
        String nav = item.get("nav");

        if (shortName != null && shortName.length() > 4) {
            // A name longer than four characters keeps its first four and gains "...", e.g.
            // "ABCDEFG" becomes "ABCD..."; a null name is passed to setText as is.
            shortName = shortName.substring(0, 4) + "...";
        }

        holder.shortName.setText(shortName);
        holder.nav.setText(nav);
    }

    @Override
    public int getItemViewType(int position) {
        Map<String, String> item = items.get(position);
        // Type 1 marks a placeholder and type 2 a fund; onCreateViewHolder and onBindViewHolder
        // both branch on these two numbers.
        if ("VALUE_EMPTY".equals(item.get("KEY_EMPTY"))) {
            return 1;
        }
        return 2;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View convertView;
        // Any view type other than 2 gets the empty layout and an EmptyHolder.
        if (viewType == 2) {
            convertView = inflater.inflate(R.layout.home_fund_adapter, parent, false);
            holder = new FundHolder(convertView);
        } else {
            convertView = inflater.inflate(R.layout.home_fund_empty_adapter, parent, false);
            holder = new EmptyHolder(convertView);
        }
        return holder;
    }


    private void setClickListener(final RecyclerView.ViewHolder holder, final int position) {
        // A listener is attached only if one was registered before this row was bound, and the
        // click reports the position captured at bind time.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, position, getItemId(position), v.getTag());
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        viewHolder.setIsRecyclable(false);

        Map<String, String> item = items.get(position);

        // Placeholder rows are left unbound and get no click listener.
        if (getItemViewType(position) == 2) {
            setClickListener(viewHolder, position);
            bindFund((FundHolder) viewHolder, position, item);
        }
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        // No stable ids are declared, so this is RecyclerView's default, RecyclerView.NO_ID, which
        // listeners receive as the id.
        return super.getItemId(position);
    }

    public static interface OnItemClickListener {
        void onItemClick(View v, int position, long id, Object data);
    }

}
