/*
 * Process-wide holder for the credit-card staging screens. A lazily created singleton keeps
 * several separate map slots: one screen fills a slot with its setter and another reads it with
 * the matching getter. Two static builders return fresh option lists for the installment-count and
 * stage-type pickers, each entry keyed by the KEY_ constants. The slots are plain fields with no
 * locking or clearing, so a getter returns null until its setter runs and then keeps returning the
 * last value set.
 */
package com.tellanix.m.biz.crcd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrcdStageCache {

    /**
     * Null until the first getInstance call, then the single shared instance for the whole
     * process.
     */
    private static CrcdStageCache confObj;

    /**
     * Synchronized, so the null check and the creation happen under one lock and concurrent first
     * calls still create only one object.
     */
    public static synchronized CrcdStageCache getInstance() {
        if (confObj == null) {
            confObj = new CrcdStageCache();
        }
        return confObj;
    }

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private CrcdStageCache() {
    }

    /**
     * Builds a new list on every call, so a caller may change it freely. It holds four entries in
     * the order 3, 6, 9, 12, and each entry uses the same string as both id and title.
     */
    public static List<Map<String, String>> getStageNumList() {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        Map<String, String> map1 = new HashMap<String, String>();
        map1.put(KEY_STAGENUM_ID, "3");
        map1.put(KEY_STAGENUM_TITLE, "3");
        list.add(map1);
        Map<String, String> map2 = new HashMap<String, String>();
        map2.put(KEY_STAGENUM_ID, "6");
        map2.put(KEY_STAGENUM_TITLE, "6");
        list.add(map2);
        Map<String, String> map3 = new HashMap<String, String>();
        map3.put(KEY_STAGENUM_ID, "9");
        map3.put(KEY_STAGENUM_TITLE, "9");
        list.add(map3);
        Map<String, String> map4 = new HashMap<String, String>();
        map4.put(KEY_STAGENUM_ID, "12");
        map4.put(KEY_STAGENUM_TITLE, "12");
        list.add(map4);
        return list;
    }

    /**
     * Three entries in fixed order. The first pairs 全部 with an empty code, then 账单分期 with "Y" and
     * 灵活分期 with "A". A picker position therefore maps to the code at the same index.
     */
    public static List<Map<String, String>> getStageTypeList() {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        
        Map<String, String> map0 = new HashMap<String, String>();
        map0.put(KEY_STAGETYPE_NAME, "全部");
        map0.put(KEY_STAGETYPE_CODE, "");
        list.add(map0);
        
        Map<String, String> map1 = new HashMap<String, String>();
        map1.put(KEY_STAGETYPE_NAME, "账单分期");
        map1.put(KEY_STAGETYPE_CODE, "Y");
        list.add(map1);
        Map<String, String> map2 = new HashMap<String, String>();
        map2.put(KEY_STAGETYPE_NAME, "灵活分期");
        map2.put(KEY_STAGETYPE_CODE, "A");
        list.add(map2);
        return list;
    }

    /**
     * These keys are compile-time constants, so the static builders above can use them even though
     * they are declared later in the class.
     */
    public final static String KEY_STAGENUM_ID = "KEY_STAGENUM_ID";
    public final static String KEY_STAGENUM_TITLE = "KEY_STAGENUM_TITLE";
    
    public final static String KEY_STAGETYPE_NAME = "KEY_STAGETYPE_NAME";
    public final static String KEY_STAGETYPE_CODE = "KEY_STAGETYPE_CODE";

    /**
     * Plain assignment in the setter keeps the caller's map by reference, so later changes to that
     * map show up through the getter.
     */
    private Map<String, Object> billDataMap;

    public void setBillDataMap(Map<String, Object> billDataMap) {
        this.billDataMap = billDataMap;
    }

    public Map<String, Object> getBillDataMap() {
        return this.billDataMap;
    }

    private Map<String, Object> stageDataMap;

    public void setStageDataMap(Map<String, Object> stageDataMap) {
        this.stageDataMap = stageDataMap;
    }

    public Map<String, Object> getStageDataMap() {
        return this.stageDataMap;
    }
    
    private Map<String, Object> repayDataMap;

    public void setRepayDataMap(Map<String, Object> repayDataMap) {
        this.repayDataMap = repayDataMap;
    }

    public Map<String, Object> getRepayDataMap() {
        return this.repayDataMap;
    }
    
    private Map<String, Object> flexDataMap;

    public void setFlexDataMap(Map<String, Object> flexDataMap) {
        this.flexDataMap = flexDataMap;
    }

    public Map<String, Object> getFlexDataMap() {
        return this.flexDataMap;
    }
    
    
    private Map<String, Object> detailDataMap;

    public void setDetailDataMap(Map<String, Object> detailDataMap) {
        this.detailDataMap = detailDataMap;
    }

    public Map<String, Object> getDetailDataMap() {
        return this.detailDataMap;
    }
    
    private Map<String, Object> queryDataMap;

    public void setQueryDataMap(Map<String, Object> queryDataMap) {
        this.queryDataMap = queryDataMap;
    }

    public Map<String, Object> getQueryDataMap() {
        return this.queryDataMap;
    }
    
    private Map<String, Object> resultDataMap;

	public void setResultDataMap(Map<String, Object> resultDataMap) {
        this.resultDataMap = resultDataMap;
    }

    public Map<String, Object> getResultDataMap() {
        return this.resultDataMap;
    }
    
    private Map<String, Object> extraDataMap;

    public void setExtraDataMap(Map<String, Object> extraDataMap) {
        this.extraDataMap = extraDataMap;
    }

    public Map<String, Object> getExtraDataMap() {
        return this.extraDataMap;
    }
   
    /**
     * The only slot typed String to String; every other slot holds Object values.
     */
    private Map<String, String> stringDataMap;

    public void setStringDataMap(Map<String, String> stringDataMap) {
        this.stringDataMap = stringDataMap;
    }

    public Map<String, String> getStringDataMap() {
        return this.stringDataMap;
    }
    
}
