/*
 * Binds a list of string maps to the rows of an advice history list. Each row shows an advice text
 * with its date and, when present, a reply with its date. Each row is built once, and its child
 * views are cached in a ViewHolder stored as the view's tag, so scrolling rebinds the cached
 * fields instead of searching the layout again.
 */
package com.tellanix.m.biz.advice.detail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.adapter.CommAdapter;
import com.tellanix.m.utils.DataUtil;

import java.util.List;
import java.util.Map;

public class AdviceAdapter extends CommAdapter {

    public AdviceAdapter(Context context, List<Map<String, String>> data) {
        super(context, data);

    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View cView, final ViewGroup parent) {

        ViewHolder holder;

        // A null convertView means no row is available for reuse, so the row layout is inflated
        // and its views are looked up once; otherwise the holder saved in the tag is reused.
        if (cView == null) {
            cView = inflater.inflate(R.layout.advice_detail_item, null);
            holder = new ViewHolder();

            holder.tvAdvice = (TextView) cView.findViewById(R.id.tv_my_advice);
            holder.tvAdviceTime = (TextView) cView.findViewById(R.id.tv_my_advice_time);
            holder.tvDetailBack = (TextView) cView.findViewById(R.id.tv_detail_back);
            holder.tvDetailBackTime = (TextView) cView.findViewById(R.id.tv_detail_back_time);
            holder.rlDetailBack = (RelativeLayout) cView.findViewById(R.id.rl_detail_back);
            holder.adviceLine = (TextView) cView.findViewById(R.id.advice_line);
            cView.setTag(holder);
        } else {
            holder = (ViewHolder) cView.getTag();
        }
        Map<String, String> itemMap = data.get(position);
        holder.tvAdvice.setText(itemMap.get("advice"));
        holder.tvAdviceTime.setText(DataUtil.getYYYY_MM_DD(itemMap.get("adviceTime")));
        // A missing "reply" key also reads as null. Both branches set visibility explicitly
        // because a reused row may still carry the state of the item it showed before.
        if (itemMap.get("reply") == null) {
            holder.rlDetailBack.setVisibility(View.GONE);
            holder.tvDetailBack.setVisibility(View.GONE);
            holder.adviceLine.setVisibility(View.GONE);
        } else {
            holder.rlDetailBack.setVisibility(View.VISIBLE);
            holder.tvDetailBack.setVisibility(View.VISIBLE);
            holder.adviceLine.setVisibility(View.VISIBLE);
            holder.tvDetailBack.setText(itemMap.get("reply"));
            holder.tvDetailBackTime.setText(DataUtil.getYYYY_MM_DD(itemMap.get("replyTime")));
        }

        return cView;
    }

    class ViewHolder {
        TextView tvAdvice;
        TextView tvAdviceTime;
        TextView tvDetailBack;
        RelativeLayout rlDetailBack;
        TextView adviceLine;
        TextView tvDetailBackTime;
    }
}
