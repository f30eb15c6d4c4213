/*
 * Wraps a native face recognizer behind one static handle. faceRecOpen checks a license file under
 * the model directory and, if it passes, creates the handle from two model files.
 * faceRecGetFeature runs frontal detection on a grayscale OpenCV Mat, copies the box into roi and
 * extracts a feature of GetFeatureLenght bytes. faceRecGetSimilarity scores two such features. The
 * feature and similarity calls first re-check LicenseValidator and show a toast with the context
 * saved by faceRecOpen, then return early when no handle exists.
 */
package com.landevio.face;

import android.content.Context;
import android.widget.Toast;

import com.landevio.faceutil.LicenseValidator;
import com.landevio.faceutil.LogUtil;
import com.mp.liveface.export.Common;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

/*
FaceRec调用流程?
第一步：调用faceRecOpen函数进行初始化
第二步：调用faceRecGetFeatureLength函数获得特征长度
第三步：调用faceRecGetFeature函数获人脸在图像中位置并提取特征
第四步：调用faceRecGetSimilarity函数进行两个特征的相似度计算
*/
public class MPFaceRec {

	static final String TAG = MPFaceRec.class.getSimpleName();

	static {
		System.loadLibrary("MPFaceRec_jni");
	}

	/**
	 * Stays 0 until faceRecOpen creates a handle; faceRecClose resets it.
	 */
	static private long hFaceRec = 0;
	/**
	 * Set by faceRecOpen and used only for the license toasts.
	 */
	private static Context mContext;

	static private native long GetFeatureLenght(long hnd);

	/*
	 * hfr: handle returned by Create image: image data roi: region
	 * of interesting the rectangle of region feature: return feature created
	 * by FaceRec
	 */
	static private native long GetFeature_FR(long hfr, long image, long roi,
			long feature);

	/*
	 * feat1: feature2: Return the similarity value of feature1 and feature2
	 */
	static private native float GetSimilarity(long hfr, long feat1, long feat2);

	/*
	 * Loads the two model files and returns a handle
	 */
	static private native long Create(String rfrmodel, String smlmodel);

	static private native long FaceDetectFrontal(long theMat,
			long theOtherMat, float f1 , int i1, int i2,
			int i3, int i4, int i5, int i6);

	private static native long FaceDetectMultiview(long imgGrayAddr,
			long resultRectAddr, float scaleFactor2, int minNeighbors2, int i1,
			int i2, int i3, int i4, int i5);

	private static native long FaceDetectMultiviewReinforce(long imgGrayAddr,
			long resultRectAddr, float f1, int i1, int i2, int i3, int i4,
			int i5, int i6);

	static public native int Authority(String strdir, Object cont);

	static private native void Destroy(long hfr);

	/* for faceRecognition*/
	public static void faceRecClose() {
		// The guard lets repeated close calls pass without calling Destroy again.
		if (hFaceRec != 0) {
			Destroy(hFaceRec);
			hFaceRec = 0;
		}
	}

	public static void faceRecGetFeature(Common.image_ imgAddr, int[] roi,
			byte[] feature) {
		if (!LicenseValidator.isValid()) {
			Toast.makeText(mContext, "非法授权，请联系示例科技解决", Toast.LENGTH_LONG).show();
			return;
		}
		if (hFaceRec == 0) {
			return;
		}
		String log = String.format("faceRecGetFeature,%d", hFaceRec);
		// Builds one 8-bit channel of rows × cols, so data should hold rows*cols bytes.
		Mat img = new Mat(imgAddr.rows, imgAddr.cols, CvType.CV_8UC1);
		img.put(0, 0, imgAddr.data);
		int l = (int) GetFeatureLenght(hFaceRec);

		Mat ff = new Mat(l, 1, CvType.CV_8UC1);

		// A 4×1 int32 Mat that receives the box as left, top, width and height.
		Mat boundingBoxesMat = new Mat(4, 1, CvType.CV_32SC1);
		// The box Mat comes first and the image second, unlike the argument order of
		// GetFeature_FR.
		FaceDetectFrontal(boundingBoxesMat.getNativeObjAddr(),
				img.getNativeObjAddr(), 1.1f, 3, 60, 0, 1, 0, 0);
		int[] cb = new int[1];
		boundingBoxesMat.get(0, 0, cb);
		roi[0] = cb[0];
		boundingBoxesMat.get(1, 0, cb);
		roi[1] = cb[0];
		boundingBoxesMat.get(2, 0, cb);
		roi[2] = cb[0];
		boundingBoxesMat.get(3, 0, cb);
		roi[3] = cb[0];

		log = String.format(
				"Face Location:left %d, top %d, width %d, height %d", roi[0],
				roi[1], roi[2], roi[3]);

		GetFeature_FR(hFaceRec, img.getNativeObjAddr(),
				boundingBoxesMat.getNativeObjAddr(), ff.getNativeObjAddr());

		// Copies l bytes one at a time, so feature must hold at least faceRecGetFeatureLength()
		// bytes.
		byte[] byFeature = new byte[1];
		for (int i = 0; i < l; i++) {
			ff.get(i, 0, byFeature);
			feature[i] = byFeature[0];
		}
	}

	public static int faceRecGetFeatureLength() {
		int nFearuteLength = 0;
		// A return of 0 tells callers that no recognizer is open.
		if (hFaceRec == 0)
			return 0;
		nFearuteLength = (int) GetFeatureLenght(hFaceRec);
		return nFearuteLength;
	}

	public static float faceRecGetSimilarity(byte[] featureRef,
			byte[] featureCmp) {
		if (!LicenseValidator.isValid()) {
			Toast.makeText(mContext, "非法授权，请联系示例科技解决", Toast.LENGTH_LONG).show();
			return 0.0f;
		}
		if (hFaceRec == 0) {
			return 0;
		}
		float fSimilarity = 0;
		// Both Mats are sized to the current feature length, so each input array should hold that
		// many bytes.
		Mat mFeature1 = new Mat(faceRecGetFeatureLength(), 1, CvType.CV_8UC1);
		Mat mFeature2 = new Mat(faceRecGetFeatureLength(), 1, CvType.CV_8UC1);
		mFeature1.put(0, 0, featureRef);
		mFeature2.put(0, 0, featureCmp);
		fSimilarity = GetSimilarity(hFaceRec, mFeature1.getNativeObjAddr(),
				mFeature2.getNativeObjAddr());

		String strSim = String.format("sim =  %f", fSimilarity);
		LogUtil.i(TAG, strSim);

		return fSimilarity;
	}

	public static void faceRecOpen(String modelPath, Context context) {
		mContext = context;

		if (!LicenseValidator.checkLicense(mContext, modelPath
				+ "/wms_license.lic")) {
			Toast.makeText(context, "非法授权，请联系示例科技解决", Toast.LENGTH_LONG).show();
			return;
		}
		// Runs only after the license check passes; otherwise hFaceRec keeps its previous value.
		hFaceRec = Create(modelPath + "/Model_(2000)_6472.model", modelPath
				+ "/model_10065_concise.txt");
	}

}
