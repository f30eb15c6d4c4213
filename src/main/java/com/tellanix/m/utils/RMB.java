/*
 * Converts a money amount into a two-decimal digit string and into uppercase Chinese financial
 * numerals with 圆/角/分 units. format scales by 100 and truncates to cents. ntoc then splits the
 * integer digits into groups of four from the right, renders each group with change4bit plus its
 * danwei unit, tidies the zeros and appends the fraction through ntoc_bit. The constructors
 * precompute both forms, and toChinese runs the same format-then-ntoc path.
 */
package com.tellanix.m.utils;

import java.math.BigDecimal;

class RMB {

    private BigDecimal rmb; //数字货币
    private static final String[] daxie = {"零", "壹", "贰", "叁", "肆", "伍", "陆",
            "柒", "捌", "玖"}; // 数字字符
    private static final String[] danwei = {"", "万", "亿", "万"}; // 金额单位

    private String rmb_c; // 转化后的大写
    private String rmb_n; // 转化后的小写

    public RMB(Double d) {
        rmb = new BigDecimal("" + d);
        rmb_n = format(rmb); // 指定格式
        rmb_c = ntoc(rmb_n);
    }

    public RMB(String s) {
        rmb = new BigDecimal(s);
        rmb_n = format(rmb); // 指定格式
        rmb_c = ntoc(rmb_n);
    }

    public int compareTo(Object obj) {
        BigDecimal tmp = (BigDecimal) obj;
        return rmb.compareTo(tmp);
    }

    public String toString() {
        int t = 0;
        // rmb_n always ends in a dot and two digits, so res starts as the fraction: "1234567.89"
        // gives t=7 and res ".89".
        t = rmb_n.length() - 3; // 小数点和后面两位
        String res = rmb_n.substring(t);

        // Moves left in steps of four, giving "123,4567.89", so the commas mark four-digit groups.
        while (t - 4 > 0) {
            t -= 4;
            res = "," + rmb_n.substring(t, t + 4) + res;
        }
        res = rmb_n.substring(0, t) + res;

        return "小写: " + res + "\n大写: " + rmb_c;
    }

    public static String format(BigDecimal rmb) {

        // longValue truncates, so 1.239 becomes 123 cents and prints as "1.23".
        long v = rmb.multiply(new BigDecimal(100)).longValue();
        String tmp = "";
        String s = "";
        s += v;
        // Left-pads with zeros to at least three digits so a unit digit precedes the point; 5
        // cents becomes "005", then "0.05".
        while ((s + tmp).length() < 3)
            tmp = "0" + tmp;

        tmp = tmp + s;
        tmp = tmp.substring(0, tmp.length() - 2) + "."
                + tmp.substring(tmp.length() - 2, tmp.length());
        return tmp;
    }

    // 将数字字符串转化为汉字字符串
    private static String ntoc(String s) {
        String m1 = ""; // 处理小数点前面位数的大写
        String m2 = ""; // 整体结果的大写
        String t = s; // 临时数字字符串
        int j = 0;

        // A leading '0' means the integer part is zero, so m1 stays empty and only 角 and 分 are
        // rendered.
        if (t.charAt(0) != '0') {
            int wei = t.length();
            // wei starts at the number of integer digits, and each pass takes the next four to the
            // left; a fifth group (over 16 digits) returns the error text.
            for (wei -= 3; wei > 0; j++) { // 此处的3为小数点后两位数字加小数点
                if (j == 4)
                    return "错误:超过最大值";

                wei -= 4;
                String str = "";

                if (wei >= 0)
                    str = t.substring(wei, wei + 4);
                else
                    str = t.substring(0, wei + 4);

                // For "1234567.89" the first pass gives "4567" and the second gives "123" with 万
                // prepended.
                m1 = change4bit(str) + danwei[j] + m1; // 処理4位
            }

            // 处理连续的零
            m1 = m1.replaceAll("亿万", "亿零");
            m1 = m1.replaceAll("零零", "零");

            if (("" + m1.charAt(0)).equals(daxie[0])) {
                m1 = m1.substring(1);
            }

            // 去掉末尾的"零"
            while (("" + m1.charAt(m1.length() - 1)).equals(daxie[0])) {
                m1 = m1.substring(0, m1.length() - 1);
            }
            m1 += "圆";
        }

        t = s.substring(s.length() - 2, s.length());
        // Whole amounts end in 整, and an empty integer part becomes 零圆.
        if (t.equals("00"))
            return (m1.length() == 0 ? daxie[0] + "圆" : m1) + "整";

        m2 = m1 + ntoc_bit(t.charAt(0));

        if (t.charAt(0) != '0')
            m2 += "角";
        if (t.charAt(1) != '0')
            m2 += ntoc_bit(t.charAt(1)) + "分";

        // For 0.05 this gives "零伍分", whose leading 零 is cut to "伍分".
        if (("" + m2.charAt(0)).equals(daxie[0]))
            return m2.substring(1);

        return m2;
    }

    // ntoc调用的函数
    private static String ntoc_bit(char c) {
        return daxie[Integer.parseInt("" + c)];
    }

    // ntoc调用的函数
    private static String change4bit(String s) {
        // Pads a short high group; "0105" renders as 零壹佰零伍, with one 零 for each run of zeros
        // before a nonzero digit.
        while (s.length() < 4)
            s = "0" + s;
        String m = "";

        if (s.charAt(0) != '0')
            m += ntoc_bit(s.charAt(0)) + "仟";

        if (s.charAt(1) != '0') {
            if (s.charAt(0) == '0')
                m += daxie[0];
            // 不管后面多少个零，都用一个daxie[0]
            m += ntoc_bit(s.charAt(1)) + "佰";
        }

        if (s.charAt(2) != '0') {
            if (s.charAt(1) == '0')
                m += daxie[0];
            m += ntoc_bit(s.charAt(2)) + "拾";
        }

        if (s.charAt(3) == '0')
            return m;

        if (s.charAt(2) == '0') // 当前一位是零，前两位不是零时就要加个零
            m += daxie[0];
        return m += ntoc_bit(s.charAt(3));
    }

    public static String toChinese(double val) {
        String m1 = format(new BigDecimal("" + val));

        m1 = ntoc(m1);
        return m1;
    }

    public static String toChinese(String v) {
        // Null, empty or a bare dot are read as 0, which then returns the fixed zero text.
        if (v == null || "".equals(v) || ".".equals(v))
            v = "0";

        BigDecimal val = new BigDecimal(v);
        if (val.compareTo(new BigDecimal("0")) == 0)
            return "零元整";
        String m1 = format(val);
        m1 = ntoc(m1);
        return m1;
    }

}
