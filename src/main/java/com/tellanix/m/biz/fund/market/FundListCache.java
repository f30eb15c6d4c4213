/*
 * Keeps the fund lists fetched from the server, grouped by category key, in one process-wide
 * instance, and answers keyword and filter queries against whichever category was picked last.
 * setCategories stores the grouped map, selectCategory copies one list reference into currentList,
 * and searchByKeyword and filterFunds both read only currentList. So the calls must run in the
 * order setCategories, then selectCategory, then queries. Query results hold the same map objects
 * as the cache.
 */
package com.tellanix.m.biz.fund.market;

import com.tellanix.m.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @desc singleton
 */

public class FundListCache {

    private static FundListCache instance;

    /**
     * Keys read are "fundCateListA", "fundCateListB" and "fundCateListC"; null until setCategories
     * runs, and selectCategory dereferences it without a check.
     */
    private Map<String, List<Map<String, String>>> categories;

    /**
     * Both queries start again from this list, not from the previous query's result, so a keyword
     * search and a filter never stack.
     */
    private List<Map<String, String>> currentList;

    private FundListCache() {
    }

    /**
     * Synchronized so that two threads asking first still share one instance.
     */
    public static synchronized FundListCache getInstance() {
        if (instance == null)
            instance = new FundListCache();
        return instance;
    }

    public void setCategories(Map<String, List<Map<String, String>>> categories) {
        this.categories = categories;
    }

    /**
     * Shared matching rule: a null or empty criterion matches any value, otherwise the match is an
     * exact, case-sensitive equals. For example, code "" matches every fund, and code "A1" matches
     * only taCode "A1".
     */
    private boolean matchTaCode(String code, String taCode) {
        if (StringUtil.isNullOrEmpty(code)) {
            return true;
        } else if (code.equals(taCode)) {
            return true;
        }
        return false;
    }

    /**
     * Same rule as matchTaCode, applied to the product type.
     */
    private boolean matchPrdAttr(String type, String prdAttr) {
        if (StringUtil.isNullOrEmpty(type)) {
            return true;
        } else if (type.equals(prdAttr)) {
            return true;
        }
        return false;
    }

    private boolean matchRiskLevel(String level, String riskLevel) {
        if (StringUtil.isNullOrEmpty(level)) {
            return true;
        } else if (level.equals(riskLevel)) {
            return true;
        }
        return false;
    }

    /**
     * 按分类标记选取基金列表，并设为当前列表
     */
    public List<Map<String, String>> selectCategory(int flag) {
        // Flag 1 picks list C, 2 picks list B, and any other value, including 3, picks list A. A
        // missing key leaves currentList null.
        if (flag == 1) {
            currentList = categories.get("fundCateListC");
        } else if (flag == 2) {
            currentList = categories.get("fundCateListB");
        } else {
            currentList = categories.get("fundCateListA");
        }
        return currentList;
    }

    public List<Map<String, String>> searchByKeyword(String key) {
        // An empty keyword, or a current list that StringUtil.isNullOrEmpty reports as empty,
        // returns currentList itself rather than a copy.
        if (StringUtil.isNullOrEmpty(key) || StringUtil.isNullOrEmpty(currentList)) {
            return currentList;
        } else {
            List<Map<String, String>> temp = new ArrayList<>();
            Map<String, String> map;
            for (int i = 0; i < currentList.size(); i++) {
                map = currentList.get(i);
                String prdCode = map.get("prdCode");
                String name = map.get("shortName");
                // Case-insensitive substring match on either shortName or prdCode. For example,
                // key "bo" matches shortName "Bond Plus"; entries without a name or code are
                // checked only on the other field.
                if ((!StringUtil.isNullOrEmpty(name) && name.toLowerCase().contains(key.toLowerCase()))
                        || (!StringUtil.isNullOrEmpty(prdCode) && prdCode.toLowerCase().contains(key.toLowerCase()))) {
                    temp.add(map);
                }
            }
            return temp;
        }
    }

    public List<Map<String, String>> filterFunds(String type, String level, String code) {
        // Parameters map to fund fields: type to prdAttr, level to riskLevel, code to taCode. For
        // example, ("12", null, "") keeps funds whose prdAttr is "12", at any risk level and from
        // any company.
        if ((type == null && level == null && StringUtil.isNullOrEmpty(code)) || StringUtil.isNullOrEmpty(currentList)) {
            // With no criteria, or nothing to filter, the caller gets currentList itself, the same
            // object selectCategory returned.
            return currentList;
        } else {
            // A new list of the maps that pass all three criteria, kept in currentList order.
            List<Map<String, String>> temp = new ArrayList<>();
            Map<String, String> map;
            for (int i = 0; i < currentList.size(); i++) {
                map = currentList.get(i);
                String riskLevel = map.get("riskLevel");
                String prdType = map.get("prdAttr");
                String taCode = map.get("taCode");
                if (matchTaCode(code, taCode) && matchPrdAttr(type, prdType)
                        && matchRiskLevel(level, riskLevel)) {
                    temp.add(map);
                }
            }
            return temp;
        }
    }
}
