/*
 * Binds a list of payee records, each a map of string keys to values, to the rows of a list view:
 * payee name, formatted account or mobile number, bank logo, bank name in brackets and an optional
 * delete button. Child views are looked up once per inflated row and cached in a ViewHolder kept
 * as the view's tag, so recycled rows skip the lookups. A tap on a row's delete button goes to the
 * item click listener with that row's position; removing the record is left to removeItem, which
 * refreshes the list and calls the empty listener once the list is empty. setQuickTransStatus
 * writes a status value into one record and refreshes.
 */
package com.tellanix.m.biz.trans.payee;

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

/**
 * 收款联系人  可以删除
 *
 *
 */
public class PayeeContactAdapter extends MBaseAdatper {
    /**
     * Holds the caller's list by reference. removeItem and setQuickTransStatus change it in place,
     * so the caller sees those changes too.
     */
    private List<Map<String, Object>> items;
    private LayoutInflater inflater;
    /**
     * Also used as the delete-button callback: getView passes a null AdapterView and the row
     * position as both position and id.
     */
    private AdapterView.OnItemClickListener itemClickListener;
    private  EmptyListener emptyListener;
    private QuickTransListener quickTransListener;
    /**
     * Starts true, so delete buttons stay hidden until setHideDelete(false). setHideDelete does
     * not notify, so a change shows only when rows are next bound.
     */
    private boolean hideDelete = true;
    private boolean   quickTrans = false ;

