/*
 * Validates user input for card security codes, expiry dates, amounts and passwords, showing an
 * error dialog through DialogManager when a check fails. Each method returns true only when its
 * value passes; on the first failed check it shows one dialog built from the stored Context's
 * string resources and returns false. The regular expressions defined as constants carry the
 * format rules.
 */
package com.tellanix.m.utils;

import android.content.Context;

import com.tellanix.m.R;
import com.tellanix.m.dialog.DialogManager;

/**
 * 本工具用于验证密码，金额等输入字段
 * 
 */
public class VerifyUtil {

    /**
     * CVN2, DATE and TRAN_PWD only fix the length at 3, 4 and 6 characters, accepting any
     * characters.
     */
    public static final String CVN2 = "^.{3}$";// 信用卡背面后三位密码
    public static final String DATE = "^.{4}$";// 有效日期
    /**
     * The lookaheads reject "0", "00", "01" and "0.00", after which 1 to 11 integer digits and up
     * to two decimals are allowed: "0.5" and "12.34" pass, "12.345" fails.
     */
    public static final String SUM = "^(?!^0$)(?!^[0]{2,})(?!^0[1-9]+)(?!^0\\.[0]*$)^\\d{1,11}(\\.\\d{1,2})?$";// 最多11位整数并只能拥有两位小数的金额，不能为0，不能00/01这种
    public static final String TRAN_PWD = "^.{6}$";// 交易密码
    /**
     * Requires 6 to 16 ASCII letters or digits, so "abc123" passes and "abc12" or "abc_123" fail.
     */
    public static final String LOGIN_PWD = "^[0-9a-zA-Z]{6,16}$";// 登录密码   字母或数字 6-16位
    /**
     * Used both to resolve error strings and as the host for the dialogs, so it must be able to
     * display a dialog.
     */
    private Context context;

    public VerifyUtil(Context context) {
        this.context = context;
    }

    /**
     * CVN2验证
     * 
     * @param cvn2
     * @return
     */
    public boolean verifyCvn2(String cvn2) {
        // An empty string gets the "nothing entered" message; a non-empty value that fails the
        // pattern gets the format message instead.
        if (cvn2 != null && "".equals(cvn2)) {
            DialogManager.getInstance().showMessageWithListener(context,
                    context.getResources().getString(R.string.input_error),
                    context.getResources().getString(R.string.tip_tran_cvn2_null), null);
            return false;
        }
        if (!cvn2.matches(CVN2)) {
            DialogManager.getInstance().showMessage(context,
                    context.getResources().getString(R.string.input_error), context.getString(R.string.erro_tran_cvn2));
            return false;
        }
        return true;

    }

    /**
     * 有效期验证
     * 
     * @param date
     * @return
     */
    public boolean verifyDate(String date) {
        if (date != null && "".equals(date)) {
            DialogManager.getInstance().showMessageWithListener(context,
                    context.getResources().getString(R.string.input_error),
                    context.getResources().getString(R.string.tip_tran_date_null), null);
            return false;
        }
        if (!date.matches(DATE)) {
            DialogManager.getInstance().showMessage(context,
                    context.getResources().getString(R.string.input_error), context.getString(R.string.erro_tran_date));
            return false;
        }
        return true;

    }

    /***
     * 验证登录密码
     * 
     * @param pwd
     * @return
     */
    public boolean verifyLoginPwd(String pwd) {
        // 字母或数字 6-16位
        if (pwd != null && "".equals(pwd)) {
            DialogManager.getInstance().showMessageWithListener(context,
                    context.getResources().getString(R.string.input_error),
                    context.getResources().getString(R.string.tip_login_pwd_null), null);
            return false;
        } else if (!pwd.matches(LOGIN_PWD)) {
            DialogManager.getInstance().showMessageWithListener(context,
                    context.getResources().getString(R.string.input_error),
                    context.getResources().getString(R.string.erro_login_pwd), null);
            return false;

        }
        return true;
    }

    /**
     * 贷记卡还款账户验证
     * 
     * @param cardName
     * @return
     */
    public boolean verifyRepayCard(String cardName) {
        // Only the presence of a selected card is checked; any non-null name passes.
        if (cardName == null) {
            DialogManager.getInstance().showMessageWithListener(context,
                    context.getResources().getString(R.string.input_error),
                    context.getResources().getString(R.string.crcd_select_pay_card1), null);
            return false;
        }
        return true;
    }

    /**
     * 金额验证
     * 
     * @param sum
     * @param string
     * @return
     */
    public boolean verifyShare(String sum, String string) {
        // The label in string is substituted into both messages so the dialog names the field
        // being checked.
        if (sum != null && "".equals(sum)) {
            DialogManager.getInstance().showMessageWithListener(context,
                    context.getResources().getString(R.string.input_error),
                    context.getResources().getString(R.string.tip_null, string), null);
            return false;
        }
        // Besides the SUM format, a value that is a whole multiple of 1000 is rejected: "3000"
        // fails, while "3000.5" and "2500" pass.
        if (!sum.matches(SUM) || DoubleUtil.valueOf(sum) % 1000 == 0) {
            DialogManager.getInstance().showMessage(context, context.getString(R.string.input_error),
                    context.getString(R.string.erro_sum, string));
            return false;
        }
        return true;

    }

    /**
     * 金额验证
     * @param sum
     * @param string
     * @return
     */
    public boolean verifySum(String sum, String string) {
        if (sum != null && "".equals(sum)) {
            DialogManager.getInstance().showMessageWithListener(context,
                    context.getResources().getString(R.string.input_error),
                    context.getResources().getString(R.string.tip_null, string), null);
            return false;
        }
        // Unlike verifyShare, there is no multiple-of-1000 rule here, and the failure dialog is
        // shown through showMessageWithListener.
        if (!sum.matches(SUM)) {
            DialogManager.getInstance().showMessageWithListener(context,
                    context.getResources().getString(R.string.input_error),
                    context.getResources().getString(R.string.erro_sum, string), null);
            return false;
        }
        return true;

    }

    /***
     * 验证交易密码
     * 
     * @param pwd
     * @return
     */
    public boolean verifyTranPwd(String pwd) {
        // Only the length is enforced: any six characters pass TRAN_PWD, so "12345a" is accepted.
        if (pwd != null && "".equals(pwd)) {
            DialogManager.getInstance().showMessageWithListener(context,
                    context.getResources().getString(R.string.input_error),
                    context.getResources().getString(R.string.tip_tran_pwd_null), null);
            return false;
        } else if (!pwd.matches(TRAN_PWD)) {
            DialogManager.getInstance().showMessageWithListener(context,
                    context.getResources().getString(R.string.input_error),
                    context.getResources().getString(R.string.erro_tran_pwd), null);
            return false;

        }
        return true;
    }

}
