/*
 * Wraps a native liveness-detection engine in static methods that share one handle, cSelf, and the
 * Context saved by faceOpen. faceOpen must run first: it checks a license file and then stores the
 * handle from InitLDEngine. While the handle is 0, each wrapper does nothing or returns null or
 * -1. faceClose releases the handle. faceLiveness turns an action code into a strategy, runs
 * detection and reduces the native result to LIVENESS_OK or LIVENESS_FAILD.
 */
package org.opencv;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.landevio.faceutil.LicenseValidator;
import com.landevio.faceutil.LogUtil;
import com.mp.liveface.export.Common;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class livedetect {
	public static final int LIVENESS_OK = 0;
	public static final int LIVENESS_FAILD = 1;
	public static final int LIVENESS_UNKNOW = 2;

	public static final int ERROR_NOT_INIT = -101;
	public static final int ERROR_NO_FUNCTION = -102;
	public static final int ERROR_EXCEPTION = -1004;
	public static final int ERROR_INPUT = -1009;

	/**
	 * Native engine handle; 0 means not opened or already closed.
	 */
	private static long cSelf = 0;
	/**
	 * Set before the license check, so it is kept even when that check fails; the toasts in
	 * liveDetectProcess use it.
	 */
	private static Context mContext = null;

	static {
		try {
			System.loadLibrary("opencv_java3");
			System.loadLibrary("MP_LiveDetection");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static native long InitLDEngine(String path, int thd);

	private static native void UninitLDEngine(long handle);

	private static native void CreateLDStrategy(long handle, int[] plivedetectid,
			int[] plivedetectval);

	public static native int Authority(String path, Object context);

	public static native int LiveDetect(long handle, byte[] image,
			int imageWidth, int imageHeight, int channel, int chkmotion_flag, String facePathPrefix,
			int[] faceRect, int[] iActionCount);

	public static native int GetFace(long param1, byte[] param2, int param3,
			int param4, int param5, String param6);

	private static native void SetLDStrategy(long handle, int[] plivedetectid,
			int[] plivedetectval, int size);

	public static native int nativeImageResize(byte[] param1, int param2,
			int param3, byte[] param4, int param5, int param6);

	/**
	 * bitmapToMat yields a four-channel RGBA Mat and cvtColor reduces it to one channel. The
	 * buffer is sized rows*cols*chns, so a 640x480 bitmap gives 307200 bytes.
	 */
	public static Common.image_ RGB242GRAY(Bitmap zmimage) {
		if (cSelf == 0) {
			return null;
		}
		Mat src = new Mat();
		Utils.bitmapToMat(zmimage, src);
		Common.image_ out_img = new Common.image_();
		Mat dst = new Mat();
		Imgproc.cvtColor(src, dst, Imgproc.COLOR_RGBA2GRAY);

		out_img.rows = dst.rows();
		out_img.cols = dst.cols();
		out_img.chns = dst.channels();
		out_img.data = new byte[out_img.rows * out_img.cols * out_img.chns];
		dst.get(0, 0, out_img.data);
		src.release();
		dst.release();

		return out_img;
	}

	/**
	 * Reads the raw bytes in BGR order. Any channel count other than 3 returns an image_ with no
	 * fields set.
	 */
	private static Common.image_ RGB242GRAY(Common.image_ in_img) {
		if (cSelf == 0) {
			return null;
		}
		Common.image_ out_img = new Common.image_();
		if (in_img.chns != 3) {
			return out_img;
		}
		Mat src = new Mat(in_img.rows, in_img.cols, CvType.CV_8UC3);
		src.put(0, 0, in_img.data);
		Mat dst = new Mat();
		Imgproc.cvtColor(src, dst, Imgproc.COLOR_BGR2GRAY);

		out_img.rows = dst.rows();
		out_img.cols = dst.cols();
		out_img.chns = dst.channels();
		out_img.data = new byte[out_img.rows * out_img.cols * out_img.chns];
		dst.get(0, 0, out_img.data);
		src.release();
		dst.release();

		return out_img;
	}

	/**
	 * Copies the first rows*cols bytes of in_img.data into a one-channel image of the same size;
	 * for YUV420SP data that is the luminance plane.
	 */
	public static Common.image_ YUV420SP2GRAY(Common.image_ in_img) {
		if (cSelf == 0) {
			return null;
		}
		Common.image_ out_img = new Common.image_();
		if (in_img.chns != 3)
			return out_img;
		out_img.rows = in_img.rows;
		out_img.cols = in_img.cols;
		out_img.chns = 1;

		out_img.data = new byte[out_img.rows * out_img.cols * out_img.chns];
		int length = out_img.rows * out_img.cols * out_img.chns;
		for (int i = 0; i < length; i++) {
			out_img.data[i] = in_img.data[i];
		}
		return out_img;
	}

	/**
	 * A call while the engine is open is ignored. If the license at path + "/wms_license.lic"
	 * fails, or InitLDEngine returns 0, cSelf stays 0 and a later call tries again.
	 */
	public static void faceOpen(String path, int thd, Context context) {
		if (cSelf != 0) {
			return;
		}
		mContext = context;

		LogUtil.e("liveface", "faceopen 55555555");
		if (!LicenseValidator.checkLicense(mContext, path
				+ "/wms_license.lic"))

		{
			LogUtil.e("liveface", "faceopen 66666666666666666");
			Toast.makeText(mContext, "非法授权，请联系示例公司解决", Toast.LENGTH_LONG).show();
			return;
		}
		cSelf = InitLDEngine(path, thd);
		LogUtil.w("InitLDEngine", "InitLDEngine ret=" + cSelf);
	}

	/**
	 * Repeated calls do nothing once the handle is 0.
	 */
	public static void faceClose() {
		if (cSelf != 0) {
			UninitLDEngine(cSelf);
			cSelf = 0;
		}
	}

	public static void setLDStrategy(int[] plivedetectid, int[] plivedetectval,
			int size) {
		if (cSelf != 0) {
			SetLDStrategy(cSelf, plivedetectid, plivedetectval, size);
		}
	}

	public static void createLDStrategy(int[] plivedetectid, int[] plivedetectval) {
		if (cSelf != 0)
			CreateLDStrategy(cSelf, plivedetectid, plivedetectval);
	}

	/**
	 * Returns -1 both for an invalid license and for a closed engine; otherwise the native
	 * LiveDetect code is passed back unchanged.
	 */
	public static int liveDetectProcess(byte[] image, int imageWidth,
			int imageHeight, int channel, int chkmotion_flag,
			String facePathPrefix, int[] faceRect, int[] iActionCount) {
		if (LicenseValidator.isValid() == false) {
			Toast.makeText(mContext, "非法授权，请联系示例公司解决", Toast.LENGTH_LONG)
					.show();
			return -1;
		}
		if (cSelf != 0) {
			int detcode = LiveDetect(cSelf, image, imageWidth, imageHeight,
					channel, chkmotion_flag, facePathPrefix, faceRect,
					iActionCount);
			return detcode;
		}
		return -1;
	}

	public static long getHandleLiveDetect() {
		return cSelf;
	}

	/**
	 * For example, LIVEACTION_MOUTH gives ids {2, -1} with values {1, 0}, and iActionCount is
	 * passed to setLDStrategy as the size.
	 */
	public static int faceLiveness(Common.image_ Img, int chkmotion_flag,
			Common.point_[] point, int[] rect, int action, int[] livenessFlag,
			int iActionCount) {
		/** 策略集中可活体检测的动作数组 **/
		int[] plivedetectid = { 0, -1 };
		int[] plivedetectval = { 1, 0 };
		int detFlag;
		// LIVEACTION_NONE and LIVEACTION_EYE_MOVEMENT give ERROR_NO_FUNCTION; any other unlisted
		// code gives ERROR_INPUT.
		if (action == Common.LIVEACTION_NONE || action == Common.LIVEACTION_EYE_MOVEMENT) {
			return ERROR_NO_FUNCTION;
		}
		// 按动作设置策略编号
		if (action == Common.LIVEACTION_SMILE) {
			plivedetectid[0] = 1;
		} else if (action == Common.LIVEACTION_BLINK) {
			plivedetectid[0] = 0;
		} else if (action == Common.LIVEACTION_MOUTH) {
			plivedetectid[0] = 2;
		} else if (action == Common.LIVEACTION_HEAD_RISE_UP_DOWN) {
			plivedetectid[0] = 6;
		} else if (action == Common.LIVEACTION_HEAD_SHAKE) {
			plivedetectid[0] = 5;
		} else {
			return ERROR_INPUT;
		}

		// Does nothing while the engine is closed; liveDetectProcess then returns -1, which ends
		// as LIVENESS_FAILD.
		setLDStrategy(plivedetectid, plivedetectval, iActionCount);
		try {

			int[] iActionCounts = new int[1];

			// Width is passed as cols and height as rows. The channel count is always 3, whatever
			// Img.chns holds. rect receives the face rectangle, so it needs at least one element for
			// the log line.
			detFlag = livedetect.liveDetectProcess(Img.data, Img.cols,
					Img.rows, 3, chkmotion_flag, null, rect, iActionCounts);
			LogUtil.e("FaceRecordActivity", "detFlag:" + detFlag + "---"
					+ "iActionCount:" + iActionCounts[0] + "---" + "faceRect:"
					+ rect[0]);
		} catch (Exception ex) {
			// A too-short rect or a null Img lands here and leaves livenessFlag untouched.
			return ERROR_EXCEPTION;
		}

		// Codes 1 and 2 write the requested action to livenessFlag[0]. Code 0 clears the flag but
		// still returns LIVENESS_OK, so callers must read the flag to tell whether the action was
		// seen. Any other code, including -1, clears it and returns LIVENESS_FAILD.
		if (2 == detFlag) {
			livenessFlag[0] = action;
			return LIVENESS_OK;
		} else if (1 == detFlag) {
			livenessFlag[0] = action;

			return LIVENESS_OK;
		} else if (detFlag == 0) {
			livenessFlag[0] = 0;
			return LIVENESS_OK;
		} else {
			if (-1 == detFlag) {
				livenessFlag[0] = 0;
			} else {
				livenessFlag[0] = 0;
			}
			return LIVENESS_FAILD;
		}
	}
}
