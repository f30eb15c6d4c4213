/*
 * Fixed lookup tables that turn backend codes into Chinese labels, plus one helper that filters an
 * account list. Ordered ArrayLists keep insertion order, and two pairs of them line up by position
 * with a code list. HashMaps translate single codes, some in both directions. Every collection is
 * built once at class initialization with an anonymous subclass and an instance initializer block,
 * and final fixes only the reference, so any caller can still add, remove or put entries. The
 * helper reads acctList from the SellingBankInfo singleton's response data, so that data must be
 * loaded before it is called.
 */
package com.tellanix.m.constant;

import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 以序列顺序表示不同信息
 */
public class DictionaryData {

    // 选择添加银行
    public static final ArrayList<String> bankNames = new ArrayList<String>() {
        {
            // Insertion order is the order seen when iterating or indexing; there is no code list
            // for these names, so only the text or position identifies a bank.
            add("安徽省农村信用社");
            add("中国农业银行");
            add("招商银行");
            add("中国建设银行");
            add("中国银行");
            add("光大银行");
            add("中信银行");
            add("示例金融");
        }
    };

    // 增加地市信息
    public static final ArrayList<String> cityNames = new ArrayList<String>() {
        {
            // Plain names in a fixed order, with no matching code list or map.
            add("北京");
            add("上海");
            add("广州");
            add("深圳");
            add("成都");
            add("重庆");
            add("杭州");
            add("澳门");
        }
    };

    // 证件类型
    public static final ArrayList<String> certificateTypes = new ArrayList<String>() {
        {
            // Position matches certificateCodes: index 0 身份证 pairs with "110", and index 5 护照 with
            // "150". Insert or remove in both lists and in both maps below together, or a position
            // will resolve to the wrong code.
            add("身份证");
            add("临时身份证");
            add("士兵证");
            add("军官证");
            add("户口簿");
            add("护照");
            add("港澳居民通行证");
            add("台湾居民通行证");
            add("其它证件");
        }
    };

    public static final ArrayList<String> certificateCodes = new ArrayList<String>() {
        {
            // Nine codes, one for each entry of certificateTypes at the same index; the same pairs
            // appear in certificateCodeToName and certificateNameToCode.
            add("110");
            add("111");
            add("121");
            add("122");
            add("140");
            add("150");
            add("160");
            add("162");
            add("999");
        }
    };

    // 字典类
    public static final Map<String, String> certificateCodeToName = new HashMap<String, String>() {
        {
            // get returns null for a code outside these nine, for example "130".
            put("110", "身份证");
            put("111", "临时身份证");
            put("121", "士兵证");
            put("122", "军官证");
            put("140", "户口簿");
            put("150", "护照");
            put("160", "港澳居民通行证");
            put("162", "台湾居民通行证");
            put("999", "其它证件");
        }
    };

    public static final Map<String, String> certificateNameToCode = new HashMap<String, String>() {
        {
            // Exact inverse of certificateCodeToName; the name text must match exactly, so 其它证件
            // gives "999" but 其他证件 gives null.
            put("身份证", "110");
            put("临时身份证", "111");
            put("士兵证", "121");
            put("军官证", "122");
            put("户口簿", "140");
            put("护照", "150");
            put("港澳居民通行证", "160");
            put("台湾居民通行证", "162");
            put("其它证件", "999");
        }
    };

    public static final ArrayList<String> accountTypeNames = new ArrayList<String>() {
        {
            // Parallel to accountTypeCodes: index 0 储蓄卡 is "1", and index 1 存折 is "2".
            add("储蓄卡");
            add("存折");
        }
    };

    public static final ArrayList<String> accountTypeCodes = new ArrayList<String>() {
        {
            add("1");
            add("2");
        }
    };

    // 字典类
    public static final Map<String, String> accountTypeCodeToName = new HashMap<String, String>() {
        {
            // Same two pairs as the parallel lists above, keyed by code; accountTypeNameToCode
            // holds the reverse.
            put("1", "储蓄卡");
            put("2", "存折");
        }
    };

