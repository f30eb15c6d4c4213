/*
 * Binds a list of transaction record maps, keyed by strings such as transAmt, transDate and
 * dcFlag, into RecyclerView rows inflated from trade_record_adapter. onCreateViewHolder delegates
 * to createHolder, and onBindViewHolder delegates to bindItem. bindItem fills every text view,
 * colours and signs the amount by dcFlag, and shows the year-month header only on the first row of
 * each month by comparing with the previous record. The adapter keeps the list it is given by
 * reference; setRecords swaps the list and redraws all rows. Each holder keeps its own show/hide
 * state for the account details panel.
 */
package com.tellanix.m.biz.acc.traderecord.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MTextSpanUtile;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TradeRecordAdapter extends RecyclerView.Adapter {
    public static final String TAG = "a";
    /**
     * Keys are Calendar.DAY_OF_WEEK values as strings, where 1 is Sunday and 7 is Saturday.
     */
    public static final Map<String, String> WEEK_NAMES = new HashMap<String, String>() {
        {
            put("1", "周日");
            put("2", "周一");
            put("3", "周二");
            put("4", "周三");
            put("5", "周四");
            put("6", "周五");
            put("7", "周六");
        }
    };

    private Context context;
    private List<Map<String, String>> records;

    /**
     * records must not be null, because getItemCount and bindItem read it directly.
     */
    public TradeRecordAdapter(Context context, List<Map<String, String>> records) {
        this.context = context;
        this.records = records;
    }

    /**
     * 动态设置金额文字大小
     */
    private void setAmountTextSize(String amount, TextView textView) {
        // Longer amount strings get smaller sizes, in sp as TextView.setTextSize(float) uses.
        // Length 14 or more gives 14, 12 to 13 gives 15, 10 to 11 gives 16, and anything shorter
        // gives 17. Example: a 13-character string gets 15. amount must not be null.
        float textSize;
        if (amount.length() >= 14) {
            textSize = 14.0f;
        } else if (amount.length() >= 12) {
            textSize = 15.0f;
        } else if (amount.length() >= 10) {
            textSize = 16.0f;
        } else {
            textSize = 17.0f;
        }
        textView.setTextSize(textSize);
    }

    /**
     * raw is converted by DataUtil.getYYYY_MM_DD before parsing. On a ParseException the three
     * views are cleared.
     */
    private void bindDate(String raw, TradeRecordViewHolder holder) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            // The raw value is first converted by DataUtil.getYYYY_MM_DD so that the yyyy-MM-dd
            // pattern can parse it.
            date = df.parse(DataUtil.getYYYY_MM_DD(raw));
            Calendar cd = Calendar.getInstance();
            cd.setTime(date);
            int year = cd.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so 1 is added for the month shown.
            int month = cd.get(Calendar.MONTH) + 1;

            holder.dateView.setText(year + "年" + month + "月");

            int dayOfMonth = cd.get(Calendar.DAY_OF_MONTH);
            // Days below 10 get a leading zero, so 7 becomes "07".
            holder.dayView.setText(dayOfMonth < 10 ? "0" + dayOfMonth : ""
                    + dayOfMonth);

            int dayOfWeek = cd.get(Calendar.DAY_OF_WEEK);
            // DAY_OF_WEEK is turned into a string so it matches the WEEK_NAMES keys.
            holder.weekView.setText(WEEK_NAMES.get(dayOfWeek + ""));

        } catch (ParseException e1) {
            LogUtils.error(TAG, "e == " + e1);
            holder.dateView.setText("");
            holder.dayView.setText("");
            holder.weekView.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        bindItem((TradeRecordViewHolder) vh, position);
    }

    /**
     * Reads the record at pos from the current list and fills the holder. Nothing here resets
     * acctInfoView, so a recycled row keeps whatever expanded or collapsed state its holder last
     * had.
     */
    public void bindItem(TradeRecordViewHolder holder, int pos) {

        Map<String, String> record = records.get(pos);

        String transAmt = record.get("transAmt");
        String transDate = record.get("transDate");
        String transTime = record.get("transTime");
        String oppAcctNo = record.get("oppAcctNo");
        String oppAcctName = record.get("oppAcctName");
        String oppBankName = record.get("oppBankName");
        String acctBal = record.get("acctBal");
        String abs = record.get("abs");
        String dcFlag = record.get("dcFlag");// 收入/支出

        bindDate(transDate, holder);

        // transAmt and acctBal must both be non-null here, since their lengths choose the text
        // size.
        setAmountTextSize(transAmt, holder.tradeMoneyView);
        setAmountTextSize(acctBal, holder.balanceView);

        holder.tranTypeView.setText(StringUtil.valueOf1(abs));
        holder.balanceView.setText(MTextSpanUtile.getSpannableString(acctBal));
        // 根据收入/支出的不同，设置加减
        String symbol = "";
        // dcFlag "2" is shown in red with "+", and "1" with "-". Any other value leaves symbol
        // empty and the colour as last set on this recycled view. dcFlag must not be null.
        if (dcFlag.equals("2")) { // 收入 +
            holder.tradeMoneyView.setTextColor(context.getResources().getColor(R.color.textcolor_red));
            symbol = "+";
        } else if (dcFlag.equals("1")) { // 支出 -
            holder.tradeMoneyView.setTextColor(context.getResources().getColor(R.color.acct_detail));
            symbol = "-";
        }
        // The sign, if there is one, goes before the formatted amount, giving for example "+"
        // followed by the spannable of transAmt.
        SpannableStringBuilder builder = new SpannableStringBuilder(symbol); 
        builder.append(MTextSpanUtile.getSpannableString(transAmt));
        holder.tradeMoneyView.setText(builder);
        
        holder.acctView.setText(StringUtil.forSpaceforSpecial(oppAcctNo));
        holder.acctNameView.setText(oppAcctName);
        holder.bankView.setText(oppBankName);
        holder.tradeTimeView.setText(DataUtil
                .changeShowFormateWithTime2(transDate + transTime));
        holder.remarkView.setText(abs);


        // The year-month header shows only when the first six characters of this record's
        // transDate differ from the previous record's; the first row always shows it. For pos
        // above 0, this record's transDate must not be null, because equals is called on it.
        if (pos > 0) {
            String thisTransDate = records.get(pos).get("transDate");
            if (thisTransDate != null && thisTransDate.length() >= 6) {
                thisTransDate = thisTransDate.substring(0, 6);// 只要年月
            }
            String previousTransDate = records.get(pos - 1).get("transDate");
            if (previousTransDate != null && previousTransDate.length() >= 6) {
                previousTransDate = previousTransDate.substring(0, 6);// 只要年月
            }
            if (thisTransDate.equals(previousTransDate)) {
                holder.dateView.setVisibility(View.GONE);
                return;
            }
        }
        // Set explicitly because a recycled holder may still be GONE from an earlier bind.
        holder.dateView.setVisibility(View.VISIBLE);
    }

    public void setRecords(List<Map<String, String>> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    /**
     * Inflated with attachToRoot set to false, since RecyclerView adds the row view itself.
     */
    public TradeRecordViewHolder createHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.trade_record_adapter, parent, false);

        return new TradeRecordViewHolder(root);
    }

    public static class TradeRecordViewHolder extends RecyclerView.ViewHolder {
        private TextView dateView;
        private TextView dayView;
        private TextView weekView;
        private TextView tranTypeView;
        private TextView balanceView;
        private TextView tradeMoneyView;
        private TextView acctNameView;
        private TextView acctView;
        private TextView bankView;
        private TextView tradeTimeView;
        private TextView remarkView;
        private View acctInfoView;

        /**
         * Tracks whether acctInfoView is hidden. It starts as true to match the GONE set in
         * bindViews.
         */
        private boolean detailHidden = true;

        public TradeRecordViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View root) {
            dateView = (TextView) root.findViewById(R.id.tv_date);
            dayView= (TextView) root.findViewById(R.id.tv_day);
            weekView = (TextView) root.findViewById(R.id.tv_week);
            tranTypeView = (TextView) root.findViewById(R.id.tv_tran_type);
            balanceView = (TextView) root.findViewById(R.id.tv_balance);
            tradeMoneyView = (TextView) root.findViewById(R.id.tv_trade_money);
            acctNameView = (TextView) root.findViewById(R.id.tv_acct_name);
            acctView = (TextView) root.findViewById(R.id.tv_acct);
            bankView = (TextView) root.findViewById(R.id.tv_bank);
            tradeTimeView =(TextView) root.findViewById(R.id.tv_trade_time);
            remarkView = (TextView) root.findViewById(R.id.tv_remark);
            acctInfoView= root.findViewById(R.id.view_acct_info);
            
            acctInfoView.setVisibility(View.GONE);
            
            // 点击切换账户详情的显示
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap flips the panel and the flag together, so the two stay in step.
                    acctInfoView.setVisibility(detailHidden ? View.VISIBLE : View.GONE);
                    detailHidden = !detailHidden;
                }
            });
        }
    }
}
