/*
 * Holds process-wide static state and helpers for a two-step detection sequence, for creating the
 * app directory on external storage, for click debouncing and for bitmap decoding and resizing.
 * The current step lives in currentDetect, which nextDetectStep moves from the ID-front step to
 * the bank-card step and then back through resetDetect, which also clears both result codes.
 * isSuccessMakeAppPath and makeDirFile both go through makeDir, which first checks that storage is
 * mounted.
 */
package com.ixlevia.landevio.moduleutil.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ControlUtil {

	/**
	 * This is the time in milliseconds of the last click that isFastClick accepted; it starts at
	 * 0, so the first call never counts as fast.
	 */
	private static long lastClickTime;
	public static int ShotFlag;
	public static final int DetectIDFront = 0;
	public static final int DetectBankCard = 1;
	public static int detectWhat = DetectIDFront;
	public static int currentDetect = DetectIDFront;
	/**
	 * A value of -1 means no result yet, and resetDetect sets both this and BankCardRet back to
	 * -1.
	 */
	public static int IDFrontRet = -1;
	public static boolean DetectBankCard_b = false;
	public static boolean DetectBankCard_t = false;
	public static boolean DetectBankCard_bl = false;
	public static boolean DetectBankCard_tl = false;
	public static boolean DetectBankCard_r = false;
	public static boolean DetectBankCard_l = false;
	public static boolean DetectBankCard_rl = false;
	public static boolean DetectBankCard_ll = false;
	public static int BankCardRet = -1;
	public static int idfaceRet = -1;
    public static long hHandle = 0L;
    public static boolean bPrepareTakePic = false;
    
    public static int dstHeight = 288;
    public static int dstWidth = 352;
    
    @SuppressLint("SdCardPath")
	public static final String AppPath = Constant.MP_PATH;
    public static final String idFaceImg = null;
    @SuppressLint("SdCardPath")
    public static final String idFrontImg = AppPath + "/idfront-gz.jpg";
    public static final String bankCardImg = AppPath + "/bankcard-gz.jpg";
    public static final String bankCardDigitImg = AppPath + "/bankcard-digit-gz.jpg";
    public static final String bankCardDigitImg2 = AppPath + "/bankcard2-digit-gz.jpg";
    public static final String tmpJpg = AppPath + "/tmp-jpg-gz.jpg";
    public static final String tmpYuv = AppPath + "/yuv.dat";

    public static int onlyFaceDetect = 0;

	/** 判断是否有sdcard */
	public static boolean isSdcardExist() {
		// Only the MEDIA_MOUNTED state counts, so storage mounted read-only also returns false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 创建应用目录
	 * 
	 * 
	 * @return 是否创建成功，如果为false，则sdcard错误
	 */
	public static boolean isSuccessMakeAppPath() {
		String dir = makeDir(AppPath);
		return dir != null;
	}

	/**
	 * 创建目录
	 * 
	 * 
	 * @param path
	 * @return {@link String} 目录，如果为空，则sdcard错误
	 */
	public static String makeDir(String path) {
		if (!isSdcardExist())
			return null;
		File dir = new File(path);
		// exists() short-circuits mkdirs(), and it is also true for a plain file at that path, so
		// the path is returned in that case too.
		if (dir.exists() || dir.mkdirs()) {
			return path;
		} else
			return null;
	}

	public static File makeDirFile(String path) {
		String filepath = makeDir(path);
		if (filepath != null) {
			return new File(filepath);
		} else {
			return null;
		}
	}

	public static boolean isFastClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// Example: with the last accepted click at 5000 ms, a click at 5600 gives 600, returns
		// true and leaves 5000 in place. A click at 6100 then gives 1100, returns false and
		// becomes the new reference. A gap of zero or less counts as not fast.
		if (0 < timeD && timeD < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}

	public static Bitmap getLoacalBitmap(String url) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the dimensions, so bitmap is null until the second decode
		// replaces it.
		options.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(url, options);
		int imgH = options.outHeight;
		int imgW = options.outWidth;
		options.inSampleSize = 1;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		// This uses integer division on twice the pixel count: 1000x1000 gives 0 and sample size
		// 2, 2000x1500 gives 2 and size 4, and 4000x3000 gives 8 and size 6. The size of 1 set
		// above is always overwritten.
		int rate = imgW * imgH * 2 / (3000 * 1000);

		options.inSampleSize = 2;
		if (rate >= 1) {
			options.inSampleSize = 4;
		}
		if (rate >= 4) {
			options.inSampleSize = 6;
		}

		options.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(url, options);
		return bitmap;
	}

	public static Bitmap resizeBitmap(Bitmap bm, int widthRate, int heightRate) {
		int width = bm.getWidth();
		int height = bm.getHeight();

		// Both sides must be strictly smaller to return early. An image whose width equals
		// widthRate goes on and is only cropped if it is taller than heightRate.
		if (width < widthRate && height < heightRate)
			return bm;
		int endWidth = width;
		int endHeight = height;

		// Example with limits 500x300: a 1000x800 image has rate 2.0 and is scaled to 500x400,
		// then the crop below keeps its top 300 rows.
		if (width > widthRate) {
			double rate = width * 1.0 / widthRate; // 宽度的缩放比例
			endHeight = (int) Math.floor(height / rate);
			bm = Bitmap.createScaledBitmap(bm, widthRate, endHeight, false); // 完成缩小
			endWidth = widthRate;
		}

		if (endHeight > heightRate) {
			bm = Bitmap.createBitmap(bm, 0, 0, endWidth, heightRate); // 完成裁剪
		}

		return bm;
	}

	public static void resetParamter() {
		hHandle = 0L;
        bPrepareTakePic = false;
	}
	
	/**
	 * Any currentDetect value other than the two step constants is left unchanged.
	 */
	public static void nextDetectStep() {
		if (currentDetect == DetectIDFront) {
			currentDetect = DetectBankCard;
			return;
		}

		if (currentDetect == DetectBankCard) {
			resetDetect();
		}
	}

	/**
	 * The DetectBankCard_ flags, idfaceRet, hHandle and bPrepareTakePic are not touched here;
	 * resetParamter clears the last two.
	 */
	public static void resetDetect() {
		IDFrontRet = -1;
		BankCardRet = -1;
		currentDetect = DetectIDFront;
	}

}
