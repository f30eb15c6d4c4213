/*
 * Encodes a non-empty string as a 400 by 400 QR code bitmap, using a UTF-8 character set hint. It
 * returns null for a null or empty string or when encoding throws a WriterException.
 */
package com.google.zxing.transfer;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QRCodeUtil {
	public static final int QRCODE_WIDTH = 400;
	public static final int QRCODE_HEIGHT = 400;

	/**
	 * 创建二维码图片
	 */
	public static Bitmap createQRCode(final String url) {
		if (url == null || "".equals(url) || url.length() < 1) {
			return null;
		}
		Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
		hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");

		try {
			QRCodeWriter writer = new QRCodeWriter();
			BitMatrix matrix = writer.encode(url, BarcodeFormat.QR_CODE,
					QRCODE_WIDTH, QRCODE_HEIGHT, hst);
			// Row-major pixel buffer: the module at x=3, y=2 goes to index 2*400+3 = 803.
			int[] pixels = new int[QRCODE_WIDTH * QRCODE_HEIGHT];
			
			for (int y = 0; y < QRCodeUtil.QRCODE_HEIGHT; y++) {
				for (int x = 0; x < QRCodeUtil.QRCODE_WIDTH; x++) {
					if (matrix.get(x, y)) {
						pixels[y * QRCODE_WIDTH + x] = Color.BLACK;
					} else {
						pixels[y * QRCODE_WIDTH + x] = Color.WHITE;
					}
				}
			}

			Bitmap bmp = Bitmap.createBitmap(QRCodeUtil.QRCODE_WIDTH,
					QRCodeUtil.QRCODE_HEIGHT, Bitmap.Config.ARGB_8888);
			// A stride of QRCODE_WIDTH matches the buffer's layout of one row per 400 entries,
			// starting at offset 0.
			bmp.setPixels(pixels, 0, QRCODE_WIDTH, 0, 0,
					QRCodeUtil.QRCODE_WIDTH, QRCodeUtil.QRCODE_HEIGHT);
			return bmp;
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return null;
	}
}
