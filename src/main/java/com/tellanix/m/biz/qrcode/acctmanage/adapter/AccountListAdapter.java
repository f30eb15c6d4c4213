/*
 * Binds a list of account maps to reusable list rows. Each row shows the account number, a type
 * label, the bank name and the bank logo, with an optional delete button. Each row's views are
 * looked up once and cached in a ViewHolder stored as the row's tag, so recycled rows skip
 * findViewById. The deleteHidden flag is read on every bind and decides whether delete buttons
 * show. A tap on a delete button goes to the listener set through setOnItemClickListener, with the
 * row's position.
 */
package com.tellanix.m.biz.qrcode.acctmanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.adapter.MBaseAdatper;
import com.tellanix.m.biz.qrcode.AccountTypes;
import com.tellanix.m.biz.tran.AppSession;
import com.tellanix.m.utils.StringUtil;

import java.util.List;
import java.util.Map;

/**
 * 已有账户列表 适配器
 *
 */
public class AccountListAdapter extends MBaseAdatper {

    private Context context;
    private List<Map<String, String>> accounts;
    private LayoutInflater inflater;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Starts true, so rows hide the delete button until setDeleteHidden(false) is called; the new
     * value applies to rows bound afterwards.
     */
    private boolean deleteHidden = true;

    public AccountListAdapter(Context context, List<Map<String, String>> accounts) {
        this.context = context;
        this.accounts = accounts;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 设置点击监听器
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setDeleteHidden(boolean isDeleteHidden) {
        this.deleteHidden = isDeleteHidden;
    }

    public boolean isDeleteHidden() {
        return this.deleteHidden;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items are inserted or
        // removed ahead of it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // With no accounts, the given convertView is returned as is, without inflating or binding
        // a row.
        if (StringUtil.isNullOrEmpty(accounts)) {
            return convertView;
        }
        final ViewHolder holder;
        // Only a fresh row is inflated and has its child views looked up; a recycled row reuses
        // the holder left in its tag by an earlier call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.acctpay_list_item, null);
            holder = new ViewHolder();
            holder.acctTypeView = (TextView) convertView.findViewById(R.id.tv_acct_type);
            holder.bankNameView = (TextView) convertView.findViewById(R.id.tv_bank_name);
            holder.bankLogoView = (ImageView) convertView.findViewById(R.id.img_bank_logo);
            holder.acctNoView = (TextView) convertView.findViewById(R.id.tv_acct);
            holder.deleteButton = (Button) convertView.findViewById(R.id.btn_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, String> account = accounts.get(position);
        // Appending "" turns each map value into a String, so a missing key shows the text "null",
        // and that same text becomes the lookup key for the type name and the logo.
        holder.acctNoView.setText(account.get("acctNo") + "");
        String acctType = account.get("acctType") + "";
        holder.acctTypeView.setText("(" + AccountTypes.accountTypeNames.get(acctType) + ")");
        holder.bankNameView.setText(account.get("bankName") + "");
        String bankNo = account.get("bankNo") + "";
        Integer imgId = AppSession.bankLogos.get(bankNo);
        // Banks without an entry in bankLogos show bank_icon_default, the row's first image.
        if (imgId != null) {
            holder.bankLogoView.setImageDrawable(context.getResources().getDrawable(imgId));
        } else {
            holder.bankLogoView.setImageResource(R.drawable.bank_icon_default);
        }
        if (!deleteHidden) {
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }
        // A new listener is attached on every bind, so a recycled row reports the position it now
        // shows, not the one it was created for. The position goes out as both position and id,
        // with a null parent, so a listener must be set before a delete button is tapped.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 删除按钮触发的事件
                if (null != accounts) {
                    itemClickListener.onItemClick(null, v, position, position);
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView acctTypeView;
        TextView bankNameView;
        ImageView bankLogoView;
        TextView acctNoView;
        Button deleteButton;
    }

}
