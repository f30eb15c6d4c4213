/*
 * Holds the fund module's fixed display tables: ordered label lists for pickers and maps from code
 * strings to Chinese display names. Several lists are read by index in step with another list or
 * map, so their order carries meaning. Each table is built once by a double-brace initializer,
 * which makes it an anonymous subclass of ArrayList or HashMap. final fixes only the reference, so
 * every caller shares one mutable instance and a change made by one is seen by all.
 */
package com.tellanix.m.biz.fund;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 基金常量、字典、映射表
 */
public class FundDictionary {


    /**
     * 基金
     * 日期类型
     */
    public static final List<String> dateTypes = new ArrayList<String>() {
        {
            // Two labels, both of which also appear in investTypes.
            add("按投资成功期数");
            add("按结束日期");
        }
    };

    /**
     * 基金
     * 投资类型
     */
    public static final List<String> investTypes = new ArrayList<String>() {
        {
            // Three labels; investPeriodCodes below holds three codes, the same ones that key
            // investPeriodLabels.
            add("按投资期数");
            add("按结束日期");
            add("按投资成功期数");
        }
    };
    /**
     * 基金
     * 投资类型代码
     */
    public static final List<String> investPeriodCodes = new ArrayList<String>() {
        {
            // These are exactly the keys of investPeriodLabels, listed from 2 down to 0.
            add("2");
            add("1");
            add("0");
        }
    };
    /**
     * 基金
     * 常量：频率
     */
    public static final List<String> frequencies = new ArrayList<String>() {
        {
            // Index i matches key String.valueOf(i) in frequencyNames: 0 monthly, 1 weekly, 2
            // daily.
            add("每月");
            add("每周");
            add("每日");
        }
    };
    /**
     * 基金
     * 常量：星期字典
     */
    public static final List<String> weekdays = new ArrayList<String>() {
        {
            // Monday to Friday only, five entries; weekdayNumbers holds the numeral for the same
            // day at the same index.
            add("周一");
            add("周二");
            add("周三");
            add("周四");
            add("周五");
        }
    };
    /**
     * 基金
     * 常量：星期中文数字字典
     */
    public static final List<String> weekdayNumbers = new ArrayList<String>() {
        {
            // Same order as weekdays, so index 0 is Monday's numeral and index 4 Friday's.
            add("一");
            add("二");
            add("三");
            add("四");
            add("五");
        }
    };
    /**
     * 基金
     * 常量：日期字典
     */
    public static final List<String> monthDays = new ArrayList<String>() {
        {
            // Runs to the 28th, so the entry at index i is day i + 1, and every listed day occurs
            // in every month.
            add("1日");
            add("2日");
            add("3日");
            add("4日");
            add("5日");
            add("6日");
            add("7日");
            add("8日");
            add("9日");
            add("10日");
            add("11日");
            add("12日");
            add("13日");
            add("14日");
            add("15日");
            add("16日");
            add("17日");
            add("18日");
            add("19日");
            add("20日");
            add("21日");
            add("22日");
            add("23日");
            add("24日");
            add("25日");
            add("26日");
            add("27日");
            add("28日");
        }
    };

    /**
     * 基金
     * 常量，业务类型
     */
    public static final List<String> transactionTypes = new ArrayList<String>() {
        {
            // Parallel to transactionCodes: the label and code at one index belong together, so
            // both lists must keep eleven entries in the same order.
            add("全部");
            add("认购");
            add("申购");
            add("赎回");
            add("基金转换");
            add("变更分红方式");
            add("转托管入");
            add("转托管出");
            add("定期定额开通");
            add("定期定额修改");
            add("定期定额关闭");
        }
    };
    /**
     * 基金
     * 常量，业务编码
     */
    public static final List<String> transactionCodes = new ArrayList<String>() {
        {
            add("");
            // Codes are not in ascending order; they follow the label order, so lookups must go by
            // index.
            add("20"); // 认购
            add("22"); //申购
            add("24"); // 赎回
            add("36"); // 基金转换
            add("29"); // 分红方式
            add("27"); // 转托管入
            add("28"); // 转托管出
            add("59"); // 定期定额开通
            add("61"); // 定期定额修改
            add("60"); // 定期定额关闭
        }
    };

    /**
     * 基金
     * 常量，基金类型名称
     */
    public static final Map<String, String> fundTypeNames = new HashMap<String, String>() {
        {
            // HashMap has no set iteration order, so looping over it will not follow the listed
            // order; look codes up by key. fundTypeShortNames uses the same eight keys.
            put("12", "货币市场型基金");
            put("14", "债券型基金");
            put("11", "股票型基金");
            put("17", "混合型基金");
            put("15", "指数型基金");
            put("16", "QDII基金");
            put("22", "LOF基金");
            put("30", "其它类型基金");
        }
    };

    /**
     * 基金
     * 常量，基金类型简称
     */
    public static final Map<String, String> fundTypeShortNames = new HashMap<String, String>() {
        {
            put("12", "货币型");
            put("14", "债券型");
            put("11", "股票型");
            put("17", "混合型");
            put("15", "指数型");
            put("16", "QDII型");
            put("22", "LOF型");
            put("30", "其它基金");
        }
    };

    /**
     * 基金
     * 常量，投资期类别
     */
    public static final Map<String, String> investPeriodLabels = new HashMap<String, String>() {
        {
            // Keyed by the codes in investPeriodCodes.
            put("2", "按投资成功期数为");
            put("1", "按结束日期为");
            put("0", "按投资期数为");
        }
    };

    /**
     * 基金
     * 常量，投资频率类别
     */
    public static final Map<String, String> frequencyNames = new HashMap<String, String>() {
        {
            put("0", "每月");
            put("1", "每周");
            put("2", "每日");
        }
    };

    /**
     * 基金
     * 常量：风险等级字典
     */
    public static final Map<String, String> riskLevelNames = new HashMap<String, String>() {
        {
            // Level 0 is unrated; 1 to 5 rise from low to high risk.
            put("0", "未评定");
            put("1", "低风险");
            put("2", "中低风险");
            put("3", "中风险");
            put("4", "中高风险");
            put("5", "高风险");
        }
    };

    /**
     * 基金
     * 分红方式字典
     */
    public static final Map<String, String> dividendModes = new HashMap<String, String>() {
        {
            // Codes 0 and 1 are the two settled modes; 6 and 7 are a change to one of them still
            // in progress.
            put("0", "红利再投资");
            put("1", "现金分红");
            put("6", "变更红利转投中");
            put("7", "变更现金分红中");
        }
    };

    /**
     * 基金
     * 分红常量，集合
     */
    public static final ArrayList<String> dividendModeList = new ArrayList<String>() {
        {
            // Labels of codes 0 and 1 from dividendModes in that order, so a picker index equals
            // the code.
            add("红利再投资");
            add("现金分红");
        }
    };

    /**
     * 基金
     * 常量：渠道字典
     */
    public static final Map<String, String> channelNames = new HashMap<String, String>() {
        {
            // Keys are single characters: the digits 0 to 9 and the letter G.
            put("0", "柜台交易");
            put("1", "网上银行");
            put("2", "自助查询终端");
            put("3", "电话银行");
            put("4", "ATM");
            put("5", "TA发起");
            put("6", "低柜");
            put("7", "手机银行");
            put("8", "质押系统");
            put("9", "批量发起");
            put("G", "WEB管理台");
        }
    };


}
