/*
 * Keeps two string maps in one lazily created, process-wide instance so that code which sets them
 * and code which reads them share the same data.
 */
package com.tellanix.m.biz.fund;

import java.util.Map;

/**
 * 在内存中缓存两组配置映射的单例
 */
public class FundConfigHolder {

    private static FundConfigHolder instance = null;

    private Map<String, String> primaryMap;

    private Map<String, String> secondaryMap;

    private FundConfigHolder() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized FundConfigHolder getInstance() {
        if (instance == null) {
            instance = new FundConfigHolder();
        }
        return instance;
    }

    public void setPrimaryMap(Map<String, String> primaryMap) {
        // Stores the caller's map itself; the getters return null until a setter has run.
        this.primaryMap = primaryMap;
    }

    public Map<String, String> getPrimaryMap() {
        return primaryMap;
    }

    public void setSecondaryMap(Map<String, String> secondaryMap) {
        this.secondaryMap = secondaryMap;
    }

    public Map<String, String> getSecondaryMap() {
        return secondaryMap;
    }
}
