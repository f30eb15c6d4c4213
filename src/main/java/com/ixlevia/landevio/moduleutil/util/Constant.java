/*
 * Holds app-wide constants and one config reader. The storage paths chain from
 * FileUtil.getStoragePath(), which runs once when the class is first initialized, so every path
 * derives from that single value. The int codes form groups: image-quality results, capture and
 * verification steps, certificate types and comparison item indexes. readProperty stands apart and
 * reads cfg.properties from the classpath.
 */
package com.ixlevia.landevio.moduleutil.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Constant {
	public static final boolean DEBUG_WITH_NO_NET = false;
	public static final String EXIT_ACTION = "com.mp.mponline.broadcast";
	
	public static final String SDCARD_PATH = FileUtil.getStoragePath();
	/**
	 * The concatenation adds no separator, so this directory is right only when the storage path
	 * already ends with one.
	 */
	public static final String MP_PATH = SDCARD_PATH + "mp/faraccount";
	public static final String MP_FONT_PATH = MP_PATH + "/font";
	public static final String MP_FONT_YW = MP_FONT_PATH + "/yw";
	public static final String MP_FONT_HZ = MP_FONT_PATH + "/hz";

	/**
	 * These status codes and the capture codes further down (1 to 6, 22 to 24, 32 to 36 and 48)
	 * are all distinct from one another.
	 */
	public static final int PIC_LOW_PSV = 32;
	public static final int PIC_SIDELIGHT = 33; // 图片是侧光照的
	public static final int PIC_TOO_DARK = 34;
	public static final int PIC_TOO_BRIGHT = 35;
	public static final int ERR_SHOW_MSG = 48;
	public static final int START_LOGIN_FAIL = 36;

	// 各种证件
	public static final int CERT_TYPE_IDCARD = 0, CERT_TYPE_HUKOUBEN = 1, CERT_TYPE_JUNREN = 2, CERT_TYPE_GANGAO = 3,
			CERT_TYPE_TAIWAN = 4, CERT_TYPE_PASSPORT_CHINA = 5, CERT_TYPE_PASSPORT_FOREIGN = 6,
			CERT_TYPE_PAMENANT_RESIDENCE = 7;

	/**
	 * The thirteen item indexes below are exactly 0 through 12, with no gaps or repeats, so each
	 * one fits an array sized by this total.
	 */
	public static final int NUM_INTERSECT_VERIFY_TOTAL = 13; // 比对项目总数
	// 比对项目
	public static final int ITEM_INTERSECT_VERIFY_BYZ = 6;
	public static final int ITEM_INTERSECT_VERIFY_FCZ = 7;
	public static final int ITEM_INTERSECT_VERIFY_GZZ = 11;
	public static final int ITEM_INTERSECT_VERIFY_HKB = 2;
	public static final int ITEM_INTERSECT_VERIFY_JSZ = 1;
	public static final int ITEM_INTERSECT_VERIFY_JZ = 9;
	public static final int ITEM_INTERSECT_VERIFY_OTHER = 12; // 比对项目：其他
	public static final int ITEM_INTERSECT_VERIFY_QQ = 8;
	public static final int ITEM_INTERSECT_VERIFY_SBC = 10;
	public static final int ITEM_INTERSECT_VERIFY_WXH = 5;
	public static final int ITEM_INTERSECT_VERIFY_YBK = 3;
	public static final int ITEM_INTERSECT_VERIFY_YHK = 0;
	public static final int ITEM_INTERSECT_VERIFY_ZZZ = 4;

	public static final int NUM_INTERSECT_VERIFY_GENERAL = 6; // 通用比对项目数

	public static final int START_CAPTURE_FACE = 1;
	public static final int START_CAPTURE_IDFRONT = 2;
	public static final int START_CAPTURE_IDBACK = 3;
	public static final int CAPTURE_FACE_SUCCESS = 4;
	public static final int CAPTURE_IDFRONT_SUCCESS = 5;
	public static final int CAPTURE_IDBACK_SUCCESS = 6;
	public static final int GET_OCR_SUCCESS = 22;
	public static final int GET_FACE_VERIFY_SUCCESS = 24;
	public static final int GET_FACE_VERIFY_RESULT = 23;
	public static final String VIDEO_DUAL_VERIFY = "video_spjz_dual.mp4";
	public static final String VIDEO_LIVE_DETECT = "video_live.mp4";

	/**
	 * 读取配置文件cfg.properties文件
	 * 
	 * 
	 * @param key
	 *            取得其相应的值的key
	 * @return key值相应的value值
	 */
	public static String readProperty(String key) {
		// The resource is opened and parsed again on every call, with nothing cached.
		InputStream is = Constant.class.getClassLoader().getResourceAsStream("cfg.properties");
		Properties properties = new Properties();
		try {
			properties.load(is);
		} catch (IOException e) {
			// A read failure is only printed, and the lookup below then runs on whatever was
			// loaded, so it can return null.
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Returns null when the key is absent.
		return properties.getProperty(key);
	}
}
