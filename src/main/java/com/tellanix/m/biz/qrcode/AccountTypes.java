/*
 * Keeps the account-type code-to-name table and one lazily created shared holder for an account
 * data map. Callers fetch the holder through getInstance, fill it with setData and read it back
 * with getData.
 */
package com.tellanix.m.biz.qrcode;

import java.util.HashMap;
import java.util.Map;

public class AccountTypes {
    /**
     * 单例对象
     */
    private static AccountTypes instance = null;

    /**
     * Static and public, so every caller shares and can change this one table. Keys are the
     * account-type codes, values the display names.
     */
    public static Map<String, String> accountTypeNames = new HashMap<String, String>() {
        {
            put("1", "储蓄账户");
            put("2", "公务卡");
            put("3", "电子账户");
        }
    };
    /**
     * 数据
     */
    private Map<String, String> data;

    /**
     * @desc 构造方法私有化,单例不能new出来
     */
    private AccountTypes() {
    }

    /**
     * @desc 获取AccountTypes实例
     * @return AccountTypes
     */
    public static synchronized AccountTypes getInstance() {
        // The synchronized method makes threads that race here get the same single instance.
        if (instance == null) {
            instance = new AccountTypes();
        }
        return instance;
    }

    public void setData(Map<String, String> data) {
        this.data = data;
    }

    /**
     * Returns null until setData has been called.
     */
    public Map<String, String> getData() {
        return data;
    }
}
