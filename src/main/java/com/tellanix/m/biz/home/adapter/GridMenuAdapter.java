/*
 * Shows LeftMenuBean items as grid cells, each an icon and a name. The cell at selectedIndex is
 * marked by calling setSelected on both of its views. Each cell view is inflated once, and its
 * ImageView and TextView are cached in a GridHolder tag for reuse. setSelectedIndex stores the new
 * index and rebinds all cells.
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
 * @ClassName: GridMenuAdapter
 */
public class GridMenuAdapter extends BaseAdapter {

    private List<LeftMenuBean> menuItems;
    private LayoutInflater inflater;
    /**
     * Starts at 0, so the first cell shows as selected until setSelectedIndex is called. An index
     * outside 0 to count-1 leaves no cell selected.
     */
    private int selectedIndex;

    /**
     * 构造函数
     *
     * @param menuItems 菜单列表
     * @param context   上下文
     */
    public GridMenuAdapter(List<LeftMenuBean> menuItems, Context context) {
        this.menuItems = menuItems;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 根据列表中位置获取图标id
     *
     * @param location 列表中位置
     * @return 图标id
     */
    public int getIconAt(int location) {
        return this.menuItems.get(location).getIconId();
    }

    /**
     * 设置列表中选中项目索引
     *
     * @param index 索引
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        // Rebinds every cell even when the index is unchanged, unlike
        // ListMenuAdapter.setSelectedIndex.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return menuItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the bean; getIconAt reads from the bean list instead.
        // getItemId below gives 0 for every cell, so ids cannot tell cells apart.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridHolder holder;
        LeftMenuBean bean = menuItems.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.left_menu_grid, null);
            holder = new GridHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (GridHolder) convertView.getTag();
        }

        holder.icon.setImageResource(bean.getIconId());
        holder.name.setText(bean.getName());

        // Set on every bind, so a recycled cell clears the selected state left over from its
        // previous position.
        boolean isSelected = (selectedIndex == position);
        holder.icon.setSelected(isSelected);
        holder.name.setSelected(isSelected);
        return convertView;
    }

    class GridHolder {
        private ImageView icon;
        private TextView name;
    }
}
