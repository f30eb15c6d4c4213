/*
 * Static logging helpers over android.util.Log, each a no-op when the shared enabled flag is false
 * or the message is null. The two-argument verbose, debug, info, warn and error calls split long
 * messages into 3072-character pieces by recursing on the rest. The variants that take a Throwable
 * write one entry without splitting. logException and the one-argument info use the fixed tag.
 */
package com.tellanix.m.log;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class LogUtils {
	/**
	 * Checked first by every logging method.
	 */
	private static boolean enabled;
	private final static String tag = "b";

	/**
	 * An anonymous HashMap subclass whose instance initializer maps level names to Android's Log
	 * priority constants.
	 */
	public final static Map<String, Integer> levels = new HashMap<String, Integer>() {
		{
			put("verbose", Log.VERBOSE);
			put("debug", Log.DEBUG);
			put("info", Log.INFO); // 信息
			put("warn", Log.WARN);
			put("error", Log.ERROR);
		}
	};

	/**
	 * Each flag compares a priority constant with the entry under "verbose", which is Log.VERBOSE,
	 * the lowest Android priority. So all five flags are true.
	 */
	public static final boolean isVerboseEnabled = Log.VERBOSE >= levels.get("verbose");
	public static final boolean isDebugEnabled = Log.DEBUG >= levels.get("verbose");
	public static final boolean isInfoEnabled = Log.INFO >= levels.get("verbose");
	public static final boolean isWarnEnabled = Log.WARN >= levels.get("verbose");
	public static final boolean isErrorEnabled = Log.ERROR >= levels.get("verbose");

	/**
	 * Adds a prefix to the exception message and passes the exception so its stack trace is logged
	 * too. A null exception is skipped.
	 */
	public static void logException(Exception ex) {
		if (!enabled || ex == null)
			return;

		error(tag, "Exception>>  " + ex.getMessage(), ex);
	}

	public static void info(String msg) {
		info(tag, msg);
	}

	public static void verbose(String tag, String msg) {

		if (!enabled || msg == null)
			return;

		// Example: a 7000-character message is written as 3072, then 3072, then 856 characters
		// across three calls.
		int MAX_POSITION = 3072;
		if (msg.length() < MAX_POSITION) {
			Log.v(tag, msg);
		} else {
			Log.v(tag, msg.substring(0, MAX_POSITION));
			verbose(tag, msg.substring(MAX_POSITION));
		}
	}

	/**
	 * The Throwable goes to Log.w in one call, and long messages are not split.
	 */
	public static void warn(String tag, String msg, Throwable tr) {
		if (!enabled || msg == null)
			return;

		Log.w(tag, msg, tr);
	}

	public static void debug(String tag, String msg) {

		if (!enabled || msg == null)
			return;

		int MAX_POSITION = 3072;
		if (msg.length() < MAX_POSITION) {
			Log.d(tag, msg);
		} else {
			Log.d(tag, msg.substring(0, MAX_POSITION));
			debug(tag, msg.substring(MAX_POSITION));
		}
	}

	public static void error(String tag, String msg, Throwable tr) {
		if (!enabled || msg == null)
			return;

		Log.e(tag, msg, tr);
	}

	public static void info(String tag, String msg) {

		if (!enabled || msg == null)
			return;

		int MAX_POSITION = 3072;
		if (msg.length() < MAX_POSITION) {
			Log.i(tag, msg);
		} else {
			Log.i(tag, msg.substring(0, MAX_POSITION));
			info(tag, msg.substring(MAX_POSITION));
		}
	}

	public static void warn(String tag, String msg) {

		if (!enabled || msg == null)
			return;

		int MAX_POSITION = 3072;
		if (msg.length() < MAX_POSITION) {

			Log.w(tag, msg);
		} else {
			Log.w(tag, msg.substring(0, MAX_POSITION));
			warn(tag, msg.substring(MAX_POSITION));
		}
	}

	public static void error(String tag, String msg) {
		if (!enabled || msg == null)
			return;

		int MAX_POSITION = 3072;
		if (msg.length() < MAX_POSITION) {
			Log.e(tag, msg);
		} else {
			Log.e(tag, msg.substring(0, MAX_POSITION));
			error(tag, msg.substring(MAX_POSITION));
		}
	}

}