    public static final Map<String, String> accountTypeNameToCode = new HashMap<String, String>() {
        {
            put("储蓄卡", "1");
            put("存折", "2");
        }
    };

    public static final Map<String, String> currencyShortNames = new HashMap<String, String>() {
        {
            // CNY is the only code whose short name is the code itself; the full-name map gives
            // 人民币 for it, and the other five entries are identical in both maps.
            put("CNY", "CNY");
            put("GBP", "英镑");
            put("HKD", "港币");
            put("USD", "美元");
            put("JPY", "日元");
            put("EUR", "欧元");
        }
    };

    public static final Map<String, String> currencyFullNames = new HashMap<String, String>() {
        {
            put("CNY", "人民币");
            put("GBP", "英镑");
            put("HKD", "港币");
            put("USD", "美元");
            put("JPY", "日元");
            put("EUR", "欧元");
        }
    };

    /**
     * "10" and "21" both map to 普通客户, so inverting this map into name-to-code would keep only one
     * of them.
     */
    public static final Map<String, String> customerLevels = new HashMap<String, String>() {
        {
            put("10", "普通客户");
            put("11", "黄金客户");
            put("12", "白金客户");
            put("13", "钻石客户");
            put("14", "本行员工");
            put("20", "次级客户");
            put("21", "普通客户");
            put("22", "重要客户");
            put("23", "战略客户");
        }
    };

    public static final Map<String, String> occupations = new HashMap<String, String>() {
        {
            // There is no entry for "08", so get("08") returns null.
            put("01", "单位/公司主管（局级以上）");
            put("02", "单位中层（处级以上）");
            put("03", "部门主管（处级）");
            put("04", "科室经理（科级）");
            put("05", "专业技术人员");
            put("06", "在编正式员工");
            put("07", "下岗或失业");
            put("09", "其它");
        }
    };

    public static final Map<String, String> depositTerms = new HashMap<String, String>() {
        {
            // HashMap iteration does not follow insertion order; sorting the keys as strings gives
            // CT01, CT02 through CT10, then CT99.
            put("CT02", "一天");
            put("CT03", "七天");
            put("CT04", "一个月");
            put("CT05", "三个月");
            put("CT06", "六个月");
            put("CT07", "十二个月");
            put("CT08", "二十四个月");
            put("CT09", "三十六个月");
            put("CT10", "六十个月");
            put("CT01", "未定期限");
            put("CT99", "其他协定期限");
        }
    };

    // 账户性质
    public static final Map<String, String> accountSubjects = new HashMap<String, String>() {
        {
            // A01 and A02 share one label, so the label alone cannot recover which code was sent.
            put("A01", "个人结算账户");
            put("A02", "个人结算账户");
            put("B02", "个人储蓄账户");
            put("C00", "基本存款账户");
            put("D00", "一般存款账户");
            put("E00", "专用存款账户");
            put("E01", "基本建设资金账户");
            put("E02", "更新改造资金账户");
            put("E03", "财政预算外资金账户");
            put("E04", "粮、棉、油收购资金账户");
            put("E05", "证券交易结算资金账户");
            put("E06", "期货交易保证金账户");
            put("E07", "信托基金账户");
            put("E08", "金融机构存放同业资金账户");
            put("E09", "政策性房地产开发资金账户");
            put("E10", "单位银行卡备用金账户");
            put("E11", "住房基金账户");
            put("E12", "社会保障基金账户");
            put("E13", "收入汇缴资金和业务支出资金账户");
            put("E14", "党、团、工会设在单位的组织机构经费账户");
            put("E15", "其他需要专项管理和使用的资金账户");
            put("F00", "临时存款账户");
            put("G00", "外币资本项下账户");
            put("H00", "外币经常项下账户");
        }
    };

    // 钞汇类型
    public static final Map<String, String> cashTransferTypes = new HashMap<String, String>() {
        {
            put("1", "现钞");
            put("2", "现汇");
        }
    };

