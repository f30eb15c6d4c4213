package com.tellanix.m.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.contact.People;
import com.tellanix.m.crypto.CipherUtil;
import com.tellanix.m.crypto.CodecUtil;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.prefs.PrefsUtil;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 设备相关工具类：设备标识、应用签名、root 检测、指纹登录数据、通讯录、拨号
 */
public class DeviceUtils {

	private static final String TAG = "DeviceUtils";

	private static final String KEY_DEVICE_UUID = "DEVICE_UUID";

	/**
	 * The device's IMEI; where the system withholds it (no READ_PHONE_STATE, or Android 10 and
	 * later), the app's own device UUID.
	 */
	public static String getIMEI() {
		Context context = BaseApplication.context;
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		} catch (Exception e) {
			LogUtils.logException(e);
		}
		if (TextUtils.isEmpty(imei)) {
			imei = getDeviceUuid(context);
		}
		return imei;
	}

	/** A UUID made on first use and kept in the preferences. */
	public static String getDeviceUuid(Context context) {
		String uuid = PrefsUtil.getString2(context, KEY_DEVICE_UUID, "");
		if (TextUtils.isEmpty(uuid)) {
			uuid = UUID.randomUUID().toString();
			PrefsUtil.putString(context, KEY_DEVICE_UUID, uuid);
		}
		return uuid;
	}

	/** The 3DES key for local storage made from the device UUID (32 characters). */
	public static String getDeviceUuidSecret(Context context) {
		return getDeviceUuid(context).replace("-", "");
	}

	/**
	 * The fingerprint-login data stored by FingerprintSetFragment (pref "FPRINT", 3DES with the
	 * device UUID secret), split on "|": custNo, encryptPIN, certNo. null when nothing is stored
	 * or it cannot be read.
	 */
	public static String[] getFingerprintSaved(Context context) {
		String saved = PrefsUtil.getString2(context, "FPRINT", "");
		if (TextUtils.isEmpty(saved)) {
			return null;
		}
		try {
			String plain = CipherUtil.desDecrypt(saved, getDeviceUuidSecret(context));
			return plain.split("\\|", -1);
		} catch (Exception e) {
			LogUtils.logException(e);
			return null;
		}
	}

	/**
	 * Digest of the app's own signing certificate as the package manager reports it: SHA-384,
	 * Base64 without line breaks. "" when no certificate can be read.
	 */
	public static String getLocalSignature(Context context) {
		byte[] cert = getSigningCertificate(context);
		if (cert == null) {
			return "";
		}
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-384");
			return CodecUtil.encodeBase64(md.digest(cert));
		} catch (Exception e) {
			LogUtils.logException(e);
			return "";
		}
	}

	/** MD5 of the app's own signing certificate, lower-case hex. "" when none can be read. */
	public static String getLocalSignatureMD5() {
		byte[] cert = getSigningCertificate(BaseApplication.context);
		if (cert == null) {
			return "";
		}
		try {
			byte[] digest = CodecUtil.md5Digest(cert);
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			LogUtils.logException(e);
			return "";
		}
	}

	@SuppressWarnings("deprecation")
	private static byte[] getSigningCertificate(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			Signature[] signatures = info.signatures;
			if (signatures == null || signatures.length == 0) {
				return null;
			}
			return signatures[0].toByteArray();
		} catch (Exception e) {
			LogUtils.logException(e);
			return null;
		}
	}

	/** An su binary in one of the usual places. */
	public static boolean isRoot() {
		String[] paths = {"/system/bin/su", "/system/xbin/su", "/system/sbin/su", "/sbin/su",
				"/vendor/bin/su", "/su/bin/su"};
		for (String path : paths) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}

	public static boolean isHasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Opens the dialer with the number filled in. */
	public static void phoneDial(Context context, String number) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * The phone book: one People per contact name with its numbers (blanks and dashes removed).
	 * Empty when the contacts cannot be read.
	 */
	public static List<People> readContact(Activity activity) {
		Map<String, ArrayList<String>> contacts = new LinkedHashMap<String, ArrayList<String>>();
		Cursor cursor = null;
		try {
			ContentResolver resolver = activity.getContentResolver();
			cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				String name = cursor.getString(0);
				String number = cursor.getString(1);
				if (TextUtils.isEmpty(name) || TextUtils.isEmpty(number)) {
					continue;
				}
				ArrayList<String> numbers = contacts.get(name);
				if (numbers == null) {
					numbers = new ArrayList<String>();
					contacts.put(name, numbers);
				}
				numbers.add(number.replace(" ", "").replace("-", ""));
			}
		} catch (Exception e) {
			LogUtils.error(TAG, "readContact", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		List<People> people = new ArrayList<People>();
		for (Map.Entry<String, ArrayList<String>> e : contacts.entrySet()) {
			people.add(new People(e.getKey(), e.getValue()));
		}
		return people;
	}

	/** Sets the activity window's alpha (dims the screen behind a popup). */
	public static void setBgAlpha(Activity activity, float alpha) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = alpha;
		activity.getWindow().setAttributes(lp);
	}
}
