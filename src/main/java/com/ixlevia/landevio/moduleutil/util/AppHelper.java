package com.ixlevia.landevio.moduleutil.util;

import android.content.Context;
import android.content.res.Configuration;

public class AppHelper {

	/**
	 * True when the screen is currently in portrait orientation.
	 */
	public static boolean isScreenOriatationPortrait(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}
}
