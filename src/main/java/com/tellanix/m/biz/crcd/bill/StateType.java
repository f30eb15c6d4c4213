package com.tellanix.m.biz.crcd.bill;

/**
 * 账单分期 状态
 * 
 */
public enum StateType {
    /**
     * Declaration order fixes ordinal(): READY is 0, NONE is 1.
     */
    READY, // 准备
    NONE; // 无帐单
}
