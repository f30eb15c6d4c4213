/*
 * Stand-in for org.opencv.android.Utils of the OpenCV Android SDK (the served desktop jar,
 * org.openpnp:opencv, has no org.opencv.android package). Only bitmapToMat is used: it fills the
 * Mat with the bitmap's pixels as 8-bit RGBA (CV_8UC4), as the SDK's native version does.
 */
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {

	public static void bitmapToMat(Bitmap bmp, Mat mat) {
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int[] pixels = new int[width * height];
		bmp.getPixels(pixels, 0, width, 0, 0, width, height);
		byte[] rgba = new byte[pixels.length * 4];
		for (int i = 0; i < pixels.length; i++) {
			int c = pixels[i];
			rgba[i * 4] = (byte) (c >> 16);
			rgba[i * 4 + 1] = (byte) (c >> 8);
			rgba[i * 4 + 2] = (byte) c;
			rgba[i * 4 + 3] = (byte) (c >>> 24);
		}
		mat.create(height, width, CvType.CV_8UC4);
		mat.put(0, 0, rgba);
	}
}
