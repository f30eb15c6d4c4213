/*
 * Checks a user-entered begin/end date pair in three static variants that share one sequence of
 * checks and differ only in the bounds and message texts. Each method stops at the first broken
 * rule. It shows a single error dialog through DialogManager and returns false, so the user sees
 * only the earliest failure. Dates are never parsed here: every comparison and every bound comes
 * from DataUtil helpers, so the accepted date format is whatever those helpers accept. No state is
 * kept between calls.
 */
package com.tellanix.m.biz.acc.accdetail;

import android.content.Context;

import com.tellanix.m.R;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.utils.StringUtil;

public class DateRangeValidator {

    /**
     * 判断时间是否合法
     * 
     * @param context
     * @param beginTime 开始时间
     * @param endTime 结束时间
     * @param currentTime --客户端当前时间
     * @return 是否合法:true-合法,false-非法
     */
    public static boolean isValidDateRangeYear(Context context, String beginTime, String endTime,
            String currentTime) {
        // 判断日期是否为空
        if (StringUtil.isNullOrEmpty(beginTime) || beginTime.equals(context.getString(R.string.acc_start))) {
            // Reached when beginTime is null, empty or equal to the acc_start resource text, which
            // is treated the same as no date chosen.
            DialogManager.getInstance().showMessage(context,
                    context.getString(R.string.input_error),
                    context.getString(R.string.starttime_null_error));
            // Returning here means none of the later DataUtil comparisons ever receives a missing
            // begin date.
            return false;
        }

        // 结束日期是否为空
        if (StringUtil.isNullOrEmpty(endTime) || endTime.equals(context.getString(R.string.acc_end))) {
            // The same rule applies to the end date, with the acc_end resource text counting as
            // empty.
            DialogManager.getInstance().showMessage(context,
                    context.getString(R.string.input_error),
                    context.getString(R.string.endtime_null_error));
            return false;
        }

        // 比较开始日期:客户端日期-12个月
        if (!StringUtil.isNullOrEmpty(currentTime)) {
            // The whole bound check is skipped when currentTime is null or empty, but the
            // end-versus-current comparison below still receives currentTime as it is. The bound
            // comes from getlast12Month(currentTime) and is passed first, with beginTime second.
            // This is the same argument order as the begin/end check further down, so the bound
            // sits in the earlier position.
            if (!DataUtil.compareDate(DataUtil.getlast12Month(currentTime), beginTime)) {
                DialogManager.getInstance().showMessage(context,
                        context.getString(R.string.input_error),
                        context.getString(R.string.startDateMostEarlierOneYear));
                return false;
            }
        }

        // 比较当前时间与结束时间
        if (!DataUtil.compareDate(endTime, currentTime)) {
            // endTime goes first and currentTime second, so the end date is tested against the
            // client's date the same way begin is tested against end.
            DialogManager.getInstance().showMessage(context,
                    context.getString(R.string.input_error),
                    context.getString(R.string.currentDateisEarlierThanEndDte));
            return false;
        }

        // 比较开始时间与结束时间(保证开始时间小于结束时间)
        if (!DataUtil.compareDate(beginTime, endTime)) {
            // This runs only after both bounds against the client date pass, so a reversed pair is
            // reported only when each date is individually in range.
            DialogManager.getInstance().showMessage(context,
                    context.getString(R.string.input_error),
                    context.getString(R.string.starttimeisLaterThanendDate));
            return false;
        }

        // 比较时间跨度是否超过3个月:结束时间-3个月
        if (!DataUtil.compareDate(DataUtil.getlastThreeMonth(endTime), beginTime)) {// true，在范围内
            // The span limit is derived from endTime, not from the client date. It is put in the
            // earlier position against beginTime, the same shape as the 12-month check.
            DialogManager.getInstance().showMessage(context,
                    context.getString(R.string.input_error),
                    context.getString(R.string.startDateisEarlierThanDate));
            return false;
        }
        // Reached only when all six checks pass, and no dialog is shown on this path.
        return true;
    }

