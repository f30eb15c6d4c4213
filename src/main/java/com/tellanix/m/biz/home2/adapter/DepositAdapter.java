/*
 * Supplies the rows of a home-screen deposit list to an Android list view and shows at most two
 * products. The constructor fixes the row list once: a longer list is cut to its first two
 * entries, and an empty list becomes a single placeholder map, which getView draws with a separate
 * empty layout. For product rows, getView reuses a ViewHolder kept in the view's tag. It fills in
 * the product name, an annual rate passed through trimZeros and setRateText, and three tag texts
 * read from the row map.
 */
package com.tellanix.m.biz.home2.adapter;

import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.activity.BaseActivity;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DepositAdapter extends BaseAdapter {

    /**
     * Rows read by getView; this is null when the constructor got null, and getCount then reports
     * zero rows.
     */
    private List<Map<String, Object>> items;
    private BaseActivity activity;

    public DepositAdapter(BaseActivity activity, List<Map<String, Object>> items) {
        this.activity = activity;
        // subList keeps a view over the caller's list rather than a copy, so the two lists stay
        // linked.
        if (items != null && items.size() > 2) {
            this.items = items.subList(0, 2);
        } else if (items != null && items.size() == 0) {
            // An empty list becomes one map whose KEY_EMPTY entry is VALUE_EMPTY; getView checks
            // for exactly that pair to draw the empty layout, so getCount returns one rather than
            // zero.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("KEY_EMPTY", "VALUE_EMPTY");
            this.items = new ArrayList<Map<String, Object>>();
            this.items.add(map);
        } else {
            this.items = items;
        }
    }


    /**
     * 去掉5.40%中的0
     */
    private String trimZeros(String value) {
        // 只有包含小数点时才去掉末尾的0
        if (value.contains(".") && value.endsWith("0")) {
            // Each recursive call removes one trailing zero while a dot is present, e.g. "5.40" ->
            // "5.4", or "5.00" -> "5.0" -> "5." -> "5" once the next branch drops the bare dot; a
            // value with no dot, such as "100", is returned unchanged.
            return trimZeros(value.substring(0, value.length() - 1));
        } else if (value.endsWith(".")) {
            return value.substring(0, value.length() - 1);
        } else {
            return value;
        }
    }

    /**
     * Callers pass only non-empty rates, because trimZeros calls methods on the value directly;
     * the percent sign is added here after trimming, so "3.250" is shown as "3.25%" in the style
     * MTextSpanUtile.formatSmaller builds.
     */
    private void setRateText(ViewHolder holder, String rate) {
        // 把0去掉
        rate = trimZeros(rate);
        //设置显示多为样式
        SpannableStringBuilder sb = MTextSpanUtile.formatSmaller(rate + "%");
        holder.rateText.setText(sb);
    }

    /**
     * Holds the row's views, looked up once when the layout is inflated and stored as the view's
     * tag, so a reused view skips the findViewById calls.
     */
    private class ViewHolder {
        TextView rateText;//利率内容
        TextView rateTitle;//利率标题
        TextView title;
        TextView tag1;
        TextView tag2;
        TextView tag3;
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Map<String, Object> item = items.get(position);
        // A placeholder row always gets a freshly inflated empty layout with no tag, and the view
        // passed in is not reused.
        if ("VALUE_EMPTY".equals(item.get("KEY_EMPTY"))) {
            view = LayoutInflater.from(activity).inflate(R.layout.home_deposit_empty_adapter, null);
            return view;
        }
        ViewHolder holder = null;
        // A null view means there is no row to recycle; otherwise the view came from an earlier
        // call and carries its ViewHolder in the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.home_deposit_adapter, null);
            holder.rateText = (TextView) view.findViewById(R.id.tv_profit_content);
            holder.rateTitle = (TextView) view.findViewById(R.id.tv_profit_title);
            holder.title = (TextView) view.findViewById(R.id.tv_title);
            holder.tag1 = (TextView) view.findViewById(R.id.tv_tag_1);
            holder.tag2 = (TextView) view.findViewById(R.id.tv_tag_2);
            holder.tag3 = (TextView) view.findViewById(R.id.tv_tag_3);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // 产品名称
        String ncdsName = (String) item.get("ncdsName");
        holder.title.setText(ncdsName);
        // rate => List
        List rateList = (List) item.get("rate");
        holder.rateTitle.setText("年利率");
        // Only the first map in the rate list is read; a missing or empty list, or a blank extRate
        // in that map, shows "--".
        if (rateList != null && rateList.size() > 0) {
            Map<String, String> obj = (Map<String, String>) rateList.get(0);
            String extRate = obj.get("extRate"); //利率
            // 没有利率时显示--
            if (StringUtil.isNullOrEmpty(extRate)) {
                holder.rateText.setText("--");
            } else {
                setRateText(holder, extRate);
            }
        } else {
            holder.rateText.setText("--");
        }
        // tag1
        String ncdsBitCtrl = (String) item.get("ncdsBitCtrl");
        // This is set before the checks so that a recycled row never keeps the previous product's
        // tag1 text.
        holder.tag1.setText("--");
        if (!StringUtil.isNullOrEmpty(ncdsBitCtrl)) {
            // The first character decides tag1 only when the value has at least two characters. A
            // single character, or a first character other than 0 or 1, keeps the "--" set above.
            if (ncdsBitCtrl.length() > 1) {

                String bct = ncdsBitCtrl.substring(0, 1);
                if (bct.equals("0")) {
                    holder.tag1.setText("可转让");
                } else if (bct.equals("1")) {
                    holder.tag1.setText("不可转让");
                }
            }
        } else {
            holder.tag1.setText("--");
        }
        // tag2 起存金额
        String minOpenAmt = (String) item.get("minOpenAmt");
        // The amount goes through StringUtil.setPoint and is then used as the format argument of
        // the home_finance_tag2 string resource.
        minOpenAmt = StringUtil.setPoint(minOpenAmt);
        holder.tag2.setText(
                activity.getString(R.string.home_finance_tag2, minOpenAmt)
        );
        // tag3 可质押
        holder.tag3.setText("可质押");
        return view;
    }
}
