/*
 * Static entry point for liveness detection. init stores the application context in globalContext,
 * which setActionSequeue then uses to write the validated action list into preferences.
 * startLiveDetect launches LiveDetectActivity for a result, passing the video flag set earlier by
 * setVideoOutputEnable. The result string is static state written by setResult and read by
 * getResult.
 */
package com.ixlevia.landevio.modulelivedetect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixlevia.landevio.modulelivedetect.data.LiveDetectPreferenceUtil;
import com.ixlevia.landevio.modulelivedetect.util.LiveDetectUtils;
import com.ixlevia.landevio.moduleutil.util.LogUtil;

/**
 * 活体检测引擎
 */
public class EngineLiveDetect {
	/**
	 * Request code given to startActivityForResult; the calling activity gets it back in
	 * onActivityResult to recognise the detection result.
	 */
	public static final int START_DETECT_REQUEST_CODE=1;


	private static boolean isVideoSaveNeeded;
	public static Context globalContext;
	private static String result = "";

	// 获取结果
	public static String getResult() {
		return result;
	}

	// 引擎初始化
	public static void init(Context context) {
		globalContext = context.getApplicationContext();
	}

	private static boolean isValid = false;
	public static boolean isValid(){
		return isValid;
	}

	/**
	 * Reads actionSequeue as (type index, times) pairs and keeps a pair only if the index is 0 to
	 * 3 and times is positive, storing action_types_valid at that index as its type. For example,
	 * {0,2, 5,1, 1,3} drops (5,1) and stores count 2. A trailing odd element is ignored, and null
	 * does nothing; globalContext must already be set by init.
	 */
	public static void setActionSequeue(int[] actionSequeue) {
		if (actionSequeue == null) {
			return;
		}
		int actionIndex = 0;
		for (int index = 0; index < actionSequeue.length / 2; index++) {
			if (actionSequeue[2 * index] >= 0 && actionSequeue[2 * index] < 4
					&& actionSequeue[2 * index + 1] > 0){
				// 将有效数据存入缓存
				LiveDetectPreferenceUtil.writeActionCount(globalContext, actionIndex + 1);  // 存入有效动作序列的总个数
				LiveDetectPreferenceUtil.writeActionType(globalContext, actionIndex, LiveDetectUtils.action_types_valid[actionSequeue[2*index]]);
				LiveDetectPreferenceUtil.writeActionTimes(globalContext, actionIndex, actionSequeue[2 * index + 1]);
				actionIndex++;
			}
		}
	}

	// 设置是否输出脸的图片
	public static void setFaceOutputPath(String save_path) {
	}

	// 设置是否输出视频
	public static void setVideoOutputEnable(boolean video_out) {
		isVideoSaveNeeded = video_out;
	}

	// debug模式
	public static void setDebug(boolean debug) {
		LogUtil.setDebug(debug);
	}

	// 活体检测
	public static void startLiveDetect(Activity activity, int time, String title) {
		LiveDetectUtils.startFlag = false;
		Intent mIntent = new Intent();
		mIntent.putExtra("video_save_needed_livedetect", isVideoSaveNeeded);
		mIntent.putExtra("timeout", time);
		mIntent.putExtra("title", title);
		mIntent.setClass(activity, LiveDetectActivity.class);
		activity.startActivityForResult(mIntent, START_DETECT_REQUEST_CODE);
	}

	// 设置结果
	public static void setResult(String s) {
		result = s;
	}

	// 释放资源
	public static void free() {
	}
}
