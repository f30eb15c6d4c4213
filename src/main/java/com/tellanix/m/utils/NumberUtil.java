/*
 * Parses an int from a string and returns 0, after printing the stack trace, when the string is
 * null or not a number.
 */
package com.tellanix.m.utils;

public class NumberUtil {

    /**
     * String转换为int
     */
    public static int valueOf(String str){
        int result = 0;
        try {
            result = Integer.valueOf(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    public static void main(String[] args){
        System.out.println("----"+valueOf("2"));
        System.out.println("----"+valueOf("abc"));

    }
}
