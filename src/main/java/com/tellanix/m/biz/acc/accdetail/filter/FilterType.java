/*
 * Lists the three filter kinds, one for each filter enum here.
 */
package com.tellanix.m.biz.acc.accdetail.filter;

public enum FilterType {
    INOUT, AMOUNT, DATE;
}
