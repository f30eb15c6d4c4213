/*
 * Renders FunctionItem lists in a RecyclerView, using a heading layout for level 1, a third-level
 * layout for level 3 and a grid cell for every other level, including the default 0 of items that
 * never got a level. Grid cells show a name, an icon taken from a drawable resource or a remote
 * URL, and a new-function dot that stays until the item is tapped. The dot is tracked through
 * PrefsUtil under a key made of the item id joined with its update date. Clicks go to the single
 * listener set through setOnItemClickListener, and only holders bound after it is set get click
 * handlers.
 */
package com.tellanix.m.biz.allfunction;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.http.image.ImageUtil;
import com.tellanix.m.prefs.PrefsUtil;
import com.tellanix.m.utils.StringUtil;

import java.util.List;

public class FunctionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "d";

    private Context context;
    private LayoutInflater inflater;
    private List<FunctionItem> items;
    private OnItemClickListener itemClickListener;
    private boolean useRemoteIcon = false;

    public FunctionAdapter(Context context, List<FunctionItem> items) {
        this(context, items, false);
    }

    public FunctionAdapter(Context context, List<FunctionItem> items, boolean useRemoteIcon) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.useRemoteIcon = useRemoteIcon;
        // Stable ids come from FunctionItem.getTimestamp, which differs for each item instance.
        setHasStableIds(true);
    }

    @Override
    public int getItemViewType(int position) {
        // The level doubles as the view type that onCreateViewHolder reads.
        return items.get(position).getLevel();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getTimestamp();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 1) {
            View contentView = inflater.inflate(R.layout.all_function_adapter_title, parent, false);
            holder = new TitleViewHolder(contentView);
        } else if (viewType == 3) {
            View contentView = inflater.inflate(R.layout.all_function_adapter_third, parent, false);
            holder = new GridViewHolder(contentView);
        } else {
            View contentView = inflater.inflate(R.layout.all_function_adapter_grid, parent, false);
            holder = new GridViewHolder(contentView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders are kept out of the recycle pool, so each bound view keeps its own listener and
        // image rather than being rebound for another item.
        holder.setIsRecyclable(false);
        FunctionItem item = items.get(position);
        bindClick(holder, position);

        if (getItemViewType(position) == 1) {
            if (holder instanceof TitleViewHolder) {
                bindTitleItem((TitleViewHolder) holder, position, item);
            }
        } else if (holder instanceof GridViewHolder) {
            bindGridItem((GridViewHolder) holder, position, item);
        }
    }

    /**
     * 网格功能项
     */
    private class GridViewHolder extends RecyclerView.ViewHolder {
        ImageView newDot;
        ImageView icon;
        TextView title;

        public GridViewHolder(View itemView) {
            super(itemView);
            newDot = (ImageView) itemView.findViewById(R.id.iv_new_dot);
            icon = (ImageView) itemView.findViewById(R.id.iv_fun_icon);
            title = (TextView) itemView.findViewById(R.id.tv_fun_title);
        }
    }

    /**
     * 一级标题项
     */
    private class TitleViewHolder extends RecyclerView.ViewHolder {
        View grayView;
        TextView title;

        public TitleViewHolder(View itemView) {
            super(itemView);
            grayView = itemView.findViewById(R.id.view_gray);
            title = (TextView) itemView.findViewById(R.id.tv_fun_title);
        }
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Receives the clicked view, the adapter position, the stable id and the clicked view's tag.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, long id, Object data);
    }

    private void bindGridItem(GridViewHolder holder, final int position, FunctionItem data) {
        String id = data.getId();
        String isNew = data.getNewFlag();
        String updateDate = data.getUpdateDate();

        // The preference defaults to true, so the dot shows for any item flagged "1" until
        // bindClick writes false. Example: id A0100 with update date X uses the key A0100X; a new
        // update date gives a new key, and the dot returns.
        boolean flag = PrefsUtil.getBoolean2(context, id + updateDate, true);
        if ("1".equals(isNew) && flag) {
            holder.newDot.setVisibility(View.VISIBLE);
        } else {
            holder.newDot.setVisibility(View.GONE);
        }

        String name = data.getName();
        holder.title.setText(name);

        if ("SHOW_ALL_FUN".equals(id)) {
            holder.icon.setImageResource(R.drawable.new_home_allfun);
        } else {
            int type = data.getType();
            // A type other than 0 or -1 is used directly as a drawable resource id; the parser
            // never sets a type, so parsed items take the URL path.
            if (type != 0 && type != -1) {
                holder.icon.setImageResource(type);
            } else {
                loadItemIcon(holder, data);
            }
        }
    }

    private void bindTitleItem(TitleViewHolder holder, final int position, FunctionItem data) {
        // The gray separator is hidden only above the first heading.
        holder.grayView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        String name = data.getName();
        holder.title.setText(name);
    }

    private void bindClick(RecyclerView.ViewHolder holder, final int position) {
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured when the holder was bound.
                    FunctionItem item = items.get(position);
                    String isNew = item.getNewFlag();
                    if ("1".equals(isNew)) {
                        //记录已点击，不再显示新功能标记
                        String id = item.getId();
                        String updateDate = item.getUpdateDate();
                        PrefsUtil.putBoolean(context, id + updateDate, false);
                        // Rebinding every row makes bindGridItem read the cleared preference and
                        // hide the dot.
                        notifyDataSetChanged();
                    }

                    itemClickListener.onItemClick(v, position, getItemId(position), v.getTag());
                }
            });
        }
    }

    /**
     * 加载功能项图标
     * @param holder
     * @param item
     */
    private void loadItemIcon(GridViewHolder holder, FunctionItem item) {
        String iconMain = item.getIconMain();
        String icon = item.getIcon();

        // The main icon is preferred only by adapters built with useRemoteIcon true; the
        // two-argument constructor always uses the plain icon.
        if (useRemoteIcon && !StringUtil.isNullOrEmpty(iconMain)) {
            loadImageUrl(holder, iconMain);
        } else {
            loadImageUrl(holder, icon);
        }
    }

    /**
     * 远程加载图标函数
     * @param holder
     */
    private void loadImageUrl(GridViewHolder holder, String iconUrl) {
        // An empty URL leaves the ImageView untouched; otherwise the default drawable is passed to
        // ImageUtil.showImage along with the URL.
        if (!StringUtil.isNullOrEmpty(iconUrl)) {
            //请求远程图标的接口地址需要判空
            ImageUtil.showImage(context, iconUrl, holder.icon,
                    context.getResources().getDrawable(R.drawable.bg_allfun_default));
        }
    }
}
