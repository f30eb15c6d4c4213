package com.tellanix.m.biz.crcd.bill;

/**
 * 可分期金额范围
 * 
 */
public enum ScopeType {
    /**
     * Declaration order fixes ordinal(): ALL is 0, LOW is 1.
     */
    ALL,//可全部分期金额
    LOW;//可分期最低金额
}
