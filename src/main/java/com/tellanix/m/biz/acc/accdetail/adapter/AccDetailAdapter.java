/*
 * Binds the sub-accounts of one account-detail response to list rows, one row per map in the
 * response's subAcct list. The constructor pulls that list and the statFlag value out of the
 * response. getView reuses or inflates a row, shades it by position parity and fills it according
 * to the row's busCode. Rows with busCode "1" show an account-type line built from the shared
 * statFlag, while the other codes show a card sequence number and, for some codes, a term. Because
 * views are recycled, every busCode branch sets the visibility of each layout it toggles.
 */
package com.tellanix.m.biz.acc.accdetail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.adapter.MBaseAdatper;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccDetailAdapter extends MBaseAdatper {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The constructor replaces this empty list with whatever subAcct holds, so a response without
     * subAcct leaves it null and getCount then throws.
     */
    private List<Map<String, Object>> subAccounts = new ArrayList<Map<String, Object>>();
    /**
     * There is one value for the whole response, so every busCode "1" row shows the same
     * account-type text.
     */
    private String statFlag;
    private Map<String, Object> response;

    /**
     * getView sets this from row parity just before nextRowColor reads and flips it. The flipped
     * value is never read before the next getView resets it.
     */
    private boolean alternate = false;

    // 交替返回行背景色：白色与灰色
    private int nextRowColor() {
        // The shade follows the alternate flag, which getView sets from the row position first.
        int color = alternate ? context.getResources().getColor(R.color.acc_detail_grey_color)
                : context.getResources().getColor(R.color.white);
        alternate = !alternate;
        return color;
    }

    @SuppressWarnings("unchecked")
    public AccDetailAdapter(Context context, Map<String, Object> response) {

        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.response = response;

        // These casts are unchecked. subAcct must be a List of String-keyed maps and statFlag a
        // String, otherwise a ClassCastException is thrown here or later when rows are read.
        subAccounts = (List<Map<String, Object>>) response.get("subAcct");
        statFlag = (String) response.get("statFlag");
    }

    @Override
    public int getCount() {
        return subAccounts.size();
    }

    @Override
    public Object getItem(int position) {
        return subAccounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /*
     * 卡号，账户类型，存期，余额等信息数据适配器
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The row is inflated without a parent, and the holder is tagged on it so recycled
            // rows skip the findViewById lookups.
            convertView = inflater.inflate(R.layout.acc_detail_list_iterm_view, null);
            holder = new ViewHolder();

            holder.accTypeView = (TextView) convertView.findViewById(R.id.tv_acc_type);// 账户类型
            holder.cardSeqNoLayout = convertView.findViewById(R.id.ll_adapter_cardseqno);
            holder.cardSeqNoView = (TextView) convertView.findViewById(R.id.tv_adapter_cardseqno);// 卡号
            holder.termLayout = convertView.findViewById(R.id.ll_adapter_trem);
            holder.termTitleView = (TextView) convertView.findViewById(R.id.tv_adapter_trem_title);
            holder.termView = (TextView) convertView.findViewById(R.id.tv_adapter_trem);// 存期
            holder.balanceTitleView = (TextView) convertView.findViewById(R.id.tv_acc_balance_title);
            holder.balanceView = (TextView) convertView.findViewById(R.id.tv_acc_balance);// 余额
            holder.availableBalanceLayout = convertView.findViewById(R.id.ll_available_balance);
            holder.availableBalanceView = (TextView) convertView
                    .findViewById(R.id.tv_available_balance);
            // 开户日期
            holder.registDateView = (TextView) convertView.findViewById(R.id.tv_regist_date);

            // 账户类型视图
            holder.acctTypeLayout = convertView.findViewById(R.id.ll_acct_type);
            holder.acctTypeView = (TextView) convertView.findViewById(R.id.tv_acct_type);

            // 日累视图
            holder.dayAcctView = convertView.findViewById(R.id.view_day_acct);
            holder.dayLimitView = (TextView) convertView.findViewById(R.id.tv_day_limit);
            holder.dayCountView = (TextView) convertView.findViewById(R.id.tv_day_count);
            holder.dayLimitLeftView = (TextView) convertView.findViewById(R.id.tv_day_limit_left);
            holder.dayCountLeftView = (TextView) convertView.findViewById(R.id.tv_day_count_left);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Odd positions set the flag to true, so nextRowColor returns grey for them and white for
        // even ones. For example, position 3 is grey and position 4 white, whatever row the view
        // showed before.
        alternate = position % 2 != 0;
        convertView.setBackgroundColor(nextRowColor());

        // Each field is read as a String, so a non-String value in the row map throws
        // ClassCastException.
        Map<String, Object> acctInfo = subAccounts.get(position);
        String busCode = (String) acctInfo.get("busCode");
        String cardSeqNo = (String) acctInfo.get("cardSeqNo");
        String balance = (String) acctInfo.get("balance");
        String availableBal = (String) acctInfo.get("availableBal");
        String openDate = (String) acctInfo.get("openDate");
        holder.accTypeView.setText((String) acctInfo.get("busName"));
        holder.balanceView.setText(MTextSpanUtile.getSpannableStringWithRmb(balance));
        holder.registDateView.setText(DataUtil.changeShowFormate(openDate));
        if (!"1".equals(busCode)) {// 非活期余额
            holder.acctTypeLayout.setVisibility(View.GONE);
            // 显示卡号
            holder.cardSeqNoLayout.setVisibility(View.VISIBLE);
            holder.cardSeqNoView.setText(cardSeqNo);
            String trem = (String) acctInfo.get("trem");
            // The term unit comes from the row. "月" is shown as "个月" and any other unit is
            // appended as it is, so trem "6" with unit "月" displays "6个月".
            if ("16".equals(busCode)) {
                String unit = (String) acctInfo.get("unit");
                String unitText = "月".equals(unit) ? "个月" : unit;// 后台存期单位用月表示，前台显示时要做出转换
                holder.termLayout.setVisibility(View.VISIBLE);
                holder.termView.setText(trem + unitText);
                holder.balanceTitleView.setText(R.string.acc_acc_balance_colon);
                holder.availableBalanceLayout.setVisibility(View.GONE);
            } else if ("4".equals(busCode)) {
                holder.termLayout.setVisibility(View.VISIBLE);
                holder.termView.setText(trem + "天");
                holder.balanceTitleView.setText(R.string.acc_acc_balance_colon2);
                holder.availableBalanceLayout.setVisibility(View.VISIBLE);
                holder.availableBalanceView.setText(MTextSpanUtile
                        .getSpannableStringWithRmb(availableBal));
            } else if ("2".equals(busCode) || "3".equals(busCode) || "9".equals(busCode)) {// 定期共用一个布局
                // Codes "2", "3" and "9" always show the term in months, with no unit field read.
                holder.termLayout.setVisibility(View.VISIBLE);
                holder.termView.setText(trem + "个月");
                holder.balanceTitleView.setText(R.string.acc_acc_balance_colon);
                holder.availableBalanceLayout.setVisibility(View.GONE);
            } else {// 非活期非定期
                // Any other code hides the term row but keeps the card number, so term text left
                // from a recycled row is hidden rather than cleared.
                holder.termLayout.setVisibility(View.GONE);
                holder.balanceTitleView.setText(R.string.acc_acc_balance_colon);
                holder.availableBalanceLayout.setVisibility(View.GONE);
            }
        } else {// 活期：不显示卡号
            holder.acctTypeLayout.setVisibility(View.VISIBLE);
            // The type text comes from StringUtil.getAcctType on the response-wide statFlag, not
            // on a field of this row.
            holder.acctTypeView.setText(StringUtil.getAcctType(statFlag));
            holder.cardSeqNoLayout.setVisibility(View.GONE);
            holder.termLayout.setVisibility(View.GONE);
            holder.balanceTitleView.setText(R.string.acc_acc_balance_colon);
            holder.availableBalanceLayout.setVisibility(View.VISIBLE);
            holder.availableBalanceView.setText(MTextSpanUtile
                    .getSpannableStringWithRmb(availableBal));
        }
        return convertView;
    }

    class ViewHolder {
        private TextView accTypeView; // 账户类型标题
        private View cardSeqNoLayout; // 显示卡号的布局
        private TextView cardSeqNoView; // 账户卡号
        private View termLayout; // 显示存期的布局
        private TextView termTitleView; // 存期标题
        private TextView termView; // 存期
        private TextView balanceTitleView; // 余额标题
        private TextView balanceView; // 余额
        private View availableBalanceLayout; // 显示可用余额的布局
        private TextView availableBalanceView; // 可用余额
        private TextView registDateView; // 开户日期
        private View acctTypeLayout; // 账户类型布局 只有活期存在
        private TextView acctTypeView; // 账户类型 只有活期存在
        private View dayAcctView; // 日累 视图
        private TextView dayLimitView; // 日累限额
        private TextView dayCountView; // 日累笔数
        private TextView dayLimitLeftView; // 剩余限额
        private TextView dayCountLeftView; // 剩余笔数
    }
}
