/*
 * Lists transaction records and offers static filters by amount band and by debit/credit
 * direction. Each filter returns either the input list itself, for NO, or a new list of matching
 * rows. filterByDirectionAndAmount chains the two filters. The adapter keeps one expanded flag per
 * position, so a row's detail panel, toggled by tapping the row, keeps its state when its view is
 * recycled for another position.
 */
package com.tellanix.m.biz.acc.accdetail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.adapter.MBaseAdatper;
import com.tellanix.m.biz.acc.accdetail.filter.AmountRange;
import com.tellanix.m.biz.acc.accdetail.filter.DirectionFilter;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.utils.DoubleUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MTextSpanUtile;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QueryListAdapter extends MBaseAdatper {

    private Context context;
    private LayoutInflater inflater;
    private List<Map<String, Object>> items;
    /**
     * Holds one flag per row, sized to the list at construction. The list must not grow
     * afterwards, or getView indexes past the end of this array.
     */
    private boolean[] expanded;

    public QueryListAdapter(Context context, List<Map<String, Object>> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        int length = items.size();
        expanded = new boolean[length];
        for (int i = 0; i < length; i++) {
            expanded[i] = false;
        }

    }

    /**
     * Bands include the lower bound and exclude the upper, so an acctAmt of "500" lands in
     * A500T2000 and "50000" in A50000. Null input yields a new empty list and NO returns input
     * itself. Rows without acctAmt are dropped from every band, and a null range throws
     * NullPointerException at the switch.
     */
    public static List<Map<String, Object>> filterByAmount(AmountRange amountRange,
            List<Map<String, Object>> input) {
        List<Map<String, Object>> filtered = new ArrayList<Map<String, Object>>();
        if (input == null) {
            return filtered;
        }

        switch (amountRange) {
            case NO:
                return input;
            case A500:
                for (Map<String, Object> item : input) {
                    String amount = (String) item.get("acctAmt");
                    if (amount == null) {
                        continue;
                    }
                    // Amounts pass through DoubleUtil.valueOf and then BigDecimal.valueOf(double),
                    // so comparisons carry only the precision of a double.
                    if (BigDecimal.valueOf(DoubleUtil.valueOf(amount)).compareTo(
                            BigDecimal.valueOf(500)) < 0) {
                        filtered.add(item);
                    }
                }
                return filtered;
            case A500T2000:
                for (Map<String, Object> item : input) {
                    String amount = (String) item.get("acctAmt");
                    if (amount == null) {
                        continue;
                    }
                    BigDecimal a = BigDecimal.valueOf(DoubleUtil.valueOf(amount));
                    if (a.compareTo(BigDecimal.valueOf(500)) >= 0
                            && a.compareTo(BigDecimal.valueOf(2000)) < 0) {
                        filtered.add(item);
                    }
                }
                return filtered;
            case A2000T10000:
                for (Map<String, Object> item : input) {
                    String amount = (String) item.get("acctAmt");
                    if (amount == null) {
                        continue;
                    }
                    BigDecimal a = BigDecimal.valueOf(DoubleUtil.valueOf(amount));
                    if (a.compareTo(BigDecimal.valueOf(2000)) >= 0
                            && a.compareTo(BigDecimal.valueOf(10000)) < 0) {
                        filtered.add(item);
                    }
                }
                return filtered;
            // This constant selects amounts from 10000 inclusive to 50000 exclusive.
            case A1000T50000:
                for (Map<String, Object> item : input) {
                    String amount = (String) item.get("acctAmt");
                    if (amount == null) {
                        continue;
                    }
                    BigDecimal a = BigDecimal.valueOf(DoubleUtil.valueOf(amount));
                    if (a.compareTo(BigDecimal.valueOf(10000)) >= 0
                            && a.compareTo(BigDecimal.valueOf(50000)) < 0) {
                        filtered.add(item);
                    }
                }
                return filtered;
            case A50000:
                for (Map<String, Object> item : input) {
                    String amount = (String) item.get("acctAmt");
                    if (amount == null) {
                        continue;
                    }
                    if (BigDecimal.valueOf(DoubleUtil.valueOf(amount)).compareTo(
                            BigDecimal.valueOf(50000)) >= 0) {
                        filtered.add(item);
                    }
                }
                // Leaves the switch and reaches the shared return of the filtered list.
                break;
            default:
                break;
        }
        return filtered;
    }

    /**
     * IN keeps rows whose dcFlag is "2" and OUT keeps rows whose dcFlag is "1"; any other flag is
     * kept only by NO, which returns input itself. For IN and OUT every row needs a dcFlag, since
     * a missing one throws NullPointerException.
     */
    public static List<Map<String, Object>> filterByDirection(DirectionFilter dir,
            List<Map<String, Object>> input) {
        List<Map<String, Object>> filtered = new ArrayList<Map<String, Object>>();
        switch (dir) {
            case NO:
                return input;
            case IN:
                for (Map<String, Object> item : input) {
                    if (((String) item.get("dcFlag")).equals("2")) {
                        filtered.add(item);
                    }
                }
                break;
            case OUT:
                for (Map<String, Object> item : input) {
                    if (((String) item.get("dcFlag")).equals("1")) {
                        filtered.add(item);
                    }
                }
                break;
            default:
                break;
        }
        return filtered;
    }

    /**
     * Because NO returns its argument unchanged, choosing NO for both filters hands back inputList
     * itself rather than a copy.
     */
    public static List<Map<String, Object>> filterByDirectionAndAmount(
            List<Map<String, Object>> inputList, DirectionFilter d, AmountRange m) {
        // 先按金额过滤，再按收支方向过滤
        return filterByDirection(d,
                filterByAmount(m, inputList));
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

    /*
     * 账户详情查询展现适配器
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.acc_detail_query_list_iterm, null);
            holder = new ViewHolder();
            convertView.setTag(holder);

            holder.detailView = convertView.findViewById(R.id.detail_view);
            holder.oppAcctNameView = (TextView) convertView.findViewById(R.id.opposite_acc_name_Tv);
            holder.oppAcctNumView = (TextView) convertView.findViewById(R.id.oposite_acc_num_Tv);
            holder.oppBankView = (TextView) convertView.findViewById(R.id.opposite_bank_Tv);
            holder.oppAvailableBalanceView = (TextView) convertView
                    .findViewById(R.id.opposite_available_balance_Tv);
            holder.remarksView = (TextView) convertView.findViewById(R.id.remarks_Tv);
            holder.inOutFlagView = (ImageView) convertView.findViewById(R.id.in_out_flag_Tv);
            holder.currencyView = (TextView) convertView.findViewById(R.id.currency_Tv);
            holder.amountView = (TextView) convertView.findViewById(R.id.amount_Tv);
            holder.dealTimeView = (TextView) convertView.findViewById(R.id.deal_time_Tv);
            // New rows start collapsed, and the stored flag below then decides the actual state.
            holder.detailView.setVisibility(View.GONE);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Map<String, Object> itemInfo = items.get(position);

        String amount = (String) itemInfo.get("acctAmt");
        String dealTime = (String) itemInfo.get("transDate");
        String OppAcctNo = (String) itemInfo.get("oppAcctNo");
        String OppAcctName = (String) itemInfo.get("oppAcctName");
        String OppBankName = (String) itemInfo.get("oppBankName");
        String oppAvailableBalance = (String) itemInfo.get("acctBal");
        String remarks = (String) itemInfo.get("abs");
        String inOutFlag = (String) itemInfo.get("dcFlag");

        holder.amountView.setText(MTextSpanUtile.getSpannableStringWithRmb(amount));
        holder.dealTimeView.setText(DataUtil.changeShowFormate(dealTime));

        holder.oppAcctNameView.setText(OppAcctName);
        holder.oppBankView.setText(OppBankName);

        holder.oppAvailableBalanceView.setText(MTextSpanUtile
                .getSpannableStringWithRmb(oppAvailableBalance));
        holder.oppAcctNumView.setText(StringUtil.forSpaceforSpecial(OppAcctNo));

        holder.remarksView.setText(StringUtil.valueOf1(remarks));
        // A dcFlag of "2" shows the income icon and anything else the outlay icon. A row without
        // dcFlag throws NullPointerException here.
        holder.inOutFlagView.setBackgroundResource(inOutFlag.equals("2") ? R.drawable.income
                : R.drawable.outlay);

        // Restores the stored state for this position, since the recycled view may still carry the
        // panel state of a different row.
        if (expanded[position]) {
            holder.detailView.setVisibility(View.VISIBLE);
        } else {
            holder.detailView.setVisibility(View.GONE);
        }
        final ViewHolder clickHolder = holder;
        // A new listener is set on every bind so it captures the current position and holder, not
        // those of the row the view was first created for.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flips the visible panel directly and then the stored flag, keeping the two in
                // step without a notifyDataSetChanged call.
                switch (clickHolder.detailView.getVisibility()) {
                    case View.VISIBLE:
                        clickHolder.detailView.setVisibility(View.GONE);
                        break;
                    case View.GONE:
                        clickHolder.detailView.setVisibility(View.VISIBLE);
                        break;
                }
                expanded[position] = !expanded[position];
            }
        });

        return convertView;
    }

    public final class ViewHolder {
        private View detailView; // 详情
        private TextView oppAcctNameView; // 对方户名
        private TextView oppAcctNumView; // 对方账号
        private TextView oppBankView; // 对方银行机构
        private TextView oppAvailableBalanceView; // 账户余额
        private TextView remarksView; // 摘要
        private ImageView inOutFlagView; // 出入标识
        private TextView currencyView; // 货币符号 货币
        private TextView amountView; // 交易金额
        private TextView dealTimeView; // 交易时间
    }

}
