package com.tellanix.m.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数值工具类：解析金额/利率文本，精确加减
 */
public class DoubleUtil {

	/** The number in a text (thousands commas allowed); 0 for null, empty or not a number. */
	public static double valueOf(Object value) {
		if (value == null) {
			return 0;
		}
		try {
			return Double.parseDouble(value.toString().replace(",", "").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A rate given in percent, with two decimals and "%": "2.1" → "2.10%"; "" when empty. */
	public static String double2Percent(Object rate) {
		if (rate == null || rate.toString().trim().length() == 0) {
			return "";
		}
		BigDecimal value = BigDecimal.valueOf(valueOf(rate)).setScale(2, RoundingMode.HALF_UP);
		return value.toPlainString() + "%";
	}

	/** a + b without binary rounding error. */
	public static double add(double a, double b) {
		return new BigDecimal(Double.toString(a)).add(new BigDecimal(Double.toString(b))).doubleValue();
	}

	/** a - b without binary rounding error. */
	public static double sub(double a, double b) {
		return new BigDecimal(Double.toString(a)).subtract(new BigDecimal(Double.toString(b))).doubleValue();
	}
}
