/*
 * In filterByDirection, IN keeps dcFlag "2" rows, OUT keeps "1" rows, and NO keeps all.
 */
package com.tellanix.m.biz.acc.accdetail.filter;

public enum DirectionFilter {
    NO,
    IN,
    OUT;
}
