/*
 * Keeps one cookie string in a lazily created shared instance. Callers get the instance with
 * getInstance, then read or replace the cookie with getCookie and setCookie; every access is
 * logged.
 */
package com.tellanix.m.http.bean;

import com.tellanix.m.log.LogUtils;

/**
 * 保存cookie
 */
public class CookieCenter {
	private static final String TAG = CookieCenter.class.getSimpleName();
	/**
	 * Null until setCookie is first called, and setCookie(null) puts it back to that state.
	 */
	private String cookie;

	private CookieCenter() {

	}

	private static CookieCenter instance;

	/**
	 * 获取实例
	 * 
	 * @return
	 */
	public static CookieCenter getInstance() {
		if (instance != null) {
			return instance;
		} else {
			instance = new CookieCenter();
			return instance;
		}
	}

	/**
	 * 获取cookie
	 * 
	 * @return cookie
	 */
	public String getCookie() {
		LogUtils.info(TAG, "CookieCenter-->getCookie");
		return cookie;
	}

	/**
	 * 设置cookie
	 * 
	 * @param cookie
	 */
	public void setCookie(String cookie) {
		LogUtils.info(TAG, "CookieCenter-->setCookie");
		this.cookie = cookie;
	}
}
