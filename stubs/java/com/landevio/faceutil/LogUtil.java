/*
 * Stand-in for the landevio face SDK's log helper (com.landevio.faceutil.LogUtil, a vendor jar
 * that can't be had): writes to android.util.Log.
 */
package com.landevio.faceutil;

import android.util.Log;

public class LogUtil {

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
