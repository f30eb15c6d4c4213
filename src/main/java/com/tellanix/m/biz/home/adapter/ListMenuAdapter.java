/*
 * Shows LeftMenuBean items as list rows, each an icon and a name. The row at selectedIndex is
 * flagged by calling setSelected on both of its views. Rows are inflated once, and their views are
 * cached in a ListHolder tag. A change of selection notifies the list only when the index actually
 * differs.
 */
package com.tellanix.m.biz.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.activity.LeftMenuBean;

import java.util.List;

/**
 *
 * @ClassName: ListMenuAdapter
 */
public class ListMenuAdapter extends BaseAdapter {

    private List<LeftMenuBean> menuItems;
    private LayoutInflater inflater;
    /**
     * Row 0 starts as selected.
     */
    private int selectedIndex = 0;

    /**
     * 构造函数
     *
     * @param menuItems 菜单列表
     * @param context   上下文
     */
    public ListMenuAdapter(List<LeftMenuBean> menuItems, Context context) {
        this.menuItems = menuItems;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 根据列表中位置获取图标id
     *
     * @param position 列表中位置
     * @return 图标id
     */
    public int getIconAt(int position) {
        return this.menuItems.get(position).getIconId();
    }

    /**
     * 设置选中值
     *
     * @param selectedIndex 选中值
     */
    public void setSelectedIndex(int selectedIndex) {
        // Skips notifyDataSetChanged when the same index is set again, so an unchanged selection
        // does not rebind every row.
        if (this.selectedIndex != selectedIndex) {
            this.selectedIndex = selectedIndex;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return menuItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Uses the item's icon resource id as its row id, so two items with the same icon share an
        // id.
        return menuItems.get(position).getIconId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListHolder holder;
        LeftMenuBean bean = menuItems.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.left_menu_list, null);
            holder = new ListHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ListHolder) convertView.getTag();
        }

        holder.icon.setImageResource(bean.getIconId());
        holder.name.setText(bean.getName());

        boolean isSelected = (selectedIndex == position);
        holder.icon.setSelected(isSelected);
        holder.name.setSelected(isSelected);
        return convertView;
    }

    class ListHolder {
        protected ImageView icon;
        protected TextView name;
    }

}
