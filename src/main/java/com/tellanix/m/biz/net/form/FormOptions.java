/*
 * Holds fixed option lists for the forms as public static fields built by double-brace
 * initialization, so each list is an anonymous ArrayList subclass filled once when the class
 * loads. Several label lists are followed by a code list of the same size whose entries line up by
 * index, as the comments on bizTypeCodes show for the first pair. The fields are final but the
 * lists stay mutable, so any add or remove is seen by every reader of that field.
 */
package com.tellanix.m.biz.net.form;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供表单所需的选项
 */
public class FormOptions {

    /**
     * Three business names in the same order as bizTypeCodes, so the name at index 1 goes with
     * "004".
     */
    public static final List<String> bizTypeNames = new ArrayList<String>() {
        {
            add("个人开户");
            add("个人转账");
            add("签约业务");
        }
    };
    public static final List<String> bizTypeCodes = new ArrayList<String>() {
        {
            add("003"); // 个人开户
            add("004"); // 个人转账
            add("008"); // 签约业务
        }
    };
    /**
     * Twelve occupation labels, the same count as letterCodes.
     */
    public static final List<String> occupations = new ArrayList<String>() {
        {
            add("国家机关、党群组织、企业、事业单位负责人");
            add("国家机关、党群组织、社会团体、企事业单位办事人员");
            add("科研人员、律师、教师、新闻、医务、文艺、社会工作者");
            add("金融业、商业、服务业工作人员");
            add("农、林、牧、渔、水利业生产人员");
            add("生产工人、运输工人和有关人员");
            add("专业技术人员");
            add("公安干警、交通干警、武警、军人");
            add("个体工商户");
            add("退休人员");
            add("未成年人及在校学生");
            add("自由职业者、不便分类的其他劳动者");
        }
    };
    /**
     * Twelve single-letter codes, as many as occupations; "l" is skipped, so the twelfth entry is
     * "m".
     */
    public static final List<String> letterCodes = new ArrayList<String>() {
        {
            add("a");
            add("b");
            add("c");
            add("d");
            add("e");
            add("f");
            add("g");
            add("h");
            add("i");
            add("j");
            add("k");
            add("m");
        }
    };
    /**
     * Four relation labels; relationCodes below has four codes in the same order.
     */
    public static final List<String> relations = new ArrayList<String>() {
        {
            add("配偶");
            add("父母");
            add("子女");
            add("其他");
        }
    };
    /**
     * Codes "1" to "4", one per entry in relations.
     */
    public static final List<String> relationCodes = new ArrayList<String>() {
        {
            add("1");
            add("2");
            add("3");
            add("4");
        }
    };
    public static final List<String> addressTypes = new ArrayList<String>() {
        {
            add("与证件地址一致");
            add("同于申请人通讯地址");
            add("常用地址");
        }
    };
    /**
     * Not sorted: the second address type takes "3" and the third takes "2", so look codes up by
     * position, not by numeric value.
     */
    public static final List<String> addressTypeCodes = new ArrayList<String>() {
        {
            add("1");
            add("3");
            add("2");
        }
    };
    public static final List<String> depositTypes = new ArrayList<String>() {
        {
            add("活期");
            add("整存整取");
            add("定活两便");
            add("通知存款");
            add("零存整取");
            add("整存零取");
            add("存本取息");
        }
    };

    /**
     * Seven codes, as many as depositTypes. "06" is absent, so the last two are "07" and "08".
     */
    public static final List<String> depositTypeCodes = new ArrayList<String>() {
        {
            add("01");
            add("02");
            add("03");
            add("04");
            add("05");
            add("07");
            add("08");
        }
    };

    /**
     * Two entries, the same count as drawModeCodes below.
     */
    public static final List<String> authModes = new ArrayList<String>() {
        {
            add("密码");
            add("证件");
        }
    };

    /**
     * Codes "1" and "5"; as with the other lists, match them by position, not by value.
     */
    public static final List<String> drawModeCodes = new ArrayList<String>() {
        {
            add("1");
            add("5");
        }
    };

    public static final List<String> cardTypes = new ArrayList<String>() {
        {
            add("南珠卡");
            add("生肖卡");
            add("市民卡");
            add("活期本外币一本通");
            add("定期本外币一本通");
            add("存单");
            add("其他");
        }
    };

    /**
     * Seven codes, as many as cardTypes; they are not sorted, since the second is "9" and the last
     * two are "10" and "11".
     */
    public static final List<String> serviceCodes = new ArrayList<String>() {
        {
            add("1");
            add("9");
            add("3");
            add("7");
            add("8");
            add("10");
            add("11");
        }
    };

    public static final List<String> currencies = new ArrayList<String>() {
        {
            add("人民币");
            add("美元");
            add("欧元");
            add("港币");
            add("澳大利亚元");
            add("英镑");
            add("日元");
            add("瑞士法郎");
            add("加拿大元");
        }
    };

    /**
     * Nine codes, as many as currencies, not in numeric order: index 1 holds "14" and index 2
     * holds "38", so look them up by position.
     */
    public static final List<String> currencyCodes = new ArrayList<String>() {
        {
            add("1");
            add("14");
            add("38");
            add("13");
            add("29");
            add("12");
            add("27");
            add("15");
            add("28");
        }
    };

    /**
     * Twelve purposes with no code list of their own in this class; the last is the catch-all
     * entry.
     */
    public static final List<String> transferPurposes = new ArrayList<String>() {
        {
            add("转账");
            add("借款");
            add("还款");
            add("往来款");
            add("贷款");
            add("材料款");
            add("工程款");
            add("电费");
            add("水费");
            add("学费");
            add("备用金");
            add("其他");
        }
    };

    public static final List<String> authMethods = new ArrayList<String>() {
        {
            add("手机短信验证码");
            add("Ukey");
            add("手机短信验证码+Ukey");
        }
    };

    /**
     * Three codes, as many as authMethods; the third code combines the first two, just as the
     * third label does.
     */
    public static final List<String> authMethodCodes = new ArrayList<String>() {
        {
            add("SMS_CHECK");
            add("UKEY");
            add("SMS_UKEY");
        }
    };

    public static final List<String> depositRatioPlans = new ArrayList<String>() {
        {
            add("3个月存款比例100%");
            add("6个月存款比例100%");
            add("3个月存款比例50%，6个月存款50%");
            add("3个月存款比例30%、6个月存款20%，1年存款比例50%");
        }
    };

    /**
     * Four grades "A" to "D", the same count as depositRatioPlans.
     */
    public static final List<String> gradeCodes = new ArrayList<String>() {{
        add("A");
        add("B");
        add("C");
        add("D");
    }};

}
