package com.tellanix.m.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * <p>Title: 本地存储工具类</p>
 */
public class PrefsUtil {
	
	/**在默认文件中存储int值
	 * @param context
	 * @param key
	 * @param value*/
	public static void putInt(Context context, String key, int value) {
		putIntInFile(context,key,value,"chinamworldbocsp");
	}

	/**在指定文件中存储int值
	 * @param context
	 * @param key
	 * @param value
	 * @param fileName*/
	public static void putIntInFile(Context context, String key, int value, String fileName) {
		SharedPreferences sharedPreferences;
		SharedPreferences.Editor editor;
		sharedPreferences = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**在默认文件中存储String值
	 * @param context
	 * @param key
	 * @param value*/
	public static void putString(Context context, String key, String value) {
		putStringInFile(context,key,value,"chinamworldbocsp");
	}
	
	/**在指定文件中存储String值
	 * @param context
	 * @param key
	 * @param value
	 * @param fileName*/
	public static void putStringInFile(Context context, String key, String value,String fileName) {
		SharedPreferences sharedPreferences;
		SharedPreferences.Editor editor;
		sharedPreferences = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	/**在默认文件中存储boolean值
	 * @param context
	 * @param key
	 * @param value*/
	public static void putBoolean(Context context, String key, boolean value) {
		putBooleanInFile(context,key,value,"chinamworldbocsp");
	}
	
	/**在指定文件中存储boolean值
	 * @param context
	 * @param key
	 * @param value
	 * @param fileName*/
	public static void putBooleanInFile(Context context, String key, boolean value,String fileName) {
		SharedPreferences sharedPreferences;
		SharedPreferences.Editor editor;
		sharedPreferences = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**获取默认文件中的int值
	 * @param context
	 * @param key
	 * @param defValue
	 * @return */
	public static int getInt2(Context context, String key, int defValue) {
		return getIntFromFile(context,key,defValue,"chinamworldbocsp");
	}

	/**从指定文件中获取int值
	 * @param context
	 * @param key
	 * @param defValue
	 * @param fileName
	 * @return */
	public static int getIntFromFile(Context context, String key, int defValue,String fileName) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		return sharedPreferences.getInt(key, defValue);
	}

	/**获取默认文件中的String值
	 * @param context
	 * @param key
	 * @param defValue
	 * @return */
	public static String getString2(Context context, String key, String defValue) {
		return getStringFromFile(context,key,defValue,"chinamworldbocsp");
	}

	/**从指定文件中获取String值
	 * @param context
	 * @param key
	 * @param defValue
	 * @param fileName
	 * @return */
	public static String getStringFromFile(Context context, String key, String defValue,String fileName) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		return sharedPreferences.getString(key, defValue);
	}

	/**获取默认文件中的boolean值
	 * @param context
	 * @param key
	 * @param defValue
	 * @return */
	public static boolean getBoolean2(Context context, String key, boolean defValue) {
		return getBooleanFromFile(context,key,defValue,"chinamworldbocsp");
	}

	/**从指定文件中获取boolean值
	 * @param context
	 * @param key
	 * @param defValue
	 * @param fileName
	 * @return */
	public static boolean getBooleanFromFile(Context context, String key, boolean defValue,String fileName) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(key, defValue);
	}
	

}
