package com.ixlevia.landevio.modulelivedetect.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the liveness action sequence in shared preferences: the number of actions, and for each
 * index its action type and how many times it is to be done.
 */
public class LiveDetectPreferenceUtil {

	private static final String PREF_NAME = "livedetect_actions";
	private static final String KEY_COUNT = "action_count";
	private static final String KEY_TYPE = "action_type_";
	private static final String KEY_TIMES = "action_times_";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static void writeActionCount(Context context, int count) {
		prefs(context).edit().putInt(KEY_COUNT, count).commit();
	}

	/** 0 when no sequence has been saved. */
	public static int readActionCount(Context context) {
		return prefs(context).getInt(KEY_COUNT, 0);
	}

	public static void writeActionType(Context context, int index, int type) {
		prefs(context).edit().putInt(KEY_TYPE + index, type).commit();
	}

	/** -1 when nothing is saved at index. */
	public static int readActionType(Context context, int index) {
		return prefs(context).getInt(KEY_TYPE + index, -1);
	}

	public static void writeActionTimes(Context context, int index, int times) {
		prefs(context).edit().putInt(KEY_TIMES + index, times).commit();
	}

	/** 0 when nothing is saved at index. */
	public static int readActionTimes(Context context, int index) {
		return prefs(context).getInt(KEY_TIMES + index, 0);
	}
}
