/*
 * Binds fund product records, each a string map, to home-screen rows showing the code, type, short
 * name and promotional text, and reuses recycled rows through a holder kept in the view's tag.
 */
package com.tellanix.m.biz.fund.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.adapter.MBaseAdatper;
import com.tellanix.m.biz.fund.FundDictionary;

import java.util.List;
import java.util.Map;

/**
 * Description : 基金产品列表适配器
 */
public class ProductAdapter extends MBaseAdatper {

    private Context context;

    /**
     * Held by reference; FundHomeFragment may pass a six-item subList view of its own product list
     * here.
     */
    private List<Map<String, String>> items;

    public ProductAdapter(Context context, List<Map<String, String>> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id, so ids follow positions rather than products.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // With no recycled row, the layout is inflated and its four TextViews are cached on the
        // tag. A recycled row reuses that holder without calling findViewById again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fund_home_product_item, null);
            viewHolder = new ViewHolder();
            viewHolder.fundCodeView = (TextView) convertView.findViewById(R.id.tv_fund_code);
            viewHolder.fundTypeView = (TextView) convertView.findViewById(R.id.tv_fund_type);
            viewHolder.shortNameView = (TextView) convertView.findViewById(R.id.tv_fund_short_name);
            viewHolder.commentView = (TextView) convertView.findViewById(R.id.tv_fund_comment);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Map<String, String> item = items.get(position);
        viewHolder.fundCodeView.setText(item.get("prdCode"));
        viewHolder.shortNameView.setText(item.get("shortName"));
        // The prdAttr code is not shown directly. It is looked up in
        // FundDictionary.fundTypeShortNames, so the row shows the short name mapped to that code.
        String fundType = item.get("prdAttr");
        viewHolder.fundTypeView.setText(FundDictionary.fundTypeShortNames.get(fundType));

        viewHolder.commentView.setText(item.get("adverCopy"));

        return convertView;
    }

    private class ViewHolder {
        TextView fundCodeView;

        TextView fundTypeView;

        TextView shortNameView;

        TextView commentView;
    }
}
