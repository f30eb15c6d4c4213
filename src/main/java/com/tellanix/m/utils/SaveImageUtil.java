/*
 * Saves a bitmap through MediaStore.insertImage, then asks the media scanner to index the returned
 * content URI and shows a success or failure toast.
 */
package com.tellanix.m.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.tellanix.m.R;
import com.tellanix.m.log.LogUtils;

/**
 * 保存图片到系统相册
 */
public class SaveImageUtil {

	/** Adds the bitmap to the gallery (DCIM) and tells the user whether it worked. */
	public static void savePhotoDCIM(Bitmap bitmap, Activity activity) {
		String uri = null;
		try {
			// The title is "IMG_" plus the current milliseconds. insertImage returns null on
			// failure and a thrown exception leaves uri null as well, so both end in the failure
			// toast.
			uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
					"IMG_" + System.currentTimeMillis(), null);
		} catch (Exception e) {
			LogUtils.logException(e);
		}
		if (uri != null) {
			activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(uri)));
			Toast.makeText(activity, R.string.save_image_success, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity, R.string.save_image_fail, Toast.LENGTH_SHORT).show();
		}
	}
}
