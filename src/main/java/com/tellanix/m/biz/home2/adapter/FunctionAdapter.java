/*
 * Binds a list of FunctionItem entries to a RecyclerView as function shortcuts, each with an icon,
 * a title and an optional new-item dot. The dot's state lives in preferences under the key id plus
 * updateDate. bindFunction reads that key with a default of true, and a click on a flagged item
 * writes false and redraws the list. The dot therefore stays hidden until the item arrives with a
 * different updateDate. Icons come from a fixed drawable, from a resource id held in the item's
 * type, or from an image URL loaded through ImageUtil.
 */
package com.tellanix.m.biz.home2.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.biz.allfunction.FunctionItem;
import com.tellanix.m.http.image.ImageUtil;
import com.tellanix.m.prefs.PrefsUtil;
import com.tellanix.m.utils.StringUtil;

import java.util.List;

public class FunctionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "c";
    private LayoutInflater inflater;
    private List<FunctionItem> items;
    /**
     * When this is false, loadIcon ignores the item's main remote icon and uses its plain icon
     * URL.
     */
    private boolean showRemoteIcon = false;
    private Context context;

    public FunctionAdapter(Context context, List<FunctionItem> mData, boolean showRemoteIcon) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = mData;
        this.showRemoteIcon = showRemoteIcon;
        // With stable ids, RecyclerView relies on getItemId, which returns each item's timestamp,
        // so those timestamps should be distinct within the list.
        setHasStableIds(true);
    }

    private class FunctionHolder extends RecyclerView.ViewHolder {
        ImageView newDot;

        TextView title;
        ImageView icon;

        public FunctionHolder(View v) {
            super(v);
            newDot = (ImageView) v.findViewById(R.id.iv_new_dot);
            icon = (ImageView) v.findViewById(R.id.iv_fun_icon);
            title = (TextView) v.findViewById(R.id.tv_fun_title);
        }
    }

    private void bindFunction(FunctionHolder holder, int position, FunctionItem item) {
        String id = item.getId();
        String newFlag = item.getNewFlag();
        String updateDate = item.getUpdateDate();

        // The default of true means an item flagged as new shows its dot until a click stores
        // false under this same key.
        boolean showNewDot = PrefsUtil.getBoolean2(context, id + updateDate, true);
        if ("1".equals(newFlag) && showNewDot) {
            holder.newDot.setVisibility(View.VISIBLE);
        } else {
            holder.newDot.setVisibility(View.GONE);
        }

        // 展示文字
        String funName = item.getName();
        holder.title.setText(funName);

        // 判断是否是展示全部菜单功能
        if ("SHOW_ALL_FUN".equals(id)) {
            holder.icon.setImageResource(R.drawable.new_home_allfun);
        } else { // 判断本地产品图片
            int type = item.getType();
            if ((type == 0) || (type == -1)) { // 0、-1时加载网络图标
                loadIcon(holder, item);
            } else { // 显示定义的图片
                // Any type other than 0 or -1 goes straight to setImageResource, so it must be a
                // valid drawable resource id.
                holder.icon.setImageResource(type);
            }
        }
    }

    //(如果不允许显示第三方图标显示底部默认图标)，显示灰色默认图标
    private void loadIcon(FunctionHolder holder, FunctionItem item) {
        String icon2x = item.getIconMain();//第三方图标
        String icon = item.getIcon();//默认图标
        if (!showRemoteIcon || StringUtil.isNullOrEmpty(icon2x)) {//不允许显示第三方图标/第三方图标为空
            loadImage(holder, icon);
        } else {
            // ImageUtil is given bg_allfun_default as the default drawable for this view, the same
            // one loadImage passes.
            ImageUtil.showImage(context, icon2x, holder.icon, context.getResources().getDrawable(R.drawable.bg_allfun_default));
        }
    }

    private void loadImage(FunctionHolder holder, String icon) {
        // An empty icon URL leaves the image view untouched, so it keeps whatever image it already
        // shows.
        if (!StringUtil.isNullOrEmpty(icon)) {
            ImageUtil.showImage(context, icon, holder.icon, context.getResources().getDrawable(R.drawable.bg_allfun_default));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the item's level, but onCreateViewHolder does not branch on the view type and
        // always builds a FunctionHolder.
        return items.get(position).getLevel();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = inflater.inflate(R.layout.all_function_adapter_home, parent, false);
        FunctionHolder holder = new FunctionHolder(convertView);
        return holder;
    }

    /**
     * A listener is attached only if one was registered before binding. The position is fixed at
     * bind time and is used to look up the item when the row is clicked.
     */
    private void setClickListener(final RecyclerView.ViewHolder holder, final int position) {
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FunctionItem item = items.get(position);
                    // Only items flagged as new update the preference; notifyDataSetChanged then
                    // rebinds every row, so this item's dot disappears.
                    if (("1").equals(item.getNewFlag())) {
                        String id = item.getId();
                        String updateDate = item.getUpdateDate();
                        PrefsUtil.putBoolean(context, id + updateDate, false);
                        notifyDataSetChanged();
                    }
                    listener.onItemClick(v, position, getItemId(position), v.getTag());
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Marking the holder non-recyclable keeps RecyclerView from returning it to its pool for
        // reuse by another position.
        viewHolder.setIsRecyclable(false);
        final FunctionItem item = items.get(position);
        setClickListener(viewHolder, position);
        getItemViewType(position);
        if (viewHolder instanceof FunctionHolder) {
            bindFunction((FunctionHolder) viewHolder, position, item);
        }
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        // The item's timestamp is used as its stable id.
        return items.get(position).getTimestamp();
    }

    public static interface OnItemClickListener {
        void onItemClick(View v, int position, long id, Object data);
    }

}
