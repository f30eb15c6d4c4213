package com.tellanix.m.biz.crcd;

import java.util.Map;

/**
 * Process-wide singleton that keeps credit-card data passed between screens: the report-loss
 * reply stored by CrcdMissingFragment and read by CrcdMissingSuccessFragment.
 */
public class CrcdDataManager {

    private static CrcdDataManager instance;

    public static synchronized CrcdDataManager getInstance() {
        if (instance == null) {
            instance = new CrcdDataManager();
        }
        return instance;
    }

    private CrcdDataManager() {
    }

    private Map reportLoseInfo;

    public void setReportLoseInfo(Map reportLoseInfo) {
        this.reportLoseInfo = reportLoseInfo;
    }

    public Map getReportLoseInfo() {
        return this.reportLoseInfo;
    }
}
