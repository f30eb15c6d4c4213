package com.tellanix.m.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 工具类
 */
public class JSONUtil {

	/** The value of key in a JSON object text, as a string; JSONException when it is missing. */
	public static String getValueInJSONString(String json, String key) throws JSONException {
		return new JSONObject(json).getString(key);
	}
}
