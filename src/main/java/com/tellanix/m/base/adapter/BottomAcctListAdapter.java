/*
 * Account-picker adapter whose rows are maps with acctNo, bankNo, bankName and acctType entries.
 * Each row shows the bank logo from AppSession.bankLogos, the bank name joined with an
 * account-type name from AccountTypes, a shortened account number and a selection mark.
 * notifyDataSetChanged(String) replaces the selected value and redraws.
 */
package com.tellanix.m.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.biz.qrcode.AccountTypes;
import com.tellanix.m.biz.tran.AppSession;
import com.tellanix.m.utils.StringUtil;

import java.util.List;
import java.util.Map;

/**
 * 选择账户 Adapter
 */
public class BottomAcctListAdapter extends BaseAdapter {

    private Context mContext;
    private List<Map<String, String>> mList;
    private LayoutInflater inflater;
    /**
     * The selected account, compared in getView against each row's shortened number.
     */
    private String acctNo;

    public BottomAcctListAdapter(Context context,
                                 List<Map<String, String>> list, String acctNo) {
        this.inflater = LayoutInflater.from(context);
        this.mList = list;
        this.mContext = context;
        this.acctNo = acctNo;

    }

    @Override
    public int getCount() {
        return mList.size();  //获得数据项的个数
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);  //根据指定索引获得数据项
    }

    @Override
    public long getItemId(int position) {
        return position;   //获得下边索引项的id
    }

    class ViewHolder {
        ImageView bankLogo;
        TextView tvBankName;
        TextView tvAcct;
        ImageView imgSelect;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.bottom_acct_list_adapter, null);
            holder = new ViewHolder();


            holder.bankLogo = (ImageView) convertView.findViewById(R.id.img_bank_logo);
            holder.tvBankName = (TextView) convertView.findViewById(R.id.tv_bank_name);
            holder.tvAcct = (TextView) convertView.findViewById(R.id.tv_acct);
            holder.imgSelect = (ImageView) convertView.findViewById(R.id.img_select);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String acctNo_ = mList.get(position).get("acctNo");
        holder.tvAcct.setText("(" + StringUtil.getLastSubString(4, acctNo_) + ")");

        // Concatenation turns a missing bankNo into the text "null", which is then used as the
        // lookup key.
        String bankno = "" + mList.get(position).get("bankNo");

        Integer integer = AppSession.bankLogos.get(bankno);
        // Only mapped bank numbers set a logo; otherwise the image view keeps whatever it already
        // held.
        if (integer != null) {
            holder.bankLogo.setImageDrawable(mContext.getResources().getDrawable(integer));
        }


        // Numbers longer than four characters are cut with getLastSubString(4, …) before the
        // comparison. The selected acctNo must be given in that same shortened form to match.
        if (acctNo_.length() > 4) {
            acctNo_ = StringUtil.getLastSubString(4, acctNo_);
        }
        String bankName = mList.get(position).get("bankName");

        // The same concatenation turns a missing type into "null" before the name lookup.
        String acctType = "" + mList.get(position).get("acctType");

        String acctTypename = AccountTypes.accountTypeNames.get(acctType);

        // A type with no entry in the name map appends the text "null" to the bank name.
        holder.tvBankName.setText(bankName + acctTypename);
        if (acctNo_.equals(acctNo)) {
            //选中
            holder.imgSelect.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE still reserves the mark's space, unlike GONE.
            holder.imgSelect.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    public void notifyDataSetChanged(String acctNo) {
        this.acctNo = acctNo;
        super.notifyDataSetChanged();

    }


}