    /**
     * 判断时间是否合法
     * 
     * @param context
     * @param beginTime 开始时间
     * @param endTime 结束时间
     * @param currentTime --客户端当前时间
     * @return 是否合法:true-合法,false-非法
     */
    public static boolean isValidDateRangeMonth(Context context, String beginTime, String endTime,
            String currentTime) {
        // 判断日期是否为空
        if (StringUtil.isNullOrEmpty(beginTime) || beginTime.equals(context.getString(R.string.acc_start))) {
            // The order and the 12-month lower bound on beginTime match isValidDateRangeYear. Only
            // the span limit and the texts of the last three messages differ.
            DialogManager.getInstance().showMessage(context,
                    context.getString(R.string.input_error),
                    context.getString(R.string.starttime_null_error));
            return false;
        }

        // 结束日期是否为空
        if (StringUtil.isNullOrEmpty(endTime) || endTime.equals(context.getString(R.string.acc_end))) {
            DialogManager.getInstance().showMessage(context,
                    context.getString(R.string.input_error),
                    context.getString(R.string.endtime_null_error));
            return false;
        }

        // 比较开始日期:客户端日期-12个月
        if (!StringUtil.isNullOrEmpty(currentTime)) {
            if (!DataUtil.compareDate(DataUtil.getlast12Month(currentTime), beginTime)) {
                DialogManager.getInstance().showMessage(context,
                        context.getString(R.string.input_error),
                        context.getString(R.string.startDateMostEarlierOneYear));
                return false;
            }
        }

        // 比较当前时间与结束时间
        if (!DataUtil.compareDate(endTime, currentTime)) {
            DialogManager.getInstance().showMessage(context,
                    context.getString(R.string.input_error),
                    context.getString(R.string.currentDateisEarlierThanEndDte2));
            return false;
        }

        // 比较开始时间与结束时间(保证开始时间小于结束时间)
        if (!DataUtil.compareDate(beginTime, endTime)) {
            DialogManager.getInstance().showMessage(context,
                    context.getString(R.string.input_error),
                    context.getString(R.string.starttimeisLaterThanendDate2));
            return false;
        }

        // 比较时间跨度是否超过一个月:结束时间-一个月
        if (!DataUtil.compareDate(DataUtil.getlastMonth(endTime), beginTime)) {
            // Here the span limit comes from getlastMonth(endTime) rather than the three-month
            // helper, and it has its own message.
            DialogManager.getInstance().showMessage(context, context.getString(R.string.input_error),
                    context.getString(R.string.startDateisEarlierThanDate1));
            return false;
        }
        return true;
    }

    /**
     * 判断时间是否合法
     * 
     * @param context
     * @param beginTime 开始时间
     * @param endTime 结束时间
     * @param currentTime --客户端当前时间
     * @return 是否合法:true-合法,false-非法
     */
    public static boolean isValidDateRangeThreeYear(Context context, String beginTime,
            String endTime, String currentTime) {
        // 判断日期是否为空
        if (StringUtil.isNullOrEmpty(beginTime) || beginTime.equals(context.getString(R.string.acc_start))) {
            // The same sequence again, but the lower bound on beginTime is derived with
            // getlast36Month and the span limit with getlast6Month. The end-date and ordering
            // messages are those of the yearly variant.
            DialogManager.getInstance().showMessage(context,
                    context.getString(R.string.input_error),
                    context.getString(R.string.starttime_null_error));
            return false;
        }

        // 结束日期是否为空
        if (StringUtil.isNullOrEmpty(endTime) || endTime.equals(context.getString(R.string.acc_end))) {
            DialogManager.getInstance().showMessage(context,
                    context.getString(R.string.input_error),
                    context.getString(R.string.endtime_null_error));
            return false;
        }

        // 比较开始日期:客户端日期-36个月
        if (!StringUtil.isNullOrEmpty(currentTime)) {
            if (!DataUtil.compareDate(DataUtil.getlast36Month(currentTime), beginTime)) {
                DialogManager.getInstance().showMessage(context,
                        context.getString(R.string.input_error),
                        context.getString(R.string.startDateMostEarlierThreeYear));
                return false;
            }
        }

        // 比较当前时间与结束时间
        if (!DataUtil.compareDate(endTime, currentTime)) {
            DialogManager.getInstance().showMessage(context,
                    context.getString(R.string.input_error),
                    context.getString(R.string.currentDateisEarlierThanEndDte));
            return false;
        }

        // 比较开始时间与结束时间(保证开始时间小于结束时间)
        if (!DataUtil.compareDate(beginTime, endTime)) {
            DialogManager.getInstance().showMessage(context,
                    context.getString(R.string.input_error),
                    context.getString(R.string.starttimeisLaterThanendDate));
            return false;
        }

        // 比较时间跨度是否超过6个月:结束时间-6个月
        if (!DataUtil.compareDate(DataUtil.getlast6Month(endTime), beginTime)) {// true，在范围内
            // The span check uses getlast6Month(endTime) as the earlier argument against
            // beginTime, with the startDateisEarlierThanDate6 message.
            DialogManager.getInstance().showMessage(context, context.getString(R.string.input_error),
                    context.getString(R.string.startDateisEarlierThanDate6));
            return false;
        }
        return true;
    }
}
