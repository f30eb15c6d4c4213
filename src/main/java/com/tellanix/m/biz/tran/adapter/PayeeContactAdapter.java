/*
 * Binds saved payee maps to list rows. Each row shows the payee name, a masked account or mobile
 * number, a bank logo and a bank label, and optionally a transfer-type label and a delete button.
 * What a row shows depends on its tranType code, and type "5" rows show a mobile number in place
 * of an account. Delete clicks are passed to the item click listener. removeItem drops a row,
 * redraws the list and calls the empty listener once no rows remain.
 */
package com.tellanix.m.biz.tran.adapter;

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
import com.tellanix.m.biz.tran.AppSession;
import com.tellanix.m.utils.StringUtil;

import java.util.List;
import java.util.Map;

public class PayeeContactAdapter extends MBaseAdatper {
    private Context context;
    /**
     * Delete buttons start out hidden.
     */
    private boolean hideDelete = true;
    private boolean showTypeLabel;

    private List<Map<String, Object>> items;
    private LayoutInflater inflater;
    private AdapterView.OnItemClickListener itemClickListener;
    private OnEmptyListener emptyListener;

    public PayeeContactAdapter(Context context, List<Map<String, Object>> items,
                               boolean showTypeLabel) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);

        this.showTypeLabel = showTypeLabel;
    }

    /**
     * index must be a valid position, or List.remove throws. The empty listener fires after the
     * redraw, and only when this removal leaves zero items, for example when the only remaining
     * row is removed.
     */
    public void removeItem(int index) {
        items.remove(index);
        notifyDataSetChanged();
        if (emptyListener != null) {
            if (items.size() == 0) {
                emptyListener.onEmpty();
            }
        }
    }

    public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setEmptyListener(OnEmptyListener emptyListener) {
        this.emptyListener = emptyListener;
    }

    /**
     * Only stores the flag and does not redraw, so the buttons change when rows are next bound,
     * for example after notifyDataSetChanged.
     */
    public void setHideDelete(boolean hide) {
        this.hideDelete = hide;
    }

    public boolean isHideDelete() {
        return this.hideDelete;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // With a null or empty list the passed view is returned untouched, and it may be null.
        if (StringUtil.isNullOrEmpty(items)) {
            return convertView;
        }
        PayeeContactViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tran_payee_contact_list_item, null);
            holder = new PayeeContactViewHolder();
            holder.payeeName = (TextView) convertView
                    .findViewById(R.id.tv_name_payee_contant_item);
            holder.bankName = (TextView) convertView.findViewById(R.id.tv_bank_name);
            holder.bankIcon = (ImageView) convertView.findViewById(R.id.iv_payee_contact_item);
            holder.cardNum = (TextView) convertView.findViewById(R.id.tv_card_num);
            holder.typeLabel = (TextView) convertView.findViewById(R.id.tv_type_tran);
            holder.deleteButton = (Button) convertView
                    .findViewById(R.id.btn_del_payee_contact_item);
            convertView.setTag(holder);

        } else {
            holder = (PayeeContactViewHolder) convertView.getTag();
        }
        // Visibility is set again on every bind because holders are reused across rows.
        if (showTypeLabel) {
            holder.typeLabel.setVisibility(View.VISIBLE);
        } else {
            holder.typeLabel.setVisibility(View.GONE);
        }
        // Every field is read with a String cast, and a missing key yields null.
        String tranType = (String) items.get(position).get("tranType");
        String bankName = (String) items.get(position).get("bankName");
        String unionBankName = (String) items.get(position).get("ubankName");
        String bankNo = (String) items.get(position).get("bankNo");
        String ubankCode = (String) items.get(position).get("ubankCode");
        String mobileNum = (String) items.get(position).get("mobile");
        String accountNum = (String) items.get(position).get("toAcctNo");
        holder.payeeName.setText((String) items.get(position).get("inAcctName"));
        String cardNum = "";
        if("5".equals(tranType)){// 手机汇款显示手机号
            cardNum = StringUtil.getThreeForForString(mobileNum);
         } else {
             cardNum = StringUtil.forSpaceforSpecial(accountNum);// 汇款账号部分隐藏
         }
        holder.cardNum.setText(cardNum);
        // The lookup tries ubankCode first, then bankNo, then the default icon. For example, an
        // unknown ubankCode with a known bankNo still shows that bank's logo.
        Integer logo = AppSession.bankLogos.get(ubankCode);
        if(logo!=null){
            holder.bankIcon.setVisibility(View.VISIBLE);
            holder.bankIcon.setBackgroundResource(logo);
        }else{
            logo = AppSession.bankLogos.get(bankNo);
            if(logo!=null){
                holder.bankIcon.setVisibility(View.VISIBLE);
                holder.bankIcon.setBackgroundResource(logo);
            }else{
                holder.bankIcon.setVisibility(View.VISIBLE);
                holder.bankIcon.setBackgroundResource(R.drawable.bank_icon_default);
            }
        }
        // Default label from ubankName. A row with no ubankName gets an empty label here. Type "0"
        // replaces it with bankName, and type "5" falls back to bankName
        // when ubankName is empty.
        holder.bankName.setText(unionBankName == null ? "" : "("+unionBankName.trim()+")");
        // Types "0" and "1" share the fast_tran label, but only "0" replaces the bank label with
        // bankName. A tranType not listed here sets no label text.
        if ("0".equals(tranType)) {
            holder.typeLabel.setText(context.getString(R.string.fast_tran));
            holder.bankName.setText("("+bankName.trim()+")");
        } else if("1".equals(tranType)){
            holder.typeLabel.setText(context.getString(R.string.fast_tran));
        } else if("2".equals(tranType)){
            holder.typeLabel.setText(context.getString(R.string.current_time_tran));
        }else if("3".equals(tranType)){
            holder.typeLabel.setText(context.getString(R.string.other_bank_crcd_tran));
        }else if("4".equals(tranType)){
            holder.typeLabel.setText(context.getString(R.string.native_bank_crcd_tran));
        }else if("5".equals(tranType)){
            // For example, an empty ubankName with bankName " Bank B " gives the label "(Bank B)",
            // since the name is trimmed inside the parentheses.
            if(unionBankName!=null&&!"".equals(unionBankName)){
                holder.bankName.setText("("+unionBankName.trim()+")");
            }else{
                holder.bankName.setText("("+bankName.trim()+")");
            }
            holder.typeLabel.setText(context.getString(R.string.phone_tran));
        }

        // Delete visibility follows hideDelete each time the row is bound.
        if (!hideDelete) {
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }
        // A new listener is attached on each bind so the captured position matches the row now
        // shown. It reports through the item click listener with a null parent and the position as
        // id.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(null, v, position, position);
            }
        });

        return convertView;
    }

    /**
     * Caches a row's child views in its tag to avoid repeated findViewById calls.
     */
    static class PayeeContactViewHolder {
        ImageView bankIcon;
        TextView payeeName;
        TextView cardNum;
        TextView bankName;
        TextView typeLabel;
        Button deleteButton;
    }

    /**
     * Called by removeItem when the list has become empty.
     */
    public interface OnEmptyListener {
        void onEmpty();
    }
}
