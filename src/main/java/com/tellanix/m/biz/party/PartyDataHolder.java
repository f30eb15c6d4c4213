/*
 * Holds party payment state in one lazily created, process-wide instance: the raw account response
 * and the filtered account list set by PartyController, plus the quarter the user selected.
 * Setters store the given references as they are, and each getter returns null until its setter
 * has been called.
 */
package com.tellanix.m.biz.party;

import com.tellanix.m.biz.party.quarter.PartyQuarter;

import java.util.List;
import java.util.Map;

public class PartyDataHolder {
    private static PartyDataHolder instance = null;

    private Map<String, Object> accountData = null;
    private List<Map<String, String>> accounts = null;
    private Map<String, String> quarter = null;
    private PartyQuarter selectedQuarter = null;

    private PartyDataHolder() {

    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized PartyDataHolder getInstance() {
        if (instance == null) {
            instance = new PartyDataHolder();
        }
        return instance;
    }

    public PartyQuarter getSelectedQuarter() {
        return selectedQuarter;
    }

    public void setSelectedQuarter(PartyQuarter selectedQuarter) {
        this.selectedQuarter = selectedQuarter;
    }

    public List<Map<String, String>> getAccounts() {
        return accounts;
    }

    public void setAccounts(List<Map<String, String>> accounts) {
        this.accounts = accounts;
    }

    public Map<String, Object> getAccountData() {
        return accountData;
    }

    public void setAccountData(Map<String, Object> accountData) {
        this.accountData = accountData;
    }
}
