/*
 * Static helpers for the trade record query screen. Two of them filter a list of string maps, one
 * by the dcFlag value and one by a transAmt range. The other two validate the query inputs: at the
 * first failed check they show a dialog titled input_error through DialogManager and return false.
 * checkQueryParams checks the dc type, then the amount, then the time. It calls checkDateRange
 * only when the range is not already marked valid but a start or end time was entered, and passes
 * BizFragment.currentTime as the reference date.
 */
package com.tellanix.m.biz.acc.traderecord;

import android.content.Context;
import android.text.TextUtils;

import com.tellanix.m.R;
import com.tellanix.m.biz.help.HelpTexts;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.utils.DoubleUtil;
import com.tellanix.m.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 筛选功能
 */
public class TradeRecordFilter {

    /**
     * 按收支标志筛选，dc 为 "0" 时返回全部记录
     *
     * @param records
     * @return 筛选后的记录
     */
    public static List<Map<String, String>> filterByDcFlag(String dc,
            List<Map<String, String>> records) {
        // Null or empty input is returned as the same reference, not a new list. A null dc with an
        // empty list is harmless, but a null dc with records throws NullPointerException at the
        // switch.
        if (records != null && records.size() > 0) {
            List<Map<String, String>> tempList = new ArrayList<Map<String, String>>();
            tempList.clear();
            // For dc "0" every record is copied here. The loop below then adds nothing, because
            // "0" falls to the default branch and skips each record.
            if ("0".equals(dc)) {
                tempList.addAll(records);
            }
            for (int i = 0; i < records.size(); i++) {
                Map<String, String> map = records.get(i);
                String dcFlag = records.get(i).get("dcFlag");
                // dc "1" keeps only records whose dcFlag is "1", and dc "2" keeps only those with
                // "2". Any other dc gives an empty list. Example: flags [1, 2, 1] with dc "1" keep
                // the first and third records.
                switch (dc) {
                case "1":
                    if (!"1".equals(dcFlag)) {
                        continue;
                    }
                    break;
                case "2":
                    if (!"2".equals(dcFlag)) {
                        continue;
                    }
                    break;
                default:
                    continue;
                }
                tempList.add(map);
            }
            return tempList;
        } else {
            return records;
        }
    }

