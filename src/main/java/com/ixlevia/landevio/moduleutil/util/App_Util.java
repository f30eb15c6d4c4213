/*
 * Static helpers for an Android app cover file copying, network and Wi‑Fi checks, device and
 * telephony lookups, memory and storage figures, bitmap decoding with scaling or subsampling,
 * reflective strict‑mode setup and toast display. Most methods stand alone, but a few form chains.
 * readBitmap by path calls computeSampleSize, which calls computeInitialSampleSize;
 * getFreeSpaceSize and getProductDir build on getSDPath; getDeviceID falls back to getGUID. The
 * only mutable shared state is exitTime, which ExitApp reads and writes to detect a second press
 * within two seconds.
 */
package com.ixlevia.landevio.moduleutil.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixlevia.landevio.moduleutil.application.ActivityList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.UUID;

/**
 * 类说明：App工具类
 */
@SuppressLint("DefaultLocale")
public class App_Util {
	private static final String TAG = "App_Util";
	/**
	 * Folder name that getProductDir places between the storage root and the product folder.
	 */
	private static final String NAME_APP = "ELoan";
	/**
	 * Time in milliseconds of the last ExitApp prompt; starting at 0 means the first call always
	 * sees more than 2000 ms elapsed and only prompts.
	 */
	private static long exitTime = 0;

