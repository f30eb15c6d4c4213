/*
 * Maps product type codes and risk level codes to display names, tells which type codes count as
 * open or net-value, and holds the two request codes FinancingController uses for product detail
 * and product info.
 */
package com.tellanix.m.biz.financing;

import com.tellanix.m.R;
import com.tellanix.m.base.application.BaseApplication;

import java.util.HashMap;
import java.util.Map;

public class FinancingTypeUtil {

	/**
	 * Codes missing from the map make getTypeName return null; "1100" and "1700" share the same
	 * name.
	 */
	public static Map<String, String> typeNames = new HashMap<String, String>(){{
		put("1401", "滚续型");
		put("1105", "滚存型");
		put("1102", "封闭型");
		put("1100", "开放型");
		put("1200", "货币式");
		put("1300", "净值型");
		put("8801", "基金");
		put("0102", "信托");
		put("1700", "开放型");
		put("1800", "封闭净值型");
		put("2002", "开放净值型_净值归一");
		put("2004", "定开类净值型");
	}};

	/**
	 * Built when the class loads, so BaseApplication.getContext must already return a context by
	 * then; one-digit and two-digit keys such as "3" and "03" map to the same text.
	 */
	public static Map<String, String> riskTypeNames = new HashMap<String, String>(){{
		put("0", BaseApplication.getContext().getString(R.string.financing_risk_type_unreview));
		put("1", BaseApplication.getContext().getString(R.string.financing_risk_type_keep));
		put("2", BaseApplication.getContext().getString(R.string.financing_risk_type_steady));
		put("3", BaseApplication.getContext().getString(R.string.financing_risk_type_balance));
		put("4", BaseApplication.getContext().getString(R.string.financing_risk_type_pullulate));
		put("5", BaseApplication.getContext().getString(R.string.financing_risk_type_enterprise));
		put("00", BaseApplication.getContext().getString(R.string.financing_risk_type_unreview));
		put("01", BaseApplication.getContext().getString(R.string.financing_risk_type_keep));
		put("02", BaseApplication.getContext().getString(R.string.financing_risk_type_steady));
		put("03", BaseApplication.getContext().getString(R.string.financing_risk_type_balance));
		put("04", BaseApplication.getContext().getString(R.string.financing_risk_type_pullulate));
		put("05", BaseApplication.getContext().getString(R.string.financing_risk_type_enterprise));
	}};

	public static String getTypeName(String typeCode) {
		return typeNames.get(typeCode);
	}

	/**
	 * Codes 1800, 2002 and 2004 show the general 净值型 name instead of their own entry; for example
	 * "2002" yields 净值型, while "1102" yields 封闭型 unchanged and an unknown code yields null.
	 */
	public static String getDisplayType(String typeCode) {
		String typeName = getTypeName(typeCode);
		if ("1800".equals(typeCode) || "2002".equals(typeCode) || "2004".equals(typeCode))
			typeName = "净值型";
		return typeName;
	}

	public static boolean isOpenType(String typeCode) {
		// Net-value types also count as open, so "2004" is open just like "1700" and "1100", while
		// "1102" is neither.
		return isNetValueType(typeCode) || "1700".equals(typeCode) || "1100".equals(typeCode);
	}

	public static boolean isNetValueType(String typeCode) {
		return "1300".equals(typeCode) || "2002".equals(typeCode) || "2004".equals(typeCode);
	}


	/**
	 * Static and not final; FinancingController reads both codes when sending requests and when
	 * matching their responses.
	 */
	public static String detailRequestCode = "ts101401";
	public static String infoRequestCode = "ts100110";
}
