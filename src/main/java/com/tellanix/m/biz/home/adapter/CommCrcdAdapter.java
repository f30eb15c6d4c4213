/*
 * Shows up to three transfer-record maps as list rows, each with a bank logo, an account name, a
 * number line and a transfer-type label. The constructor trims the input to its first three items.
 * getView reuses one ItemHolder tag per row view but looks up the child views again on every bind.
 * Logos come from the shared AppSession.bankLogos map, looked up first by "ubankCode", then by
 * "bankNo", with a default drawable as the last fallback.
 */
package com.tellanix.m.biz.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.adapter.MBaseAdatper;
import com.tellanix.m.biz.tran.AppSession;
import com.tellanix.m.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Package: com.tellanix.m.biz.home.adapter
 * @ClassName: CommCrcdAdapter
 */
public class CommCrcdAdapter extends MBaseAdatper {

    public static final String TAG = "e";

    private List<Map<String, Object>> records = new ArrayList<>();

    private LayoutInflater inflater;
    private Context context;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param list    列表
     */
    public CommCrcdAdapter(Context context, List<Map<String, Object>> list) {
        this.context = context;
        // subList returns a view backed by the caller's list, not a copy. For example, a list of
        // five records gives positions 0 to 2.
        this.records = list.size() > 3 ? list.subList(0, 3) : list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.home_comm_crcd_list_item, null);
            convertView.setTag(new ItemHolder());
        }
        ItemHolder holder = (ItemHolder) convertView.getTag();
        Map<String, Object> tran = records.get(position);
        // Records that StringUtil.isNullOrEmpty rejects return the row as it is, so a recycled
        // view keeps the text and icon it was last bound with.
        if (StringUtil.isNullOrEmpty(tran)) {
            return convertView;
        }

        String accName = (String) tran.get("inAcctName"); // 最新转账账户名
        String accNo = (String) tran.get("toAcctNo"); // 最新转账账户号
        String bankNo = (String) tran.get("bankNo");
        String bankCode = (String) tran.get("ubankCode");
        // 此处放置转账图标

        holder.iconView = (ImageView) convertView.findViewById(R.id.iv_comm_crcd_item);

        // The icon is made visible in all three branches; only the background drawable differs.
        Integer in1 = AppSession.bankLogos.get(bankCode);
        if (in1 != null) {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setBackgroundResource(in1);
        } else {
            Integer in = AppSession.bankLogos.get(bankNo);
            if (in != null) {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setBackgroundResource(in);
            } else {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setBackgroundResource(R.drawable.bank_icon_default);
            }
        }

        holder.nameText = (TextView) convertView.findViewById(R.id.tv_bank_num_comm_crcd_list_item);
        holder.nameText.setText(accName);
        holder.numberText = (TextView) convertView.findViewById(R.id.tv_name_comm_crcd_list_item);
        holder.typeText = (TextView) convertView.findViewById(R.id.tv_type_tran);
        holder.typeText.setVisibility(View.VISIBLE);
        String tranType = (String) tran.get("tranType");

        // Type "5" shows the "mobile" value formatted by StringUtil.getThreeForForString and the
        // phone_number_tran label. Any other type shows the formatted toAcctNo. Type "2" gets the
        // current_time label, and every other type, including null, gets the fast label.
        if ("5".equals(tran.get("tranType"))) {
            String mobile = (String) tran.get("mobile");
            holder.numberText.setText(StringUtil.getThreeForForString(mobile));
        } else {
            holder.numberText.setText(StringUtil.forSpaceforSpecial(accNo));
        }

        if ("5".equals(tran.get("tranType"))) {
            holder.typeText.setText(R.string.phone_number_tran);
        } else if ("2".equals(tranType)){
            holder.typeText.setText(R.string.current_time);
        } else {
            holder.typeText.setText(R.string.fast);
        }
        return convertView;
    }

    /**
     * Holds a row's child views. The fields are refilled with findViewById on every getView rather
     * than cached when the row is inflated.
     */
    static class ItemHolder {
        ImageView iconView;
        TextView nameText;
        TextView numberText;
        TextView typeText;
    }
}
