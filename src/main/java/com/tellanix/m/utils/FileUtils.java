package com.tellanix.m.utils;

import android.content.Context;

/**
 * 文件工具类
 */
public class FileUtils {

	/** Deletes the WebView's databases (its cache and form data); used with clearing its cookies. */
	public static void deleteDatabase(Context context) {
		context.deleteDatabase("webview.db");
		context.deleteDatabase("webviewCache.db");
	}
}