	/**
	 * 方法描述：复制文件
	 * 
	 * @param strSourceFileFullPath
	 * @param strDestFileFullPath
	 * @return true，复制后目标文件存在；false，复制失败
	 */
	public static boolean copyFile(String strSourceFileFullPath,
			String strDestFileFullPath) {
		FileInputStream fi = null;
		FileOutputStream fo = null;
		try {
			fi = new FileInputStream(new File(
					strSourceFileFullPath));
			fo = new FileOutputStream(new File(
					strDestFileFullPath));
			// Copies in 1024-byte chunks until read returns -1; each write uses rsize so only the
			// bytes just read reach the destination.
			byte[] buf = new byte[1024];
			while (true) {
				int rsize = fi.read(buf, 0, buf.length);
				if (rsize == -1) {
					break;
				}
				fo.write(buf, 0, rsize);
			}
			// The finally block closes both streams again, which covers the case where an
			// exception skips these lines.
			fo.flush();
			fo.close();
			fi.close();
		} catch (Exception ex) {
			// Any failure to open, read or write returns false, and the finally block still runs
			// before the method returns.
			return false;
		} finally {
			try {
				if (fo != null)
					fo.close();
			} catch (IOException e) {
			}
			try {
				if (fi != null)
					fi.close();
			} catch (IOException e) {
			}
		}
		// Success is judged only by the destination existing afterwards, so an empty source that
		// produced an empty destination still yields true.
		File fileDestFile = new File(strDestFileFullPath);
		if (!fileDestFile.exists()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 网络连接检测
	 * 
	 * @param paramContext
	 * @return
	 */
	public static boolean checkConnection(Context paramContext) {
		ConnectivityManager localConnectivityManager = (ConnectivityManager) paramContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo localNetworkInfo = localConnectivityManager
				.getActiveNetworkInfo();
		// No active network, or one that is not connected, gives false; otherwise the network's
		// availability flag decides.
		if ((localNetworkInfo == null) || (!localNetworkInfo.isConnected()))
			return false;
		return localNetworkInfo.isAvailable();
	}

	/**
	 * 方法描述：检查摄像头是否支持自动聚焦功能
	 * 
	 * @return true，支持；false,不支持
	 */
	public static boolean CheckCameraFoucs(Context paramContext) {
		PackageManager pm = paramContext.getPackageManager();
		if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 方法描述：退出系统，两秒内再按一次才退出
	 * 
	 * @param paramContext
	 */
	public static void ExitApp(Context paramContext) {

		// A call more than 2000 ms after the last prompt shows a toast and restarts the window; a
		// call within 2000 ms exits through ActivityList. Example: prompt at t=10000 and next call
		// at t=11500 gives 1500, which is not above 2000, so the app exits.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(paramContext, "\u518d\u6309\u4e00\u6b21\u9000\u51fa\u7a0b\u5e8f", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			ActivityList.getInstance().exit();
		}
	};

	/**根据宽高缩放图片
	 * @param options
	 * @param inDesiredWidth
	 * @param inDesiredHeight
	 * @return sampleSize
	 */
	private static int computeInitialSampleSize(BitmapFactory.Options options,
			int inDesiredWidth, int inDesiredHeight)  
	{  
		// Native Width and Native Height  
	    final double w = options.outWidth;
	    final double h = options.outHeight;
	   
	    // lowerBound is the factor needed to fit the height, and -1 means no height limit, giving
	    // 1. Example: h=1000 and inDesiredHeight=300 give ceil(3.33)=4.
	    int lowerBound = (inDesiredHeight == -1) ? 1 : (int) Math.ceil(h / inDesiredHeight);
	    // upperBound divides both width and height by the desired width and keeps the smaller
	    // floor, and -1 gives 128. Example: w=2000, h=1000 and inDesiredWidth=400 give min(5,
	    // 2)=2.
	    int upperBound = (inDesiredWidth == -1) ? 128 : (int) Math.min(Math.floor(w / inDesiredWidth), Math.floor(h / inDesiredWidth));

	    if (upperBound < lowerBound) {
	    // return the larger one when there is no overlapping zone.
	    	return lowerBound;
	    }

	    // Both limits absent gives 1, and a missing width gives the height factor; otherwise the
	    // width-based upperBound is returned, and here it is at least lowerBound.
	    if ((inDesiredHeight == -1) && (inDesiredWidth == -1)) {
	    	return 1;
	    } else if (inDesiredWidth == -1) {
	    	return lowerBound;
	    }

	    return upperBound;  
	}  
	
	/**根据宽高缩放图片,不大于8时取2的幂,否则取8的倍数
	 * @param options
	 * @param target_w
	 * @param target_h
	 * @return
	 */
	private static int computeSampleSize(BitmapFactory.Options options,
			int target_w, int target_h)  
	{  
	    int candidateW = computeInitialSampleSize(options, target_w, target_h);  
	
	    // Factors up to 8 round up to the next power of two (3 becomes 4, 5 becomes 8, 0 or 1
	    // stays 1), and larger ones round up to a multiple of 8, so 9 becomes 16 and 16 stays 16.
	    if (candidateW <= 8) {  
	        int n = 1;  
	        while (n < candidateW) {  
	            n <<= 1;  
	        }  
	    return n;  
	    }  
	
	    return ((candidateW + 7) / 8) * 8;  
	}  
	/**
	 * 方法描述：获取运行中的任务信息
	 * 
	 * @param paramContext
	 * @return
	 */
	public static String getActivityList(Context paramContext) {
		String str = "";
		// Asks for at most 40 running tasks and appends, for each, its running and total activity
		// counts and its base activity's class name with no separator between tasks; no tasks
		// yields an empty string.
		for (ActivityManager.RunningTaskInfo localRunningTaskInfo : ((ActivityManager) paramContext
				.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(40)) {
			str += "activity\u6570\u76ee:" + localRunningTaskInfo.numRunning;
			str += " / " + localRunningTaskInfo.numActivities;
			str += "\u542f\u52a8\u5f53\u524d\u4efb\u52a1activity\u540d\u79f0:"
					+ localRunningTaskInfo.baseActivity.getClassName();
		}
		return str;
	}

	/***
	 * 方法描述：获取当前的activity
	 * 
	 * @param paramContext
	 * @return
	 */
	public static String getCurrentActivityName(Context paramContext) {
		// Reads the top activity of the first task in a list of at most one; an empty list makes
		// get(0) throw IndexOutOfBoundsException.
		return ((ActivityManager) paramContext
				.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity
				.getShortClassName();
	}

	/**
	 * 方法描述：获取设备ID
	 * 
	 * @param paramContext
	 * @return
	 */
	public static String getDeviceID(Context paramContext) {
		TelephonyManager appService = (TelephonyManager) paramContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		String str = appService.getLine1Number();
		// A line number longer than 3 characters is kept, with a leading +86 removed, so "+861234"
		// becomes "1234"; a null or shorter number falls back to the SIM serial.
		if (str != null && str.length() > 3) {
			if ("+86".equals(str.subSequence(0, 3))) {
				str = str.substring(3, str.length());
			}
		} else {
			str = appService.getSimSerialNumber();
		}

		// Each later fallback (device ID, subscriber ID, then a fresh GUID) runs only while the
		// value is still null; the GUID step gives toUpperCase a non-null value.
		if (null == str) {
			str = appService.getDeviceId();
		}

		if (null == str) {
			str = appService.getSubscriberId();
		}

		if (null == str) {
			str = App_Util.getGUID();
		}
		return str.toUpperCase();
	}

	/**
	 * 方法描述：获取IP
	 * 
	 * @param paramContext
	 * @return
	 */
	public static String getDeviceIp(Context paramContext) {
		WifiManager localWifiManager = (WifiManager) paramContext
				.getSystemService(Context.WIFI_SERVICE);
		// 判断wifi是否开启
		if (localWifiManager.isWifiEnabled()) {
			WifiInfo localWifiInfo = localWifiManager.getConnectionInfo();
			// The Wi‑Fi address int holds the first octet in its lowest byte, so bytes are read
			// from low to high; e.g. 0x0100A8C0 prints 192.168.0.1.
			int i = localWifiInfo.getIpAddress();

			return new StringBuilder().append(0xFF & i).append(".")
					.append(0xFF & i >> 8).append(".").append(0xFF & i >> 16)
					.append(".").append(0xFF & i >> 24).toString();
		} else {
			try {
				// Without Wi‑Fi, returns the first non-loopback address of any interface in
				// enumeration order, which may be IPv6; null when none is found or enumeration
				// throws.
				for (Enumeration<?> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
					NetworkInterface intf = (NetworkInterface) en.nextElement();
					for (Enumeration<?> enumIpAddr = intf.getInetAddresses(); enumIpAddr
							.hasMoreElements();) {
						InetAddress inetAddress = (InetAddress) enumIpAddr
								.nextElement();
						if (!inetAddress.isLoopbackAddress()) {
							return inetAddress.getHostAddress().toString();
						}
					}
				}
			} catch (SocketException ex) {
				Log.e("WifiPreference IpAddress", ex.toString());
			}
		}
		return null;
	}

	/**
	 * 方法描述：获取外部存储器存储器可用空间
	 * 
	 * @return
	 */
	public static long getFreeSpaceSize() {
		File file = new File(getSDPath());
		StatFs sf = new StatFs(file.getPath());
		// Block size and available count are longs before multiplying, so large volumes do not
		// overflow int; e.g. 1000 blocks of 4096 bytes give 4096000 bytes.
		long blockSize = sf.getBlockSize();
		long availCount = sf.getAvailableBlocks();
		return availCount * blockSize;
	}

	/**
	 * 方法描述：获取GUID
	 * 
	 * @return
	 */
	public static String getGUID() {
		StringBuffer localStringBuffer = new StringBuffer();
		localStringBuffer.append(UUID.randomUUID().toString().toUpperCase());
		// Removes hyphens one at a time until none remain, leaving the 32 upper-case hex digits of
		// a random UUID.
		while (localStringBuffer.indexOf("-") != -1)
			localStringBuffer.delete(localStringBuffer.indexOf("-"),
					1 + localStringBuffer.indexOf("-"));
		return localStringBuffer.toString();
	}

	/**
	 * 方法描述：获取当前时间
	 * 
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getNowTime() {
		// A new formatter is built on each call, so no formatter is shared between threads; the
		// output uses the default time zone and a 24-hour clock.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		return sDateFormat.format(new java.util.Date());
	}

	/**
	 * 方法描述：产品存储路径，获取缓存路径
	 * 
	 * @return 产品路径
	 */
	public static String getProductDir() {
		String base = getSDPath();
		// Builds <storage root>/<NAME_APP>/product from getSDPath; the directory is not created
		// here.
		return base + "/" + NAME_APP + "/product";
	}

	/**
	 * 方法描述：获取资源字符串
	 * 
	 * @param paramContext
	 * @param redID
	 * @return
	 */
	public static String getResourceString(Context paramContext, int redID) {
		return paramContext.getResources().getString(redID);
	}

	/**
	 * 方法描述：获取资源字符串，"R.string."开头时按资源名查找
	 * 
	 * @param context
	 * @param str
	 * @return
	 */
	public static String getResourceString(Context context, String str) {
		if (str == null)
			return null;
		// Only strings longer than the 9-character prefix R.string. are looked up, with the rest
		// used as a string resource name in this app's package. Example: R.string.title resolves
		// the resource named title; an unknown name has identifier 0, so the input comes back
		// unchanged.
		if ((str == null) || (str.length() <= 9)
				|| (!str.substring(0, 9).equals("R.string.")))
			return str;
		int i = context.getResources().getIdentifier(str.substring(9), "string",
				context.getPackageName());
		if (i != 0)
			return context.getResources().getString(i);
		return str;
	}
	
	/***
	 * 方法描述：获得运行时信息
	 * @return
	 */
	public static String getRuntimeInfo() {
		StringBuffer sb = new StringBuffer();
		//按字节计算
		
		//.totalMemory()
		long value = Runtime.getRuntime().totalMemory() / 1024;
		
		//.freeMemory()
		long free = Runtime.getRuntime().freeMemory() / 1024;
		
		// Figures are in KB, and used is the heap the runtime has already claimed minus its free
		// part, not the maximum heap.
		long used = value - free;
		
		// Values above 1024 KB are shown in whole MB by integer division, so 2047 KB prints as
		// 1MB.
		String strValue =  (value > 1024 ? (value / 1024) + "MB" : value + "KB");
		String strFree =  (free > 1024 ? (free / 1024) + "MB" : free + "KB");
		String strUsed =  (used > 1024 ? (used / 1024) + "MB" : used + "KB");
		
		sb.append("\u603b\u5185\u5b58:" + strValue + ";");
		sb.append("\u5df2\u7528:" + strUsed + ";");
		sb.append("\u5269\u4f59:" + strFree + ";");
		return sb.toString();
	}
	/**
	 * 方法描述：获取SD卡的路径
	 * 
	 * @return SD卡的路径
	 */
	public static String getSDPath() {
		if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) // 判断SD卡是否存在
		{
			return android.os.Environment.getExternalStorageDirectory()
					.getPath();// 获取根目录
		}
		// When external storage is not mounted, the fixed /sdcard path is returned, so callers
		// always get a non-null path that may not be usable.
		return "/sdcard";
	}

	/**
	 * 方法描述：获取电信运营商
	 * 
	 * @param paramContext
	 * @return
	 */
	public static String getSIMType(Context paramContext) {
		Context localContext = paramContext;
		if (paramContext == null)
			localContext = ((Activity) paramContext)
					.getWindow().getContext();
		TelephonyManager tm = (TelephonyManager) localContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Classifies the operator by the first five digits of the subscriber ID. 46000 and 46002
		// share a label, and a null ID or an unmatched prefix gives the same fallback label.
		String str = tm.getSubscriberId();
		if (str != null) {
			if (str.startsWith("46000")) {
				str = "\u4e2d\u56fd\u79fb\u52a8";
			} else if (str.startsWith("46002")) {
				str = "\u4e2d\u56fd\u79fb\u52a8";
			} else if (str.startsWith("46001")) {
				str = "\u4e2d\u56fd\u8054\u901a";
			} else if (str.startsWith("46003")) {
				str = "\u4e2d\u56fd\u7535\u4fe1";
			} else {
				str = "\u672a\u77e5\u7535\u4fe1\u8fd0\u8425\u5546";
			}
		} else
			str = "\u672a\u77e5\u7535\u4fe1\u8fd0\u8425\u5546";
		return str;
	}

	/**
	 * 方法描述：获取屏幕分辨率
	 * 
	 * @param paramContext
	 * @return
	 */
	public static String getScreenPix(Context paramContext) {

		// The context must be an Activity or the cast throws; the result reads width*height in
		// pixels, e.g. 1080*1920.
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		((Activity) paramContext).getWindowManager().getDefaultDisplay()
				.getMetrics(localDisplayMetrics);
		return new StringBuilder().append(localDisplayMetrics.widthPixels)
				.append("*").append(localDisplayMetrics.heightPixels)
				.toString();
	}

	/**
	 * 方法描述：获取Service列表
	 * 
	 * @param paramContext
	 * @return
	 */
	public static String getServiceList(Context paramContext) {
		String str = "";

		// Lists at most 30 running services and appends each one's start time and client count
		// with no separator between entries; no services yields an empty string.
		for (Iterator<ActivityManager.RunningServiceInfo> localIterator = ((ActivityManager) paramContext
				.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(30)
				.iterator();

		localIterator.hasNext();) {
			ActivityManager.RunningServiceInfo localRunningServiceInfo = localIterator
					.next();
			str += "service\u7684\u542f\u52a8\u65f6\u95f4\uff1a" + localRunningServiceInfo.activeSince;

			str += "\u94fe\u63a5\u5230\u5f53\u524dservice\u5ba2\u6237\u7aef\u7684\u6570\u91cf\uff1a"
					+ localRunningServiceInfo.clientCount;
		}
		return str;
	}

	/**
	 * Reads versionCode for the package named in App_Config rather than the context's own package;
	 * -1 means the lookup threw, for example because that package is not installed.
	 */
	public static int getVerCode(Context paramContext) {

		int verCode = -1;
		try {
			verCode = paramContext.getPackageManager().getPackageInfo(
					App_Config.getInstance().strAppPackageName, 0).versionCode;
		} catch (Exception e) {
		}

		return verCode;
	}

	/**
	 * 方法描述：获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	public static String getVerName(Context paramContext) {

		// Same lookup as getVerCode, but for versionName; any failure leaves the empty string.
		String verName = "";
		try {
			verName = paramContext.getPackageManager().getPackageInfo(
					App_Config.getInstance().strAppPackageName, 0).versionName;
		} catch (Exception e) {

		}
		return verName;
	}

	/**
	 * 方法描述：判断当前网络是否为WIFI
	 * 
	 * @param paramContext
	 * @return true, 当前为WIFI网络； false,无网络或非WIFI网络
	 */
	public static boolean isActiveNetworkWifi(Context paramContext) {

		// Unlike checkConnection, this checks only the network type and not whether the network is
		// connected.
		ConnectivityManager localConnectivityManager = (ConnectivityManager) paramContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Only TYPE_WIFI returns true.
		if (localConnectivityManager.getActiveNetworkInfo() == null) {
			return false;
		}
		if (ConnectivityManager.TYPE_MOBILE == localConnectivityManager.getActiveNetworkInfo().getType()) {
			return false;
		}
		if (ConnectivityManager.TYPE_WIFI == localConnectivityManager.getActiveNetworkInfo().getType()) {
			return true;
		}
		return false;
	
	}

	/**
	 * Compares the lower-cased name against six video, audio and image suffixes, with null or
	 * empty giving false. Example: CLIP.MP4 is true, photo.jpeg is false.
	 */
	public static boolean isMediaFile(String file) {
		if (TextUtils.isEmpty(file))
			return false;

		String fileLower = file.toLowerCase();
		if (fileLower.endsWith(".mp4") 
				|| fileLower.endsWith(".wmv")
				|| fileLower.endsWith(".mp3") 
				|| fileLower.endsWith(".avi")
				|| fileLower.endsWith(".jpg") 
				|| fileLower.endsWith(".png")) {
			return true;
		}

		return false;
	}

	/**
	 * 方法描述：网络连接测试
	 * 
	 * @param context
	 * @return true ：网络连接正常； false：网络连接异常
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Unlike checkConnection, this skips isConnected and returns only the active network's
		// isAvailable; a missing service or missing network gives false.
		if (null == cm || null == cm.getActiveNetworkInfo()) {
			return false;
		} else {
			return cm.getActiveNetworkInfo().isAvailable();
		}
	}

	/**
	 * 方法描述：是否为数字
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isNumeric(String str) {
		// A null string throws here; a blank string gives false.
		if (str.trim().length() == 0)
			return false;

		// Scans from the last character to the first and returns true only when every character is
		// 0 to 9, so "123" is true while " 12" and "-5" are false.
		for (int i = str.length();;) {
			if (--i < 0)
				return true;
			char c = str.charAt(i);
			if (c < '0' || c > '9')
				break;
		}
		return false;
	}

	public static boolean isWifi(Context paramContext) {
		ConnectivityManager localConnectivityManager = (ConnectivityManager) paramContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo localNetworkInfo = localConnectivityManager
				.getActiveNetworkInfo();
		// Compares the active network's type name with WIFI exactly and case-sensitively; no
		// active network gives false.
		if ((localNetworkInfo != null)
				&& (localNetworkInfo.getTypeName().equals("WIFI")))
			return true;
		return false;
	}

	/**
	 * 方法描述：读取指定资源的BitMap并缩放到指定宽高
	 * 
	 * @param context
	 * @param resId
	 * @param new_width
	 * @param new_height
	 * @return
	 */
	public static Bitmap readBitmap(Context context, int resId,int new_width,int new_height) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		 
		// RGB_565 uses 2 bytes per pixel instead of 4; the purgeable and shareable flags are
		// ignored by newer platform releases.
		opt.inPreferredConfig = Bitmap.Config.RGB_565; 
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		Bitmap t;
		// The resource stream is closed in finally whether decoding succeeds or throws.
		try {
			t =  BitmapFactory.decodeStream(is,null,opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		 
		int width = t.getWidth();
		int height = t.getHeight();
		Matrix matrix = new Matrix();
		// 长和宽放大缩小的比例
		matrix.postScale((float) new_width / width, (float) new_height / height);
		// Each axis is scaled on its own, so the aspect ratio is not kept; e.g. 200x100 scaled to
		// 50x50 uses factors 0.25 and 0.5, with filtering on.
		Bitmap b = Bitmap.createBitmap(t, 0, 0, width, height, matrix, true);
		if(t!= null && !t.isRecycled()){
			 Log.d(TAG,"Bitmap.recycle() ===");
			 t.recycle();
		 }
		 Log.d(TAG,"Bitmap.recycle()111");
		 return b;
	}

	/**
	 * 方法描述：读取指定流的BitMap并缩放到指定宽高
	 * 
	 * @param is
	 * @param new_width
	 * @param new_height
	 * @return
	 */
	public static Bitmap readBitmap(java.io.InputStream is,int new_width,int new_height) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		 
		opt.inPreferredConfig = Bitmap.Config.RGB_565; 
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		
		// Unlike the resource overload, this never closes the stream, so the caller keeps
		// ownership of it.
		Bitmap t =  BitmapFactory.decodeStream(is,null,opt);
		 
		int width = t.getWidth();
		int height = t.getHeight();
		Matrix matrix = new Matrix();
		// 长和宽放大缩小的比例
		matrix.postScale((float) new_width / width, (float) new_height / height);
		// Same independent per-axis scaling as the resource overload.
		Bitmap b = Bitmap.createBitmap(t, 0, 0, width, height, matrix, true);
		if(t!= null && !t.isRecycled()){
			 Log.d(TAG,"Bitmap.recycle() ===");
			 t.recycle();
		 }
		 
		 Log.d(TAG,"Bitmap.recycle()222");
		 return b;
	}

	/**
	 *  方法描述：读取指定路径的BitMap
	 * @param strPath 本地图片路径
	 * @param new_width
	 * @param new_height
	 * @return 图片，失败时为null
	 */
	public static Bitmap readBitmap(String strPath,int new_width,int new_height) {
		// A null or empty path returns null without touching the file system.
		if ((strPath == null) || (strPath.length() == 0))
			return null;
		try {
				/**
				 * 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
				 */
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				// With inJustDecodeBounds set, this decode returns no pixels and only fills
				// outWidth and outHeight for computeSampleSize. Example: a 4000x3000 file with
				// targets 1000 and 750 gives lower 4, upper 3, so the sample size is 4.
				BitmapFactory.decodeFile(strPath, options);
				
				/**
				 * 第二次解析将inJustDecodeBounds设置为false,保存图片到内存中
				 */
				options.inSampleSize = computeSampleSize(options, new_width,
						new_height);
				
				try {
					// The flag must be cleared before the second decode, or it would again return
					// only bounds; with sample size 4 the example above decodes to about 1000x750.
					options.inJustDecodeBounds = false;
					// An OutOfMemoryError in the full decode returns null, and other exceptions
					// fall to the outer catch, which also ends in null.
					return BitmapFactory.decodeFile(strPath, options);
				} catch (OutOfMemoryError e) {
					
					e.printStackTrace();
					return null;
				}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return null;
	}

	/***
	 * 方法描述：开启严格模式
	 */
	public static void setStrictMode() {
		// 2.3以上的设备启用严格模式
		String release = Build.VERSION.RELEASE;
		// Parses up to the first three characters of the release as a float, so 4.4.2 gives 4.4
		// and 10 gives 10.0; only values above 2.3 enable strict mode.
		float f = Float.valueOf(release.substring(0, Math.min(3, release.length()))
				.trim());
		if (f > 2.3) {
			try {
				// StrictMode is reached only by reflection, and any reflective failure is
				// swallowed, leaving the policies unchanged.
				ClassLoader loader = Thread.currentThread()
						.getContextClassLoader();
				Class strictModeClass = Class.forName("android.os.StrictMode",
						true, loader);
				Class strictModeThreadPolicyClass = Class.forName(
						"android.os.StrictMode$ThreadPolicy", true, loader);
				Class strictModeThreadPolicyBuilderClass = Class.forName(
						"android.os.StrictMode$ThreadPolicy$Builder", true,
						loader);
				Method setThreadPolicyMethod = strictModeClass.getMethod(
						"setThreadPolicy", strictModeThreadPolicyClass);
				Method detectAllMethod = strictModeThreadPolicyBuilderClass
						.getMethod("detectAll");
				Method threadPolicyBuildMethod = strictModeThreadPolicyBuilderClass
						.getMethod("build");
				// Builder methods return the builder, so each invoke feeds the next. Passing the
				// Class object as receiver works because setThreadPolicy is static.
				Object strictPolicy = threadPolicyBuildMethod
						.invoke(detectAllMethod
								.invoke(strictModeThreadPolicyBuilderClass
										.getConstructor().newInstance()));
				setThreadPolicyMethod.invoke(strictModeClass, strictPolicy);

				Class strictModeVmPolicyClass = Class.forName(
						"android.os.StrictMode$VmPolicy", true, loader);
				Class strictModeVmPolicyBuilderClass = Class.forName(
						"android.os.StrictMode$VmPolicy$Builder", true, loader);
				Method setVmPolicyMethod = strictModeClass.getMethod(
						"setVmPolicy", strictModeVmPolicyClass);
				Method detectLeakedSqlLiteObjectsMethod = strictModeVmPolicyBuilderClass
						.getMethod("detectLeakedSqlLiteObjects");
				Method detectLeakedClosableObjectsMethod = null;
				try {// 低版本可能没有此方法
					detectLeakedClosableObjectsMethod = strictModeVmPolicyBuilderClass
							.getMethod("detectLeakedClosableObjects");
				} catch (Exception e) {
				}
				// The VM policy detects leaked SQLite objects, plus leaked closables when that
				// method exists, and penaltyDeath ends the process on any such leak.
				Method penaltyDeathMethod = strictModeVmPolicyBuilderClass
						.getMethod("penaltyDeath");
				Method vmPolicyBuildMethod = strictModeVmPolicyBuilderClass
						.getMethod("build");

				Object builder = detectLeakedSqlLiteObjectsMethod
						.invoke(strictModeVmPolicyBuilderClass
								.getConstructor().newInstance());
				if (detectLeakedClosableObjectsMethod != null) {
					builder = detectLeakedClosableObjectsMethod.invoke(builder);
				}
				Object strictPolicy2 = vmPolicyBuildMethod
						.invoke(penaltyDeathMethod.invoke(builder));
				setVmPolicyMethod.invoke(strictModeClass, strictPolicy2);
			} catch (Exception e) {
			}

		}
	}

	/**
	 * 方法描述： 刷新指定Image
	 * 
	 * @param view
	 * @param filePath
	 */
	public static void showImageBitmap(ImageView view, File filePath) {
		FileInputStream image = null;
		try {
			// A failure to open the file is printed and leaves the view as it was; the stream is
			// closed after the drawable is built.
			image = new FileInputStream(filePath);
			view.setImageDrawable(Drawable.createFromStream(image, null));
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(image!=null)
			try {
				image.close();
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
	}

	/**
	 * 方法描述：主线程中打印消息
	 * 
	 * @param paramContext
	 * @param message
	 */
	public static void showMessage(final Context paramContext,
			final String message) {
		Log.d(TAG, "showMessage:" + message);
		// An Activity context gets a short toast posted to its UI thread, so callers may be on any
		// thread; any other context only logs the message.
		if ((paramContext instanceof Activity)) {
			((Activity) paramContext).runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(paramContext, message, Toast.LENGTH_SHORT)
							.show();
				}
			});
		} else {
			Log.d(TAG, message);
		}
	}

	/**
	 * 方法描述：显示消息
	 * 
	 * @param paramContext
	 * @param paramString
	 *            需要显示的消息
	 */
	public static void showMsg(Context paramContext, String paramString) {
		Toast localToast = Toast.makeText(paramContext, paramString,
				Toast.LENGTH_LONG);
		localToast.setGravity(Gravity.BOTTOM, 0, 0);
		localToast.show();
	}

	/**
	 * 方法描述：显示消息
	 * 
	 * @param paramContext
	 * @param paramString
	 *            需要显示的消息
	 * @param gravity
	 *            显示的方位
	 * @param duration
	 *            显示的时长
	 */
	public static void showMsg(Context paramContext, String paramString,
			int gravity, int duration) {
		// duration goes straight to makeText, so it should be one of the Toast length constants;
		// the gravity is applied with no offset.
		Toast localToast = Toast
				.makeText(paramContext, paramString, duration);
		localToast.setGravity(gravity, 0, 0);
		localToast.show();
	}

	/**
	 * 方法描述：居中显示消息
	 * 
	 * @param paramContext
	 * @param paramString
	 */
	public static void showMsgCenter(Context paramContext, String paramString) {
		Toast localToast = Toast.makeText(paramContext, paramString,
				Toast.LENGTH_LONG);
		// Long toast centred on screen with no offset.
		localToast.setGravity(Gravity.CENTER, 0, 0);
		localToast.show();
	}

	/**
	 * 方法描述：在线程中显示
	 * 
	 * @param paramContext
	 * @param paramString
	 */
	public static void showMsgWithThread(Context paramContext,String paramString) {
		// Prepares a Looper so a toast can be made on a thread without one. prepare throws on a
		// thread that already has a Looper, and loop() does not return until the looper is quit,
		// so the calling thread stays here.
		Looper.prepare();
		Toast localToast = Toast.makeText(paramContext, paramString,
				Toast.LENGTH_SHORT);
		localToast.setGravity(Gravity.CENTER, 0, 0);
		localToast.show();
		Looper.loop();
	}

}