    // ★ 筛选条件有金额，交易数据中，筛选前有金额再筛选相应返回的数据。
    public static List<Map<String, String>> filterByAmount(
            List<Map<String, String>> records, String amountStart,
            String amountEnd) {

        // records must not be null; an empty list is returned as is.
        if (records.size() == 0)
            return records;

        List<Map<String, String>> tempList = new ArrayList<Map<String, String>>();
        tempList.clear();

        for (int i = 0; i < records.size(); i++) {
            String transAmt = records.get(i).get("transAmt");
            Map<String, String> map = records.get(i);
            Double transAmtdbl = 0.0;
            Double amountStartdbl = 0.0;
            Double amountEnddbl = 0.0;
            // Both bounds are parsed again for each record. If DoubleUtil.valueOf throws, the
            // stack trace is printed and every value not yet assigned stays 0.0, which then feeds
            // the match rules below.
            try {
                transAmtdbl = DoubleUtil.valueOf(transAmt);
                amountStartdbl = DoubleUtil.valueOf(amountStart);
                amountEnddbl = DoubleUtil.valueOf(amountEnd);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A record is kept in three cases: its amount is inside the inclusive range; the end
            // bound is 0 and the amount is at least 50000; or both bounds are 0, meaning no amount
            // filter. Example: start 10000 and end 0 keep 60000 but drop 20000, while start 100
            // and end 500 keep both 100 and 500.
            if ((transAmtdbl >= amountStartdbl && transAmtdbl <= amountEnddbl)
                    || (transAmtdbl >= 50000 && amountEnddbl == 0)
                    || (amountStartdbl == 0 && amountEnddbl == 0)) {
                tempList.add(map);
            }
        }
        return tempList;
    }

    /** 包涵三个月 */
    public static boolean checkDateRange(Context context, String start,
            String end, String currentTime) {

        // currentTime must not be null, and only its first eight characters take part in the
        // comparisons.
        if (currentTime.length() > 8) {
            currentTime = currentTime.substring(0, 8);
        }

        DialogManager dialogManager;
        String message;
        // The checks run in a fixed order and stop at the first failure, which shows its message
        // and returns false. A start or end that is empty, or equal to the placeholder text
        // acc_start or acc_end, counts as not chosen.
        if (StringUtil.isNullOrEmpty(start)
                || start.equals(context.getString(R.string.acc_start))) {
            dialogManager = DialogManager.getInstance();
            message = context.getString(R.string.starttime_null_error);
            dialogManager.showMessage(context,
                    context.getString(R.string.input_error), message);
            return false;
        } else if (StringUtil.isNullOrEmpty(end)
                || end.equals(context.getString(R.string.acc_end))) {
            dialogManager = DialogManager.getInstance();
            message = context.getString(R.string.endtime_null_error);
            dialogManager.showMessage(context,
                    context.getString(R.string.input_error), message);
            return false;
        } else if (!StringUtil.isNullOrEmpty(currentTime)
                && !DataUtil.compareDate(
                        DataUtil.getlast6Month(currentTime), start)) {
            // Reached only when currentTime is non-empty: start is compared with the date that
            // DataUtil.getlast6Month derives from currentTime.
            message = "只允许查询最近6个月的记录"; 
            DialogManager.getInstance().showMessage(context,
                    context.getString(R.string.input_error), message);
            return false;
        } else if (!DataUtil.compareDate(end, currentTime)) {
            dialogManager = DialogManager.getInstance();
            message = context.getString(R.string.currentDateisEarlierThanEndDte);
            dialogManager.showMessage(context,
                    context.getString(R.string.input_error), message);
            return false;
        } else if (!DataUtil.compareDate(start, end)) {
            dialogManager = DialogManager.getInstance();
            message = context.getString(R.string.starttimeisLaterThanendDate);
            dialogManager.showMessage(context,
                    context.getString(R.string.input_error), message);
            return false;
        } else if (!DataUtil.compareDate(DataUtil.getlastThreeMonth(end), start)) {
            dialogManager = DialogManager.getInstance();
            message = context.getString(R.string.startDateisEarlierThanDate);
            dialogManager.showMessage(context,
                    context.getString(R.string.input_error), message);
            return false;
        } else {
            return true;
        }
    }

    // ★ 检查查询参数
    public static boolean checkQueryParams(Context context, boolean dcTypeValied, boolean amountValid, boolean timeRangeValid,
            String startTime, String endTime) {
        
        // Checked in order: dc type, then amount, then time. Each failure shows its dialog and
        // returns false before any later check runs.
        String title;
        String message;
        DialogManager dm;
        if (!dcTypeValied) {
            dm = DialogManager.getInstance();
            title = HelpTexts.resolveString(R.string.input_error);
            message = "请选择收入/支出";
            dm.showMessage(context, title, message);
            return false;
        }
        
        if (!amountValid) {
            dm = DialogManager.getInstance();
            title = HelpTexts.resolveString(R.string.input_error);
            message = "请选择金额";
            dm.showMessage(context, title, message);
            return false;
        }
        
        // A time range already marked valid passes at once. Otherwise, if either time text is
        // non-empty, the result comes from checkDateRange, which itself reports a missing start or
        // end. The choose-time message appears only when the flag is false and both texts are
        // empty.
        if (timeRangeValid
                || !TextUtils.isEmpty(startTime) || !TextUtils.isEmpty(endTime)) {
            return timeRangeValid || checkDateRange(context, startTime, endTime, BizFragment.currentTime);
        }
        dm = DialogManager.getInstance();
        title = HelpTexts.resolveString(R.string.input_error);
        message = "请选择时间";
        dm.showMessage(context, title, message);
        return false;
    }

}
