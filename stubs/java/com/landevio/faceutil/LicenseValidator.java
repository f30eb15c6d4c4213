/*
 * Stand-in for the landevio face SDK's licence validator (com.landevio.faceutil.LicenseValidator,
 * a vendor jar that can't be had). It ALWAYS REFUSES: no licence file is read, decrypted or
 * accepted, so the app's own reaction to a refused licence (toast, engine left closed, exit) runs.
 */
package com.landevio.faceutil;

import android.content.Context;

public class LicenseValidator {

	/** Always false: the licence at licPath is refused. */
	public static boolean checkLicense(Context context, String licPath) {
		return false;
	}

	/** Always false: no licence has been accepted. */
	public static boolean isValid() {
		return false;
	}

	/** Always null: the licence at licPath cannot be decrypted. */
	public static String decryLisence(String licPath) {
		return null;
	}
}
