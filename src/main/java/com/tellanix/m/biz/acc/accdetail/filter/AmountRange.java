/*
 * Amount bands matched by QueryListAdapter.filterByAmount and
 * AmountFilterAdapter.amountRangeIndex.
 */
package com.tellanix.m.biz.acc.accdetail.filter;

/**
 * 金额过滤器
 */
public enum AmountRange {
    NO, // 全部
    A500, // <500
    A500T2000, // [500 2000)
    A2000T10000, // [2000,10000)
    A1000T50000, // [10000,50000)
    A50000; // >= 50000
}
