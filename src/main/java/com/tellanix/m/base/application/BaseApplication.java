package com.tellanix.m.base.application;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.DisplayMetrics;

import com.tellanix.m.base.activity.ActivityStackManager;
import com.tellanix.m.biz.ad.AdInfo;
import com.tellanix.m.biz.allfunction.FunctionItem;
import com.tellanix.m.constant.LimitConfig;
import com.tellanix.m.log.LogUtils;

import net.tsz.afinal.FinalDb;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 应用程序入口：保存全局状态（版本、登录标识、首页功能列表、广告）并提供本地数据库
 */
public class BaseApplication extends Application {

	private static final String TAG = "BaseApplication";

	public static String APP_NAME;
	public static String APP_PACKAGE;
	public static int APP_VERSION_CODE;
	public static String APP_VERSION_NAME;

	/** The application context, set in onCreate. */
	public static Context context;

	/** Second part of the User-Agent header (after the IMEI). */
	public static String userAgent;

	public static boolean isLogin = false;
	public static boolean isNFCLogin = false;
	public static boolean isNFCPayerFirst = false;
	public static boolean isRootShow = false;
	public static boolean isInHome = false;
	/** The login notice is shown once per start; HomeFragment clears this after showing it. */
	public static boolean showLoginNotice = true;

	private static BaseApplication instance;

	private FinalDb mFinalDb;
	private ActivityStackManager activityStackManager = new ActivityStackManager();
	private Map<String, AdInfo> adMap;
	private List<FunctionItem> listAllFun;

	// 首页各区域功能列表（FunctionMenuParser.loadHomeFunctions 填充）
	public List<FunctionItem> listHome1r;
	public List<FunctionItem> listHome1w;
	public List<FunctionItem> listHome2;
	public List<FunctionItem> listHome3;
	public List<FunctionItem> listHome4r;
	public List<FunctionItem> listHome4w;
	public List<FunctionItem> listHome5;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		context = getApplicationContext();

		APP_PACKAGE = getPackageName();
		APP_NAME = getApplicationInfo().loadLabel(getPackageManager()).toString();
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			APP_VERSION_CODE = info.versionCode;
			APP_VERSION_NAME = info.versionName;
		} catch (Exception e) {
			LogUtils.logException(e);
		}
		userAgent = System.getProperty("http.agent");

		// Dialogs and card views take their sizes from the screen: width and height in px.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		LimitConfig.screenWidth = dm.widthPixels;
		LimitConfig.screenHeight = dm.heightPixels;
	}

	public static BaseApplication getContext() {
		return instance;
	}

	/**
	 * The local database (asset mbs.db, copied by DbUtil), opened on first use.
	 */
	public synchronized FinalDb getmFinalDb() {
		if (mFinalDb == null) {
			try {
				File dbFile = DbUtil.getDbFile(this);
				mFinalDb = FinalDb.create(this, dbFile.getParent(), dbFile.getName());
			} catch (Exception e) {
				LogUtils.error(TAG, "getmFinalDb", e);
			}
		}
		return mFinalDb;
	}

	public ActivityStackManager getActivityStackManager() {
		return activityStackManager;
	}

	/** AdManager stores the ads under the trimmed, lower-cased pageId; lookups use the same form. */
	public AdInfo getAd(String pageId) {
		if (adMap == null || pageId == null) {
			return null;
		}
		return adMap.get(pageId.trim().toLowerCase());
	}

	public void setAdMap(Map<String, AdInfo> adMap) {
		this.adMap = adMap;
	}

	public List<FunctionItem> getListAllFun() {
		return listAllFun;
	}

	public void setListAllFun(List<FunctionItem> listAllFun) {
		this.listAllFun = listAllFun;
	}
}
