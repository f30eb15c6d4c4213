package com.tellanix.m.http.jsonUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

/**
 * JSON 转换工具（基于 fastjson）
 * <p>
 * toJSONString writes bean fields in name order ("header" before "params") and keeps the order
 * of a LinkedHashMap, as the request format needs. parseObject keeps the order of the text; a
 * Map target gets nested Map/List values.
 */
public class MyJSON {

    private MyJSON() {
    }

    public static String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return JSON.parseObject(text, clazz, Feature.OrderedField);
    }
}
