/*
 * Converts date strings between compact digit forms such as yyyyMMdd and dashed display forms,
 * shifts yyyyMMdd dates by days or months, stamps the current time, and builds Android date picker
 * dialogs that write a yyyy-MM-dd value into a TextView. Most conversions cut the input to a
 * fixed-length prefix, parse it with one shared static SimpleDateFormat and format it with
 * another. Failures are mostly caught and become null, "--", the input itself or a logged
 * exception rather than a throw. The dialog builders use changeInternetFormate and
 * getCalendarWithDate to choose the picker's starting day, and the start-date variants delegate to
 * the end-date ones after stepping back six days.
 */
package com.tellanix.m.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.biz.help.HelpTexts;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.log.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DataUtil {

	private static final String TAG = "DataUtil";
	private static DataUtil instance;

	private DataUtil() {
		super();
	}

	/**
	 * Patterns shared by the methods below; they use the default locale and time zone and parse
	 * leniently, so an out-of-range day such as 20240230 rolls into the next month instead of
	 * failing.
	 */
	public static SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
	public static SimpleDateFormat sdf8 = new SimpleDateFormat("yyyyMM");
	public static SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM");
	public static SimpleDateFormat sdf2 = new SimpleDateFormat("MM");
	public static SimpleDateFormat sdf3 = new SimpleDateFormat("HH:mm");
	public static SimpleDateFormat sdf4 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	public static SimpleDateFormat sdf5 = new SimpleDateFormat("yyyy-MM-dd");
	public static SimpleDateFormat sdf6 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	public static SimpleDateFormat sdf7 = new SimpleDateFormat("yyyyMMddHHmm");
	public static SimpleDateFormat sdf9 = new SimpleDateFormat("HH:mm");
	public static SimpleDateFormat sdfAfter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static SimpleDateFormat sdfBefore = new SimpleDateFormat("yyyyMMddHHmmss");
	public static SimpleDateFormat sdfAll = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
	public static SimpleDateFormat sdfAll2 = new SimpleDateFormat("yyyyMMddHHmmss");
	public static SimpleDateFormat sdfAll3 = new SimpleDateFormat("yyyyMMddHHmmssSSS");

	/**
	 * Only the first 10 characters are parsed, so "2024-03-05 10:20" gives "20240305"; null,
	 * shorter or unparseable input returns null because the exception is swallowed.
	 */
	public static String changeInternetFormate(String dateStr) {

		try {
			Date date = sdf5.parse(dateStr.substring(0, 10));

			return sdf.format(date);
		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * Reads the first 8 digits, so "20240305123000" gives "2024-03-05"; null on short or
	 * unparseable input.
	 */
	public static String changeShowFormate(String dateStr) {

		try {
			Date date = sdf.parse(dateStr.substring(0, 8));

			return sdf5.format(date);
		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * Reads the first 12 digits as yyyyMMddHHmm, so "202403051230" gives "2024-03-05 12:30"; any
	 * seconds are dropped.
	 */
	public static String changeShowFormateWithTime(String dateStr) {

		try {
			Date date = sdf7.parse(dateStr.substring(0, 12));

			return sdf6.format(date);
		} catch (Exception e) {
		}

		return null;
	}
	
	/**
	 * The whole string must match yyyyMMddHHmmss; on failure the input is returned unchanged
	 * rather than null.
	 */
	public static String changeShowFormateWithTime2(String dateStr) {

		try {
			Date date = sdfBefore.parse(dateStr);

			return sdfAfter.format(date);
		} catch (Exception e) {
		}

		return dateStr;
	}
	
	
	public static String changeShowFormateWithTime3(String dateStr) {
		// dateStr must be non-null; strings shorter than 14 characters come back as is, and longer
		// ones lose their seconds like changeShowFormateWithTime.
		if(dateStr.length()<14){
			return dateStr;
		}
		try {
			Date date = sdf7.parse(dateStr.substring(0, 12));

			return sdf6.format(date);
		} catch (Exception e) {
		}

		return null;
	}
	

	/**
	 * Both arguments are yyyyMMdd; equal dates count as in order and return true, and a parse
	 * failure is logged and also returns true.
	 */
	public static boolean compareDate(String former, String now) {

		try {
			Date formerDate = sdf.parse(former);

			Date nowDate = sdf.parse(now);

			if (formerDate.getTime() <= nowDate.getTime()) {
				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			LogUtils.logException(e);
			return true;
		}
	}

	/**
	 * Compares only year and month from the first 6 characters, so "20240331" against "20240301"
	 * is true because both are 202403.
	 */
	public static boolean compareDateMon(String former, String now) {

		try {
			Date formerDate = sdf8.parse(former.substring(0, 6));

			Date nowDate = sdf8.parse(now.substring(0, 6));

			if (formerDate.getTime() <= nowDate.getTime()) {
				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			LogUtils.logException(e);
			return true;
		}
	}
	
	public static Calendar getCalendarWithDate(String dateStr) {
		try {
			// getcurrentDate returns null for short or bad input; sdf.parse(null) then throws and
			// the catch falls back to today's calendar.
			dateStr = getcurrentDate(dateStr);
			return getCalendarWithDate(sdf.parse(dateStr));
		} catch (Exception e) {
			LogUtils.error(TAG, "checkDate1(dateStr,c) 格式转换错误");
			return Calendar.getInstance();
		}
	}

	public static Calendar getCalendarWithDate(Date date) {
		Calendar c = Calendar.getInstance();
		// Copies the instant into a calendar in the default time zone and locale.
		c.setTimeInMillis(date.getTime());
		return c;
	}

	public static String getCurrentTime() {
		String currentTime = "";
		try{
			Date date = new Date();
			// Fourteen digits to the second, e.g. "20240305123045"; "--" if formatting throws.
			currentTime = sdfAll2.format(date);
		}catch(Exception e){
			e.printStackTrace();
			return "--";
		}
		return currentTime;
	}
	
	public static String getCurrentTimeMi() {
		String currentTime = "";
		try{
			Date date = new Date();
			// Seventeen digits including milliseconds, e.g. "20240305123045123".
			currentTime = sdfAll3.format(date);
		}catch(Exception e){
			e.printStackTrace();
			return "";
		}
		return currentTime;
	}
	
	public static String getCurrentTimeMillis() {
		String currentTime = "";
		try{
			Date date = new Date();
			// Space-separated milliseconds, e.g. "2024-03-05 12:30:45 123".
			currentTime = sdfAll.format(date);
		}catch(Exception e){
			e.printStackTrace();
			return "--";
		}
		return currentTime;
	}

	public static DatePickerDialog getEndDataDialog(Context context, String str, TextView data, OnDialogTextChangeListenner textchangeListenner) {

		// The picker opens on the date already shown in the TextView when it parses as yyyy-MM-dd,
		// otherwise on str as yyyyMMdd, and on today if both fail. The dialog is returned unshown,
		// so the caller must call show().
		String beginDateStr = DataUtil.changeInternetFormate(data.getText().toString());
		if (beginDateStr == null) {
			beginDateStr = str;
		}

		Calendar c = getCalendarWithDate(beginDateStr);
		DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// DatePicker months are zero-based, so March arrives as 2; after adding 1 and zero
				// padding, 2024, 2, 5 becomes "2024-03-05".
				int month = monthOfYear + 1;
				StringBuffer sb = new StringBuffer();
				sb.append(String.valueOf(year)).append("-").append((month < 10) ? ("0" + month) : (month + "")).append("-")
						.append((dayOfMonth < 10) ? ("0" + dayOfMonth) : (dayOfMonth + ""));
				// The text is set before the listener runs so the listener reads the new value.
				data.setText(sb.toString());
				if (textchangeListenner != null) {
					textchangeListenner.textChange(data);
				}
			}

		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

		return dialog;
	}

	/**
	 * @param compareDate   待比较的日期
	 * @param Str           提示信息
	 */
	public static DatePickerDialog getEndDataDialog(Context context, String date, TextView data, String compareDate, 
			String Str, OnDialogTextChangeListenner textchangeListenner) {

		String beginDateStr = DataUtil.changeInternetFormate(data.getText().toString());
		if (beginDateStr == null) {
			beginDateStr = date;
		}

		Calendar c = getCalendarWithDate(beginDateStr);
		DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				int month = monthOfYear + 1;
				// compareDate parses both values as yyyyMMdd, so the check only works if
				// formatDate yields that form; if either side fails to parse, compareDate returns
				// true and the pick is accepted.
				String temp = StringUtil.formatDate(year, month, dayOfMonth);
								
				// A date earlier than compareDate shows Str in a message dialog and leaves the
				// TextView unchanged.
				if (!DataUtil.compareDate(compareDate, temp)) {
					DialogManager.getInstance().showMessage(context, HelpTexts.resolveString(R.string.input_error), Str);
					return;
				}
				StringBuffer sb = new StringBuffer();
				sb.append(String.valueOf(year)).append("-").append((month < 10) ? ("0" + month) : (month + "")).append("-")
						.append((dayOfMonth < 10) ? ("0" + dayOfMonth) : (dayOfMonth + ""));
				data.setText(sb.toString());
				if (textchangeListenner != null) {
					textchangeListenner.textChange(data);
				}
			}

		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		return dialog;
	}
	
	public static String getHH_mm_ss(String temp) {
		String hh_mm_ss = null;
		// Input of 6 or more characters that already contains a dash is returned untouched.
		if(temp != null && temp.length()>=6 && temp.contains("-")){
			return temp;
		}
		if (temp != null && temp.length() >= 6) {
			// Takes the four characters ending two before the end, so "20240305123045" yields
			// "1230" and then "12:30"; null or shorter input gives "--".
			hh_mm_ss = temp.substring(temp.length() - 6, temp.length() - 2);
			StringBuilder temp1 = new StringBuilder(hh_mm_ss).insert(2, ":");
			return temp1.toString();
		} else {
			return "--";
		}
	}

	public static DataUtil getInstance() {
		// Returns the stored instance when one is set, otherwise constructs a new DataUtil on each
		// call; the private constructor leaves this as the only way to get one.
		if (instance != null) {
			return instance;
		} else {
			return new DataUtil();
		}
	}

	public static String getLastMonth(String time, int month) {
		String next = null;

		try {

			String Temp = time.substring(0, 8);
			Date date = sdf.parse(Temp);
			Calendar calendar = new GregorianCalendar();
			calendar.setTime(date);
			// Calendar.add clamps the day to the target month's length, so "20240331" shifted by
			// -1 gives "20240229"; null on any failure.
			calendar.add(Calendar.MONTH, month);
			date = calendar.getTime();
			next = sdf.format(date);

		} catch (Exception e) {
			LogUtils.logException(e);
		}
		return next;
	}

	/**
	 * 取月
	 * @param temp
	 * @return
	 */
	public static String getMM(String temp) {
		String dd = temp;
		// Only strings longer than 6 are cut to characters 4 and 5 with a leading zero stripped,
		// so "20240305" gives "3" while "202403" is returned unchanged.
		if (dd.length() > 6) {
			dd = dd.substring(4, 6);
			if (dd.startsWith("0")) {
				dd = dd.substring(1, 2);
			}
		}

		return dd;
	}

	public static String getMMDD(String time) {

		try {

			String Temp = time.substring(0, 8);
			Date date = sdf.parse(Temp);
			// The parse and format round trip normalizes the date before cutting MMdd, so
			// "20240305" gives "0305".
			String mmdd = sdf.format(date).substring(4, 8);
			return mmdd;
		} catch (Exception e) {
			LogUtils.logException(e);
		}

		return null;
	}

	public static String getMM_DD(String temp) {
		StringBuffer sb = new StringBuffer();
		// Splits the first four characters, so "0305" gives "03-05"; shorter input gives "--".
		if (temp.length() >= 4) {
			sb.append(temp.substring(0, 2)).append("-").append(temp.substring(2, 4));
			return sb.toString();
		}
		return "--";
	}

	public static String getNextMonth(String time) {
		String next = null;

		try {
			String Temp = time.substring(0, 8);
			Date date = sdf.parse(Temp);
			Calendar calendar = new GregorianCalendar();
			calendar.setTime(date);
			// One month ahead with the same day clamping as getLastMonth.
			calendar.add(Calendar.MONTH, 1);
			date = calendar.getTime();
			next = sdf.format(date);

		} catch (Exception e) {
			LogUtils.logException(e);
		}
		return next;
	}

	public static String getNextWeek(String time) {
		String next = null;

		try {
			String Temp = time.substring(0, 8);
			Date date = sdf.parse(Temp);
			Calendar calendar = new GregorianCalendar();
			calendar.setTime(date);
			// Six days ahead, so the span including the start day covers seven days: "20240301"
			// gives "20240307".
			calendar.add(Calendar.DATE, 6);
			date = calendar.getTime();
			next = sdf.format(date);

		} catch (Exception e) {
			LogUtils.logException(e);
		}
		return next;
	}

	public static String getNextthreeDate(String time) {
		String next = null;

		try {
			String Temp = time.substring(0, 8);
			Date date = sdf.parse(Temp);
			Calendar calendar = new GregorianCalendar();
			calendar.setTime(date);
			// Two days ahead, a three-day span counting the start day.
			calendar.add(Calendar.DATE, 2);
			date = calendar.getTime();
			next = sdf.format(date);

		} catch (Exception e) {
			LogUtils.logException(e);
		}
		return next;
	}

	public static DatePickerDialog getStartDataDialog(Context context, String str, TextView data, final OnDialogTextChangeListenner textchangeListenner) {
		// The default start is six days before str, matching the seven-day span of getNextWeek.
		String startDateStr = getlastWeek(str);
		return getEndDataDialog(context, startDateStr, data, textchangeListenner);
	}

	public static DatePickerDialog getStartDataDialog(Context context, String str, TextView data, String compareDate, 
			String Str, final OnDialogTextChangeListenner textchangeListenner) {
		String startDateStr = getlastWeek(str);
		return getEndDataDialog(context, startDateStr, data, compareDate, Str, textchangeListenner);
	}

	public static String getYYYYMM(String time) {
		String next = null;

		try {

			// Round trip on the first six characters; null and logged on failure.
			String Temp = time.substring(0, 6);
			Date date = sdf8.parse(Temp);
			next = sdf8.format(date);

		} catch (Exception e) {
			LogUtils.logException(e);
		}
		return next;
	}
	
	public static String getYYYYMMLastMonth(String time) {

		// getYYYYMMTime keeps eight digits, so "20240315" gives "20240215".
		return getYYYYMMTime(getlastMonth(time));
	}

	public static String getYYYYMMNextMonth(String time) {

		return getYYYYMMTime(getNextMonth(time));
	}

	public static String getYYYYMMTime(String time) {
		String next = null;

		try {

			// Same normalization as getcurrentDate: the first 8 digits are round-tripped, null on
			// failure.
			String Temp = time.substring(0, 8);
			Date date = sdf.parse(Temp);
			next = sdf.format(date);

		} catch (Exception e) {
			LogUtils.logException(e);
		}
		return next;
	}

	public static String getYYYY_MM(String temp) {
		// Throws on null or input shorter than 6, since nothing is caught; "202403" gives
		// "2024-03".
		String yyyyMm = temp.substring(0, 6);
		return new StringBuilder(yyyyMm).insert(4, "-").toString();
	}

	public static String getYYYY_MM_DD(String temp) {
		// Dashed input is returned as is; "20240305" gives "2024-03-05"; null or shorter input
		// gives "--".
		if (temp != null && temp.length() >= 8 && temp.contains("-")) {
			return temp;
		}
		if (temp != null && temp.length() >= 8) {
			String yyyyMm = temp.substring(0, 8);
			return new StringBuilder(yyyyMm).insert(4, "-").insert(7, "-").toString();
		} else {
			return "--";
		}
	}

	public static String getYesterday(String time) {
		String next = null;

		try {

			String Temp = time.substring(0, 8);
			Date date = sdf.parse(Temp);
			Calendar calendar = new GregorianCalendar();
			calendar.setTime(date);
			// One day back, crossing month ends, so "20240301" gives "20240229".
			calendar.add(Calendar.DATE, -1);
			date = calendar.getTime();
			next = sdf.format(date);

		} catch (Exception e) {
			LogUtils.logException(e);
		}
		return next;
	}

	public static String getcurrentDate(String time) {
		String next = null;

		try {
			// Callers such as getCalendarWithDate rely on the null result for bad input.
			String Temp = time.substring(0, 8);
			Date date = sdf.parse(Temp);
			next = sdf.format(date);

		} catch (Exception e) {
			LogUtils.logException(e);
		}
		return next;
	}

	public static String getlast12Month(String time) {

		return getLastMonth(time, -12);
	}

	public static String getlast24Month(String time) {

		return getLastMonth(time, -24);
	}

	public static String getlast36Month(String time) {

		return getLastMonth(time, -36);
	}

	public static String getlast3Month(String time) {

		return getLastMonth(time, -3);
	}

	public static String getlast6Month(String time) {

		return getLastMonth(time, -6);
	}

	public static String getlastMonth(String time) {

		return getLastMonth(time, -1);
	}

	public static String getlastOneDate(String time) {
		String last = null;

		try {
			String Temp = time.substring(0, 8);
			Date date = sdf.parse(Temp);
			Calendar calendar = new GregorianCalendar();
			calendar.setTime(date);
			// Same one-day step as getYesterday.
			calendar.add(Calendar.DATE, -1);
			date = calendar.getTime();
			last = sdf.format(date);
		} catch (Exception e) {
			LogUtils.logException(e);
		}
		return last;
	}

	public static String getlastThreeMonth(String time) {
		String last = null;

		try {
			String Temp = time.substring(0, 8);
			Date date = sdf.parse(Temp);
			Calendar calendar = new GregorianCalendar();
			calendar.setTime(date);
			// Three months back with day clamping, so "20240531" gives "20240229".
			calendar.add(Calendar.MONTH, -3);
			date = calendar.getTime();
			last = sdf.format(date);
		} catch (Exception e) {
			LogUtils.logException(e);
		}
		return last;
	}

	public static String getlastWeek(String time) {
		String last = null;

		try {
			LogUtils.info("DataUtil", "dateTime ==== " + time);
			
			String Temp = time.substring(0, 8);
			Date date = sdf.parse(Temp);
			Calendar calendar = new GregorianCalendar();
			calendar.setTime(date);
			// Six days back, the start of the seven-day span used by getStartDataDialog; the raw
			// input is logged first.
			calendar.add(Calendar.DATE, -6);
			date = calendar.getTime();
			last = sdf.format(date);
		} catch (Exception e) {
			LogUtils.logException(e);
		}
		return last;
	}

	public static String getlastthreeDate(String time) {

		String next = null;

		try {

			String Temp = time.substring(0, 8);
			Date date = sdf.parse(Temp);
			Calendar calendar = new GregorianCalendar();
			calendar.setTime(date);
			// Two days back, the start of a three-day span ending on the given day.
			calendar.add(Calendar.DATE, -2);
			date = calendar.getTime();
			next = sdf.format(date);

		} catch (Exception e) {
			LogUtils.logException(e);
		}
		return next;
	}

	/**
	 * Called by the picker dialogs after they write a newly chosen date into the TextView.
	 */
	public static interface OnDialogTextChangeListenner {
		void textChange(TextView textView);
	}
}
