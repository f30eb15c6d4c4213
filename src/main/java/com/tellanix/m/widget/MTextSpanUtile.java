/*
 * Builds SpannableStringBuilder values for amount and rate text by shrinking or colouring chosen
 * characters with size and colour spans. Most amount builders first format the input with
 * StringUtil.parseStringPattern2. They then put a 0.8 RelativeSizeSpan on the last few characters,
 * and the currency variants also put one on the first three characters of a prefix read from
 * BaseApplication's resources. formatSmaller styles range strings, and the parseStringPattern
 * methods write the result straight into a TextView. Every member is static, and no state carries
 * over between calls.
 */
package com.tellanix.m.widget;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.utils.StringUtil;

/**
 * Static builders for styled amount and rate text.
 */
public class MTextSpanUtile {
    /**
     * RELATIVESIZE (0.8) shrinks trailing decimals and currency prefixes; RELATIVESIZES (0.9)
     * scales whole long strings in getSpannableStringWithRmbSmall.
     */
    private static final Float RELATIVESIZE = Float.valueOf("0.8");
    private static final Float RELATIVESIZES = Float.valueOf("0.9");
    private static final Float RELATIVESIZESBIG = Float.valueOf("1.2");

    /**
     * Checks each character in turn and gives every '%' an AbsoluteSizeSpan of textSize (pixels,
     * per the int constructor) plus the colour bColor; other characters keep default styling. A
     * null target gives an empty builder rather than null, so callers can pass the result to
     * setText directly.
     */
    public static SpannableStringBuilder addBaiFenHaoFormat(String target, int bColor, int textSize) {
        if (target != null) {
            SpannableStringBuilder spanStr = new SpannableStringBuilder(target);
            int i = 0;
            while (i < target.length()) {
                if (target.substring(i, i + 1).equals("%")) {
                    spanStr.setSpan(new AbsoluteSizeSpan(textSize), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanStr.setSpan(new ForegroundColorSpan(bColor), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                i++;
            }
            return spanStr;
        }
        return new SpannableStringBuilder("");
    }

    /**
     * Colours the whole of target with one span from 0 to its length; null gives an empty builder.
     */
    public static SpannableStringBuilder addTextColor(String target, int bColor) {
        if (target != null) {
            int Len = target.length();
            SpannableStringBuilder spanStr = new SpannableStringBuilder(target);
            spanStr.setSpan(new ForegroundColorSpan(bColor), 0, Len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spanStr;
        }
        return new SpannableStringBuilder("");
    }

    /**
     * Shrinks the decimal part and '%' at each end of a range. Text with neither '-' nor '~' comes
     * back unstyled, and null gives a single space. Example: in "3.50%~4.25%" the first '.' is at
     * 1 and '%' at 4, so "50%" (2 to 5) shrinks; the last '.' is at 7 and '%' at 10, so "25%" (8
     * to 11) shrinks too.
     */
    public static SpannableStringBuilder formatSmaller(String text) {
        if (text == null) {
            return new SpannableStringBuilder(" ");
        }
        SpannableStringBuilder styled = new SpannableStringBuilder(text);
        if (!text.contains("-")) {
            if (!text.contains("~")) {
                return styled;
            }
        }
        int startP = text.indexOf(".");
        int endP = text.indexOf("%");
        formatSmaller(text, styled, startP, endP);
        int lastStartP = text.lastIndexOf(".");
        int lastEndP = text.lastIndexOf("%");
        // With only one '.', the second pass would reuse it, so its start moves to just before the
        // last '%' and only that '%' shrinks. Example: "3%~4.5%" gives startP 4 and endP 1, so the
        // first pass does nothing; lastStartP becomes 5 and only the '%' at 6 shrinks.
        if (lastStartP == startP) {
            lastStartP = lastEndP - 1;
        }
        // A second pass runs only when a later '%' exists; with one '%' or none, the first pass is
        // all.
        if (lastEndP <= endP) {
            return styled;
        }
        formatSmaller(text, styled, lastStartP, lastEndP);
        return styled;
    }

    /**
     * When both '.' and '%' exist and the '.' comes first, shrinks from after the '.' through the
     * '%' to 0.7. When there is no '.', shrinks only the '%'. If the '.' follows the '%', or there
     * is no '%', nothing is styled.
     */
    private static void formatSmaller(String text, SpannableStringBuilder styled, int startP, int endP) {
        if (text.contains(".") && text.contains("%") && startP < endP) {
            styled.setSpan(new RelativeSizeSpan(0.7f), startP + 1, endP + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (text.contains("%") && startP < endP) {
            styled.setSpan(new RelativeSizeSpan(0.7f), endP, endP + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Shrinks the last pos characters of the formatted value to 0.8, and SPAN_EXCLUSIVE_INCLUSIVE
     * lets text appended at the end take the same size. The formatted string must be at least pos
     * long, because a negative span start makes setSpan throw.
     */
    public static SpannableStringBuilder getParseStringSpane(String value, int pos) {
        String str = StringUtil.parseStringPattern2(value, pos);
        int start = str.length();
        SpannableStringBuilder styledText = new SpannableStringBuilder(str);
        styledText.setSpan(new RelativeSizeSpan(RELATIVESIZE.floatValue()), start - pos, start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return styledText;
    }

    public static SpannableStringBuilder getParseStringSpaneWithRMB(String result) {
        return getSpannableStringWithRmb(result);
    }

    /**
     * Same as getParseStringSpane with pos fixed at 2.
     */
    public static SpannableStringBuilder getSpannableString(String result) {
        String str = StringUtil.parseStringPattern2(result, 2);
        int start = str.length();
        SpannableStringBuilder styledText = new SpannableStringBuilder(str);
        styledText.setSpan(new RelativeSizeSpan(RELATIVESIZE.floatValue()), start - 2, start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return styledText;
    }

    /**
     * Puts the R.string.rmb resource and a space before the amount, then shrinks the first three
     * characters and the last two. The prefix span is a fixed 0 to 3 whatever the resource's
     * length. BaseApplication.getContext() must already return a context.
     */
    public static SpannableStringBuilder getSpannableStringWithRmb(String tran_input_conversion_rmb) {
        String rmb = BaseApplication.getContext().getResources().getString(R.string.rmb);
        String str = StringUtil.parseStringPattern2(tran_input_conversion_rmb, 2);
        StringBuffer sb = new StringBuffer();
        sb.append(rmb);
        sb.append(" ");
        sb.append(str);
        int start = sb.length();
        SpannableStringBuilder styledText = new SpannableStringBuilder(sb.toString());
        styledText.setSpan(new RelativeSizeSpan(RELATIVESIZE.floatValue()), 0, 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        styledText.setSpan(new RelativeSizeSpan(RELATIVESIZE.floatValue()), start - 2, start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return styledText;
    }

    /**
     * Like the one-argument overload, but formats with digits places and shrinks the last digits
     * characters instead of two.
     */
    public static SpannableStringBuilder getSpannableStringWithRmb(String tran_input_conversion_rmb, int digits) {
        String rmb = BaseApplication.getContext().getResources().getString(R.string.rmb);
        String str = StringUtil.parseStringPattern2(tran_input_conversion_rmb, digits);
        StringBuffer sb = new StringBuffer();
        sb.append(rmb);
        sb.append(" ");
        sb.append(str);
        int start = sb.length();
        SpannableStringBuilder styledText = new SpannableStringBuilder(sb.toString());
        styledText.setSpan(new RelativeSizeSpan(RELATIVESIZE.floatValue()), 0, 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        styledText.setSpan(new RelativeSizeSpan(RELATIVESIZE.floatValue()), start - digits, start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return styledText;
    }

    /**
     * Puts pre before the currency prefix, so the prefix's three-character span starts at
     * pre.length(); a null pre throws there.
     */
    public static SpannableStringBuilder getSpannableStringWithRmbPre(String pre, String tran_input_conversion_rmb) {
        String rmb = BaseApplication.getContext().getResources().getString(R.string.rmb);
        String str = StringUtil.parseStringPattern2(tran_input_conversion_rmb, 2);
        StringBuffer sb = new StringBuffer();
        sb.append(pre);
        sb.append(rmb);
        sb.append(" ");
        sb.append(str);
        int start = sb.length();
        SpannableStringBuilder styledText = new SpannableStringBuilder(sb.toString());
        styledText.setSpan(new RelativeSizeSpan(RELATIVESIZE.floatValue()), pre.length(), pre.length() + 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        styledText.setSpan(new RelativeSizeSpan(RELATIVESIZE.floatValue()), start - 2, start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return styledText;
    }

    public static SpannableStringBuilder getSpannableStringWithRmbSmall(String tran_money) {
        String rmb = BaseApplication.getContext().getResources().getString(R.string.rmb);
        String str = StringUtil.parseStringPattern2(tran_money, 2);
        StringBuffer sb = new StringBuffer();
        sb.append(rmb);
        sb.append(" ");
        sb.append(str);
        int start = sb.length();
        SpannableStringBuilder styledText = new SpannableStringBuilder(sb.toString());
        styledText.setSpan(new RelativeSizeSpan(RELATIVESIZE.floatValue()), 0, 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        styledText.setSpan(new RelativeSizeSpan(RELATIVESIZE.floatValue()), start - 2, start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // Long results get a 0.9 scale over the whole text. RelativeSizeSpan factors multiply
        // where spans overlap, so past 13 characters the ends sit at 0.72. Past 16 both spans
        // apply, putting the body at 0.81 and the ends near 0.65.
        if (start > 13) {
            styledText.setSpan(new RelativeSizeSpan(RELATIVESIZES.floatValue()), 0, start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        if (start > 16) {
            styledText.setSpan(new RelativeSizeSpan(RELATIVESIZES.floatValue()), 0, start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return styledText;
    }

    /**
     * Appends the R.string.tran_input_yuan resource and shrinks the two characters before the last
     * one; with a one-character suffix those are the amount's last two characters.
     */
    public static SpannableStringBuilder getSpannableStringYuan(String result) {
        String yuan = BaseApplication.getContext().getResources().getString(R.string.tran_input_yuan);
        String str = StringUtil.parseStringPattern2(result, 2) + yuan;
        int lenth = str.length();
        SpannableStringBuilder styledText = new SpannableStringBuilder(str);
        styledText.setSpan(new RelativeSizeSpan(RELATIVESIZE.floatValue()), lenth - 3, lenth - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return styledText;
    }

    /**
     * A null value leaves tv untouched; the three-argument overload has no such check.
     */
    public static void parseStringPattern(TextView tv, String value) {
        if (value != null) {
            parseStringPattern(tv, value, 2);
        }
    }

    public static void parseStringPattern(TextView tv, String value, int pos) {
        tv.setText(getParseStringSpane(value, pos));
    }
}
