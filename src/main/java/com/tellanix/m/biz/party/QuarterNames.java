/*
 * Maps quarter codes "1" to "4" to the display labels PartyQuarterAdapter shows; other codes have
 * no entry.
 */
package com.tellanix.m.biz.party;

import java.util.HashMap;
import java.util.Map;

public class QuarterNames {

    public static final Map<String, String> quarterNames = new HashMap<String, String>() {

        {
            put("1", "一季度");
            put("2", "二季度");
            put("3", "三季度");
            put("4", "四季度");
        }

    };
}
