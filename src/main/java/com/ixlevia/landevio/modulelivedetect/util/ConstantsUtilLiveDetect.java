package com.ixlevia.landevio.modulelivedetect.util;

import com.ixlevia.landevio.moduleutil.util.Constant;

/**
 * State shared by the liveness screen and its preview callback.
 */
public class ConstantsUtilLiveDetect {

	/** True between LiveFace.faceOpen in onResume and LiveFace.faceClose in onPause. */
	public static boolean isInitFaceLiveless = false;

	/** True once the last action of the sequence has been passed. */
	public static boolean isDetectFinish = false;

	/**
	 * Path prefix of the face pictures the engine saves during detection; it adds "_N.bmp" (N = 0,
	 * 1, 2), e.g. <sdcard>/mp/faraccount/face_from_live_detect_0.bmp.
	 */
	public static String PATH_FACE_FROM_LIVE_DETECT = Constant.MP_PATH + "/face_from_live_detect";
}