    /**
     * 构造方法
     *
     * @param context
     * @param items
     * @param quickTrans
     */
    public PayeeContactAdapter(Context context, List<Map<String, Object>> items,boolean quickTrans) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.quickTrans = quickTrans ;
    }
    /**
     * 获取Item
     *
     * @param position
     * @return Map<String, Object>
     */
    public Map<String, Object> getRecord(int position) {
        // List.get throws IndexOutOfBoundsException when position is outside 0..size-1.
        return items.get(position);
    }

    /**
     * The record map must allow put. The list is refreshed so rows are rebound.
     */
    public void setQuickTransStatus(int position,String status){
        items.get(position).put("quickTransSts",status);
        notifyDataSetChanged();
    }

    /**
     * 设置item点击监听
     *
     * @param itemClickListener
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 设置列表为空的监听
     *
     * @param emptyListener
     */
    public void setEmptyListener(EmptyListener emptyListener) {
        this.emptyListener = emptyListener;
    }
    
    /**
     * 设置快捷转账监听
     *
     * @param quickTransListener
     */
    public void setQuickTransListener(QuickTransListener quickTransListener) {
        this.quickTransListener = quickTransListener;
    }

    /**
     * Only swaps the reference and refreshes. The empty listener is not called here even if the
     * new list is empty.
     */
    public void setItems(List<Map<String, Object>> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * true 隐藏 false 不隐藏
     *
     * @param hide
     */
    public void setHideDelete(boolean hide) {
        this.hideDelete = hide;
    }

    public boolean isHideDelete() {
        return this.hideDelete;
    }

    /**
     * 删除item
     *
     * @param position
     */
    public void removeItem(int position) {
        // remove(int) shifts every later record down one place. The empty check runs after the
        // refresh, so the listener sees an adapter whose count is already 0.
        this.items.remove(position);
        notifyDataSetChanged();
        // 判断是否为空
        if (emptyListener != null && this.items.size() == 0) {
            emptyListener.onEmpty();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }
    @Override
    public Object getItem(int position) {
        return getRecord(position);
    }
    @Override
    public long getItemId(int position) {
        // The id is just the position, so a record's id changes when an earlier record is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(StringUtil.isNullOrEmpty(items))
            return convertView;

        ViewHolder holder = null;
        // Inflates and looks up the children only for a new row. A recycled row gets its holder
        // back from the tag that was set below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tran_contact_adapter, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_name_payee_contant_item);
            holder.bankName = (TextView) convertView.findViewById(R.id.tv_bank_name);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_payee_contact_item);
            holder.cardNum = (TextView) convertView.findViewById(R.id.tv_card_num);
            holder.deleteButton = (Button) convertView.findViewById(R.id.btn_del_payee_contact_item);
            holder.quickTransButton = (Button) convertView.findViewById(R.id.btn_quick_tran);
            holder.contactTips = (TextView) convertView.findViewById(R.id.tv_tran_contact_tips);
            holder.homeTips =  (TextView) convertView.findViewById(R.id.tv_tran_home_tips);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Appending "" turns each value into a String, so a missing key yields the text "null"
        // rather than a null reference. For example, an absent "ubankName" gives uBankName "null".
        String tanType = items.get(position).get("tranType")+"";
        String bankName = items.get(position).get("bankName")+"";
        String uBankName = items.get(position).get("ubankName")+"";
        String bankNo = items.get(position).get("bankNo")+"";
        String uBankNo = items.get(position).get("ubankCode")+"";
        String mobileNum = items.get(position).get("mobile")+"";//手机号
        String cardNum = items.get(position).get("toAcctNo")+""; //卡号
        String quickTransSts =items.get(position).get("quickTransSts")+""; //快捷转账状态

        // Cast directly, so a value under "inAcctName" that is not a String throws
        // ClassCastException.
        holder.name.setText((String) items.get(position).get("inAcctName"));

            // For tranType "5" the number field shows the record's mobile number through one
            // StringUtil helper. Every other type shows toAcctNo through another.
            if("5".equals(tanType)) {
                cardNum = StringUtil.getThreeForForString(mobileNum);
            }else{
                cardNum = StringUtil.forSpaceforSpecial(cardNum);
            }
            holder.cardNum.setText(cardNum);
            // Logo lookup order: ubankCode first, then bankNo, then the default bank drawable. The
            // icon is made visible in all three cases.
            Integer resBankId = null;
            if((resBankId=AppSession.bankLogos.get(uBankNo)) != null) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setBackgroundResource(resBankId);
            }else if((resBankId =AppSession.bankLogos.get(bankNo))!=null){
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setBackgroundResource(resBankId);
            }else{
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setBackgroundResource(R.drawable.bank_icon_default);
            }
            // Bracketed bank name: type "0" uses bankName, and type "5" uses ubankName unless its
            // raw value is null or empty, in which case it falls back to bankName. Every other
            // type uses ubankName, so a missing key there shows "(null)". Example: tranType "5"
            // with no ubankName gives "(" + bankName + ")".
            if("0".equals(tanType))
                holder.bankName.setText("("+bankName.trim()+")");
            else if("5".equals(tanType)){
                if(items.get(position).get("ubankName") == null || "".equals(uBankName))
                    holder.bankName.setText("("+bankName.trim()+")");
                else
                    holder.bankName.setText("("+uBankName.trim()+")");
            }
            else
                holder.bankName.setText("("+uBankName.trim()+")");

        // Visibility is set on every bind because a recycled row keeps whatever state its last
        // record left.
        if (!hideDelete) {
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }
        // A new listener is attached on each bind and captures the final position, so a recycled
        // row reports its current position, not an old one.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(null, v, position, position);
                }
            }
        });
        //隐藏
        holder.quickTransButton.setVisibility(View.GONE);
        holder.contactTips.setVisibility(View.GONE);
        holder.homeTips.setVisibility(View.GONE);
        return convertView;

    }

    /**
     * Child views of one row, filled when the row is inflated and stored as its tag.
     */
    static class ViewHolder {
        TextView name;
        TextView bankName;
        TextView cardNum;
        TextView contactTips;
        TextView homeTips;

        ImageView icon;
        Button quickTransButton;
        Button deleteButton;
    }

    /**
     * Called by removeItem after the last record is removed.
     */
    public interface EmptyListener{
        void onEmpty();
    }
    public interface QuickTransListener{

    }
}
