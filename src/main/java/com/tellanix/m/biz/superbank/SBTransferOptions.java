/*
 * Holds the fixed option lists for the transfer pages as parallel name and code lists: entry i of
 * a name list matches entry i of its code list. SBTransferInputFragment.setUseIndex picks a use
 * from incomeTypes by index and chooses the subtype pair from that same index.
 */
package com.tellanix.m.biz.superbank;

import java.util.ArrayList;
import java.util.List;

/**
 * 约定他行账户转账选项
 */
public class SBTransferOptions {
    /**
     * Order matters: setUseIndex treats index 1 as the loan use and index 2 as the real-time debit
     * use, so reordering these entries changes which subtype list is offered. Each list is an
     * anonymous ArrayList subclass; final fixes only the reference, not the contents.
     */
    public static final List<String> incomeTypes = new ArrayList<String>() {
        {
            add("实时代收");// D200
            add("贷款还款");// D201
            add("其他实时借记");// D202
        }
    };

    public static final List<String> incomeTypeCodes = new ArrayList<String>() {
        {
            add("D200");
            add("D201");
            add("D202");
        }
    };

    /**
     * Twelve fee names paired with feeTypeCodes. This is the subtype list for index 0 of
     * incomeTypes and for any index without its own case.
     */
    public static final List<String> feeTypes = new ArrayList<String>() {
        {
            add("电费");// 00100
            add("水暖费");// 00200
            add("煤气费");// 00300
            add("电话费");// 00400
            add("通讯费");// 00500
            add("保险费");// 00600
            add("房屋管理费");// 00700
            add("代理服务费");// 00800
            add("教学费");// 00900
            add("有线电视费");// 01000
            add("企业管理费用");// 01100
            add("薪金报酬");// 01200
        }
    };

    public static final List<String> feeTypeCodes = new ArrayList<String>() {
        {
            add("00100");
            add("00200");
            add("00300");
            add("00400");
            add("00500");
            add("00600");
            add("00700");
            add("00800");
            add("00900");
            add("01000");
            add("01100");
            add("01200");
        }
    };

    public static final List<String> loanTypes = new ArrayList<String>() {
        {
            add("贷款还款房贷类");// 02025
            add("贷款还款车贷类");// 02026
            add("贷款还款信用卡类");// 02027
        }
    };

    public static final List<String> loanTypeCodes = new ArrayList<String>() {
        {
            add("02025");
            add("02026");
            add("02027");
        }
    };

    /**
     * Single-entry subtype list, offered for incomeTypes index 2.
     */
    public static final List<String> realtimeLoanTypes = new ArrayList<String>() {
        {
            add("其他实时借记");// 09001
        }
    };

    public static final List<String> realtimeLoanTypeCodes = new ArrayList<String>() {
        {
            add("09001");
        }
    };

    public static final List<String> otherAcctTypes = new ArrayList<String>() {
        {
            add("他行账户转本行");
            add("我的他行账户");
        }
    };

    /**
     * acctFlags and acctFlagValues pair by position: "1" with "1", and "2" with "0".
     */
    public static final List<String> acctFlags = new ArrayList<String>() {
        {
            add("1");
            add("2");
        }
    };

    public static final List<String> acctFlagValues = new ArrayList<String>() {
        {
            add("1");
            add("0");
        }
    };

    /**
     * Filter labels map to statusCodes by position: 全部 to "2", 正常 to "0", 撤销 to "1".
     */
    public static final List<String> statusFilters = new ArrayList<String>() {
        {
            add("全部");
            add("正常");
            add("撤销");
        }
    };

    public static final List<String> statusCodes = new ArrayList<String>() {
        {
            add("2");
            add("0");
            add("1");
        }
    };
}
