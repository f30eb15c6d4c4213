/*
 * Lists the date-range filter choices, from NO to CUSTOMERSET.
 */
package com.tellanix.m.biz.acc.accdetail.filter;

public enum DateRange {
    NO,
    CURRENTMONTH,
    CURRENTWEEK,
    THREEMONTHS,
    CUSTOMERSET;
}
