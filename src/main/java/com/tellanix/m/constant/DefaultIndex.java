/*
 * Holds the list start index, a mutable static set to 1.
 */
package com.tellanix.m.constant;

public class DefaultIndex {

    // 默认列表开始下标 1
    public static int startIndex = 1;
}
