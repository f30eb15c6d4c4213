/*
 * Turns a string into a square QR code or a CODE_128 barcode as an ARGB_8888 bitmap, using the
 * ZXing writers. Each method rejects empty input and raises the requested size to a floor. It then
 * copies the BitMatrix row by row into an int pixel array that backs the bitmap. Any encoding
 * failure returns null.
 */
package com.tellanix.m.biz.qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * @desc 二维码生成类
 */
public class QrBitmapFactory {

    /**
     * 根据一个链接生成一个二维码
     */
    public static Bitmap createQrBitmap(String url, int size) {
        // A null or empty string returns null before any encoding.
        if (url == null || "".equals(url) || url.length() < 1) {
            return null;
        }
        // The side has a floor of 500 pixels: a request of 300 yields a 500×500 bitmap, and 800
        // stays 800.
        size = size < 500 ? 500 : size;

        try {
            // 生成二维矩阵,编码时指定大小
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            // Encodes the content as UTF-8 bytes, so text outside ASCII is kept.
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix matrix = writer.encode(url,   BarcodeFormat.QR_CODE, size, size, hints);
            // 数组
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    if (matrix.get(x, y)) {
                        // Row-major index. At size 500, the module at x=3, y=2 lands in
                        // pixels[1003].
                        pixels[y * size + x] = Color.BLACK;
                    } else {
                        pixels[y * size + x] = Color.WHITE;
                    }
                }
            }
            // 生成一张位图
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    /*
     * 根据一个链接生成一个条形码
     */

    public static Bitmap createBarcodeBitmap(String url, int width, int height) {
        if (url == null || "".equals(url) || url.length() < 1) {
            return null;
        }
        // Floors of 500 wide and 200 high: a 300×100 request becomes 500×200.
        width = width < 500 ? 500 : width;
        height = height < 200 ? 200 : height;
        try {
            // 生成矩阵,编码时指定大小
        	MultiFormatWriter writer = new MultiFormatWriter();
            BitMatrix matrix = writer.encode(url, BarcodeFormat.CODE_128, width, height);
            // 数组
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Only black bars are written. Other entries keep Java's default 0, which in
                    // ARGB_8888 is fully transparent, not white.
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = Color.BLACK;
                    }
                }
            }
            // 生成一张位图
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            // An encode failure is logged and reported as null, the same as empty input.
            e.printStackTrace();
            return null;
        }
    }

}