    // 机构类型
    public static final Map<String, String> institutionLevels = new HashMap<String, String>() {
        {
            // The first digit gives the level (1 head office, 2 branch, 3 sub-branch), and a
            // second digit of 1 marks a directly affiliated unit.
            put("10", "总行");
            put("11", "总行直属机构");
            put("20", "分行");
            put("21", "分行直属机构");
            put("30", "支行");
            put("31", "支行直属机构");
        }
    };

    public static final Map<String, String> genders = new HashMap<String, String>() {
        {
            // Keys are not contiguous: "0" and "9" cover unknown and unstated alongside "1" and
            // "2".
            put("1", "男");
            put("2", "女");
            put("0", "未知");
            put("9", "未说明");
        }
    };

    // 存款产品信息
    public static final Map<String, String> depositProducts = new HashMap<String, String>() {
        {
            // Several labels repeat under different codes: "2" and "91" are both 定期储蓄存款, and "1"
            // and "92" are both 活期储蓄存款. Keys are strings, so "10" and "100" are distinct entries.
            put("1", "活期储蓄存款");
            put("2", "定期储蓄存款");
            put("3", "定活两便储蓄存款");
            put("4", "个人通知存款");
            put("5", "个人零整储蓄");
            put("6", "教育储蓄存款");
            put("7", "整存零取储蓄");
            put("8", "存本取息储蓄");
            put("9", "大额储蓄整存整取");
            put("10", "其它定期储蓄存款");
            put("11", "个人支票存款");
            put("21", "其他活期存款");
            put("22", "同业清算款项");
            put("23", "同业一般款项");
            put("24", "活期保证金");
            put("42", "境外活期资金");
            put("61", "单位通知存款");
            put("62", "财政预算存款");
            put("63", "财政预算外存款");
            put("64", "财政财政预算专项存款");
            put("65", "单位定期");
            put("66", "单位协议存款");
            put("67", "承兑保证金");
            put("68", "担保保证金");
            put("69", "信用卡保证金");
            put("70", "信用证保证金");
            put("71", "其他保证金");
            put("73", "境外银行存放定期资金");
            put("74", "境外非金融机构存放定期资金");
            put("76", "商票贴现保证金");
            put("82", "国库定期");
            put("91", "定期储蓄存款");
            put("92", "活期储蓄存款");
            put("93", "定期存款");
            put("94", "单位保证金");
            put("95", "单位通知一户通");
            put("100", "代保管有价值品");
            put("221", "财政集中支付资金");
            put("399", "定活两便利息降档");
            put("699", "教育储蓄利息降档");
            put("104019", "记名式国债");
        }
    };

    /**
     * Starts empty; get on an absent key returns null rather than false, so unboxing that result
     * into a boolean throws NullPointerException.
     */
    public static final Map<String, Boolean> flags = new HashMap<String, Boolean>() {

    };

    /**
     * 获取 acctType 不为 "9" 的账户列表，遇到空账户信息时返回 null
     *
     * @return 过滤后的账户列表
     */
    public static List<Map<String, Object>> getNonSavingsAccounts() {
        // Matches are appended in the order they appear in acctList, so the result keeps that
        // order.
        List<Map<String, Object>> nonSavingsList = new ArrayList<Map<String, Object>>();
        // Unchecked cast: acctList must be present and hold maps, since size() and the element
        // reads below run on it directly.
        List<Map<String, Object>> data = (List<Map<String, Object>>) (SellingBankInfo.getInstance()
                .getResponseData().get("acctList"));
        for (int i = 0; i < data.size(); i++) {
            Map<String, Object> accountInfo = data.get(i);
            // An empty entry anywhere discards everything collected so far; checking first also
            // keeps the acctType read below from running on that entry.
            if (StringUtil.isNullOrEmpty(accountInfo)) {
                return null;
            }
            // acctType must be a String, or the cast throws. Example: entries with types "1", "9",
            // "2" return the first and third entries.
            if (!((String) accountInfo.get("acctType")).equals("9")) {
                nonSavingsList.add(accountInfo);
            }
        }
        return nonSavingsList;
    }
}
