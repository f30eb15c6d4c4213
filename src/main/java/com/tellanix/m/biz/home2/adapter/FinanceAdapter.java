/*
 * Supplies up to two home-screen wealth-product rows to an Android list view, using the same
 * constructor rule as the deposit list. A longer list is cut to its first two entries, and an
 * empty list becomes one KEY_EMPTY placeholder that getView draws with an empty layout. For
 * product rows, getView fills in the name, the product type, the starting amount and a tag chosen
 * by typeNo. It then uses FinancingTypeUtil.isNetValueType to decide the headline figure: the nav
 * value for net-value products, or the modelComment text shortened by setProfitText for all
 * others.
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
import com.tellanix.m.biz.financing.FinancingTypeUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FinanceAdapter extends BaseAdapter {

    /**
     * Row maps of string fields; this is null when the constructor got null, and getCount then
     * reports zero rows.
     */
    private List<Map<String, String>> items;

    private BaseActivity activity;

    public FinanceAdapter(BaseActivity activity, List<Map<String, String>> items) {
        this.activity = activity;
        if (items != null && items.size() > 2) {
            // As with any subList, this is a view over the caller's list, not a copy.
            this.items = items.subList(0, 2);
        } else if (items != null && items.size() == 0) {
            // The single placeholder map is recognised in getView by its KEY_EMPTY/VALUE_EMPTY
            // pair.
            Map<String, String> map = new HashMap<String, String>();
            map.put("KEY_EMPTY", "VALUE_EMPTY");
            this.items = new ArrayList<Map<String, String>>();
            this.items.add(map);
        } else {
            this.items = items;
        }
    }

    /**
     * 设置收益文本
     */
    private void setProfitText(ViewHolder holder, String profit) {
        // 不超过11位时直接全部显示
        if (profit.length() > 11) {
            // Text longer than 11 characters is shortened only when it contains a range separator:
            // the part before the first separator is kept and the rest is replaced by dots. For
            // example, "3.50%-4.800%" (12 characters) becomes "3.50%-...", while "3.50%-4.80%"
            // (11) is shown whole. Long text with no separator is shown unchanged, and when both
            // "-" and "~" appear, "-" is used.
            if (profit.contains("-") || profit.contains("~")) {
                if (profit.contains("-")) {
                    // 检查是否有范围
                    String[] ps = profit.split("-");
                    // If the text starts with the separator, ps[0] is empty and only "-..."
                    // remains.
                    profit = ps[0] + "-...";
                } else {
                    // 检查是否有范围
                    String[] ps = profit.split("~");
                    profit = ps[0] + "~...";
                }
            }
        }
        //设置显示多为样式
        SpannableStringBuilder sb = MTextSpanUtile.formatSmaller(profit);
        holder.profitValue.setText(sb);
    }

    /**
     * Row views looked up once when the layout is inflated and then kept in the view's tag for
     * reuse.
     */
    private class ViewHolder {
        TextView profitValue;
        TextView profitTitle;
        TextView title;
        TextView tag1;
        // 起购金额
        TextView tag2;
        TextView tag4;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Map<String, String> item = items.get(position);
        // Placeholder rows get a new empty layout on every call; convertView is ignored for them.
        if ("VALUE_EMPTY".equals(item.get("KEY_EMPTY"))) {
            View view = LayoutInflater.from(activity).inflate(R.layout.home_finance_empty_adapter, null);
            return view;
        }
        ViewHolder holder = null;
        // A null convertView means a new row must be inflated; otherwise its ViewHolder is read
        // back from the tag set here earlier.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.home_finance_adapter, null);
            holder.profitValue = (TextView) convertView.findViewById(R.id.tv_profit_content);
            holder.profitTitle = (TextView) convertView.findViewById(R.id.tv_profit_title);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tag1 = (TextView) convertView.findViewById(R.id.tv_tag_1);
            holder.tag2 = (TextView) convertView.findViewById(R.id.tv_tag_2);
            holder.tag4 = (TextView) convertView.findViewById(R.id.tv_tag_4);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String prdName = item.get("prdName");
        String prdTemplate = item.get("prdTemplate");
        String pFirstAmt = item.get("pFirstAmt");
        String riskName = item.get("riskName");
        String typeNo = item.get("typeNo");
        String modelComment = item.get("modelComment");
        String nav = item.get("nav");
        holder.title.setText(prdName);
        // The product template decides both this type label and, further down, whether the row
        // shows net value or yield.
        holder.tag1.setText(FinancingTypeUtil.getDisplayType(prdTemplate));
        pFirstAmt = StringUtil.setPoint(pFirstAmt);
        holder.tag2.setText(
                activity.getString(R.string.home_finance_tag2, pFirstAmt)
        );
        // Only typeNo "2" selects the second tag4 string; any other value, including a missing
        // one, uses the first.
        if ("2".equals(typeNo)) {
            holder.tag4.setText(activity.getString(R.string.home_finance_tag4_2));
        } else {
            holder.tag4.setText(activity.getString(R.string.home_finance_tag4_1));
        }
        // Each branch sets both the headline title and the value, so a recycled row keeps nothing
        // from its previous product.
        if (FinancingTypeUtil.isNetValueType(prdTemplate)) {
            // 净值型产品显示净值
            holder.profitTitle.setText(R.string.finance_pub_adapter_profit2);
            if (!StringUtil.isNullOrEmpty(nav)) {
                // The nav value is shown as given, without the span styling that setProfitText
                // applies.
                holder.profitValue.setText(nav);
            } else {
                holder.profitValue.setText("--");
            }

        } else {
            // 其他产品显示收益
            holder.profitTitle.setText(R.string.finance_adapter_profit);
            if (!StringUtil.isNullOrEmpty(modelComment)) {
                // 设置收益文本
                setProfitText(holder, modelComment);
            } else {
                holder.profitValue.setText("--");
            }
        }
        return convertView;
    }
}
