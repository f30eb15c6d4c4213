/*
 * Static display helpers: empty checks, grouping card and phone numbers with spaces, masking
 * numbers, names and emails with stars, amount and date formatting. The amount methods share
 * toDecimal, which drops thousands commas and gives null for null or unparsable text; each caller
 * then picks its own fallback, such as the input itself, zero or "". The masks share stars and
 * return inputs that are too short unmasked.
 */
package com.tellanix.m.utils;

import android.view.View;
import android.widget.TextView;

import com.tellanix.m.constant.DictionaryData;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Map;

/**
 * 字符串工具类：判空、卡号/手机号分隔与掩码、金额格式化
 */
public class StringUtil {

	/** null, an empty text, an empty collection/map or an empty array. */
	public static boolean isNullOrEmpty(Object obj) {
		if (obj == null) {
			return true;
		}
		// Only length counts, so "  " is not empty here, while isNull treats it as empty.
		if (obj instanceof CharSequence) {
			return ((CharSequence) obj).length() == 0;
		}
		if (obj instanceof Collection) {
			return ((Collection<?>) obj).isEmpty();
		}
		if (obj instanceof Map) {
			return ((Map<?, ?>) obj).isEmpty();
		}
		if (obj instanceof Object[]) {
			return ((Object[]) obj).length == 0;
		}
		// Numbers and any other kind of object count as present.
		return false;
	}

	/** null or a text of blanks only. */
	public static boolean isNull(Object obj) {
		// trim strips all characters up to U+0020, so tabs and newlines count as blank too.
		return obj == null || obj.toString().trim().length() == 0;
	}

	/** 11 digits starting with 1. */
	public static boolean isMobile(String mobile) {
		// matches needs the whole string to fit, so "138 1234 5678" or a +86 prefix fails.
		return mobile != null && mobile.matches("^1\\d{10}$");
	}

	// ---------------------------------------------------------------- grouping with spaces

	/** 卡号每4位加空格: "6228480012345678" → "6228 4800 1234 5678". */
	public static String forSpacefor(String str) {
		if (str == null) {
			return "";
		}
		// Spaces are removed first, so an already grouped number comes out the same.
		str = str.replace(" ", "");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			// A space goes before indexes 4, 8, 12 and so on, never before the first character.
			if (i > 0 && i % 4 == 0) {
				sb.append(' ');
			}
			sb.append(str.charAt(i));
		}
		return sb.toString();
	}

	/** 手机号 3-4-4 分隔: "13812345678" → "138 1234 5678". */
	public static String forSpaceforMobile(String mobile) {
		if (mobile == null) {
			return "";
		}
		mobile = mobile.replace(" ", "");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mobile.length(); i++) {
			// Spaces go only before indexes 3 and 7, and further digits just follow:
			// "138123456789" → "138 1234 56789".
			if (i == 3 || i == 7) {
				sb.append(' ');
			}
			sb.append(mobile.charAt(i));
		}
		return sb.toString();
	}

	/** 卡号掩码，显示前4后4: "6228480012345678" → "6228 **** **** 5678". */
	public static String forSpaceforSpecial(String acctNo) {
		if (acctNo == null) {
			return "";
		}
		acctNo = acctNo.replace(" ", "");
		// Eight or fewer characters leave no middle to hide, so they are only grouped: "12345678"
		// → "1234 5678".
		if (acctNo.length() <= 8) {
			return forSpacefor(acctNo);
		}
		// The middle is always two groups of four stars, whatever the real length.
		return acctNo.substring(0, 4) + " **** **** " + acctNo.substring(acctNo.length() - 4);
	}

	/** 卡号掩码，显示前6后4: "6228480012345678" → "622848 ****** 5678". */
	public static String forSpaceforSpecial6(String acctNo) {
		if (acctNo == null) {
			return "";
		}
		acctNo = acctNo.replace(" ", "");
		// Ten or fewer characters are grouped in fours, not masked.
		if (acctNo.length() <= 10) {
			return forSpacefor(acctNo);
		}
		return acctNo.substring(0, 6) + " ****** " + acctNo.substring(acctNo.length() - 4);
	}

	// ---------------------------------------------------------------- masks

	/** 手机号掩码，前3后4: "13812345678" → "138****5678". */
	public static String getThreeForForString(String mobile) {
		// Under 8 characters comes back unmasked. Otherwise indexes 3 to 6 become stars and
		// everything from index 7 on stays, e.g. "12345678" → "123****8".
		if (mobile == null || mobile.length() < 8) {
			return mobile == null ? "" : mobile;
		}
		return mobile.substring(0, 3) + "****" + mobile.substring(7);
	}

	/** 掩码，前3后3: "13812345678" → "138*****678". */
	public static String getThreeFourThreeString(String str) {
		if (str == null || str.length() < 7) {
			return str == null ? "" : str;
		}
		// The star count follows the length: "1234567" → "123*567".
		return str.substring(0, 3) + stars(str.length() - 6) + str.substring(str.length() - 3);
	}

	/** 证件号掩码，前4后4: "340104199001011234" → "3401**********1234". */
	public static String getForThreeForString(String certNo) {
		if (certNo == null || certNo.length() < 9) {
			return certNo == null ? "" : certNo;
		}
		// Nine characters give one star: "123456789" → "1234*6789".
		return certNo.substring(0, 4) + stars(certNo.length() - 8) + certNo.substring(certNo.length() - 4);
	}

	/** 付款码只显示前4位: "2834567812345678" → "2834 ******". */
	public static String getFirstFormateStr4(String code) {
		if (code == null || code.length() <= 4) {
			return code == null ? "" : code;
		}
		// Six stars and a trailing space, however long the code is.
		return code.substring(0, 4) + " ****** ";
	}

	/** 用户名掩码，保留首尾: "zhangsan" → "z******n". */
	public static String userNameString(String userName) {
		if (userName == null || userName.length() < 2) {
			return userName == null ? "" : userName;
		}
		// Two characters keep only the first: "ab" → "a*". One character is returned as is.
		if (userName.length() == 2) {
			return userName.charAt(0) + "*";
		}
		return userName.charAt(0) + stars(userName.length() - 2) + userName.charAt(userName.length() - 1);
	}

	/** 邮箱掩码，@前只保留首位: "zhangsan@example.com" → "z*******@example.com". */
	public static String emailString(String email) {
		if (email == null) {
			return "";
		}
		int at = email.indexOf('@');
		if (at <= 1) {
			return email;
		}
		return email.charAt(0) + stars(at - 1) + email.substring(at);
	}

	/** 姓名掩码，隐藏姓: "张三丰" → "*三丰". */
	public static String hideString(String name) {
		if (name == null || name.length() == 0) {
			return "";
		}
		// Only the first character is replaced, so "张" gives "*".
		return "*" + name.substring(1);
	}

	/** 姓名掩码，只显示姓: "张三丰" → "张**". */
	public static String firstString(String name) {
		if (name == null || name.length() == 0) {
			// An empty name gives "--" here, but "" in hideString.
			return "--";
		}
		return name.charAt(0) + stars(name.length() - 1);
	}

	/** 车牌号掩码，显示前2后2: "皖A12345" → "皖A***45". */
	public static String plateNoString(String plateNo) {
		if (plateNo == null || plateNo.length() == 0) {
			return "--";
		}
		// Four or fewer characters leave nothing to hide and are returned unmasked.
		if (plateNo.length() <= 4) {
			return plateNo;
		}
		return plateNo.substring(0, 2) + stars(plateNo.length() - 4) + plateNo.substring(plateNo.length() - 2);
	}

	/** 空值显示为横杠 "--". */
	public static String strTooHeng(String str) {
		// isNull also catches blank text, so "  " shows as "--".
		return isNull(str) ? "--" : str;
	}

	/** 空值显示为横杠 "--" (决定书编号等). */
	public static String hengGangString(String str) {
		return strTooHeng(str);
	}

	/** null 显示为空串. */
	public static String valueOf1(String str) {
		return str == null ? "" : str;
	}

	/** 后 n 位: getLastSubString(4, "6228480012345678") → "5678". */
	public static String getLastSubString(int n, String str) {
		if (str == null) {
			return "";
		}
		// An n at or above the length returns the whole string.
		return str.length() <= n ? str : str.substring(str.length() - n);
	}

	/** 银行简称，去掉"银行"之后的分支机构名: "中国农业银行北京海淀支行" → "中国农业银行". */
	public static String getShortBankName(String bankName) {
		if (bankName == null) {
			return "";
		}
		int index = bankName.indexOf("银行");
		// The cut keeps everything through the first "银行"; a name without it is returned whole.
		return index < 0 ? bankName : bankName.substring(0, index + 2);
	}

	/** 账户分类 statFlag: "1" → I类户, "2" → II类户, "3" → III类户. */
	public static String getAcctType(String statFlag) {
		if ("1".equals(statFlag)) {
			return "I类户";
		} else if ("2".equals(statFlag)) {
			return "II类户";
		} else if ("3".equals(statFlag)) {
			return "III类户";
		}
		// Any other flag, null included, gives "", which setAcctType uses to hide the view.
		return "";
	}

	/** 显示账户分类（map 中的 statFlag），无分类时隐藏. */
	public static void setAcctType(TextView view, Map<String, ?> acctInfo) {
		if (view == null) {
			return;
		}
		// A null map or a missing key both end as "", so the view is set to GONE.
		Object statFlag = acctInfo == null ? null : acctInfo.get("statFlag");
		String type = getAcctType(statFlag == null ? null : statFlag.toString());
		view.setText(type);
		view.setVisibility(type.length() == 0 ? View.GONE : View.VISIBLE);
	}

	// ---------------------------------------------------------------- amounts

	/** 金额转大写: "1234.5" → "壹仟贰佰叁拾肆圆伍角". */
	public static String rmb2Big(String amount) {
		if (amount == null) {
			return "";
		}
		try {
			// Commas are stripped before conversion, and a NumberFormatException from it gives "".
			return RMB.toChinese(amount.replace(",", "").trim());
		} catch (NumberFormatException e) {
			return "";
		}
	}

	/** 保留两位小数: "100" → "100.00", "12.5" → "12.50". */
	public static String add2PonitToString(String amount) {
		BigDecimal value = toDecimal(amount);
		if (value == null) {
			// Null or unparsable text is returned unchanged. Rounding is HALF_UP on the exact
			// decimal: "2.345" → "2.35".
			return amount;
		}
		return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** 千分位并保留 digits 位小数: ("1234567.8", 2) → "1,234,567.80"; 空值为 0. */
	public static String parseStringPattern2(String amount, int digits) {
		BigDecimal value = toDecimal(amount);
		if (value == null) {
			value = BigDecimal.ZERO;
		}
		// Builds "#,##0" plus digits zeros after a point: digits 2 gives "#,##0.00", and digits 0
		// or less gives no decimals.
		StringBuilder pattern = new StringBuilder("#,##0");
		if (digits > 0) {
			pattern.append('.');
			for (int i = 0; i < digits; i++) {
				pattern.append('0');
			}
		}
		DecimalFormat format = new DecimalFormat(pattern.toString());
		// HALF_UP replaces DecimalFormat's default HALF_EVEN: 0.125 at 2 digits gives "0.13", not
		// "0.12".
		format.setRoundingMode(RoundingMode.HALF_UP);
		return format.format(value);
	}

	/** 元转为万元并去掉多余的0: "50000.00" → "5", "15000" → "1.5". */
	public static String setPoint(String amount) {
		BigDecimal value = toDecimal(amount);
		if (value == null) {
			return amount == null ? "" : amount;
		}
		// divide needs no scale, since dividing by 10000 always ends: "12345" → 1.2345. Trailing
		// zeros are then dropped.
		return trimZeros(value.divide(new BigDecimal(10000)));
	}

	/** 两位小数: "4.5" → "4.50". */
	public static String setPointTwo(String number) {
		BigDecimal value = toDecimal(number);
		if (value == null) {
			return number == null ? "" : number;
		}
		return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** 以分为单位的金额转为元: "1234" → 12.34; 空值或非数字为 0. */
	public static Double strParseDouble(String fen) {
		BigDecimal value = toDecimal(fen);
		if (value == null) {
			return 0.0;
		}
		// Division by 100 is exact; the Double may then carry binary rounding. Null or invalid
		// input gives 0.0.
		return value.divide(new BigDecimal(100)).doubleValue();
	}

	// ---------------------------------------------------------------- dates

	/** yyyyMMdd: (2018, 3, 5) → "20180305". */
	public static String formatDate(int year, int month, int day) {
		// The month is written as passed, with nothing added, so it has to be 1 to 12 already.
		return year + formatInt(month) + formatInt(day);
	}

	/** 存期代码转名称: "CT05" → "三个月"; 未知代码原样返回. */
	public static String getDepositTermName(String term) {
		if (term == null) {
			return "";
		}
		// A code missing from DictionaryData.depositTerms is shown as the code itself.
		String name = DictionaryData.depositTerms.get(term);
		return name == null ? term : name;
	}

	/** 两位数: 5 → "05". */
	public static String formatInt(int value) {
		// Negative values are not padded: -5 → "-5".
		return value < 10 && value >= 0 ? "0" + value : String.valueOf(value);
	}

	/**
	 * yyyy-MM-dd: "20180305" → "2018-03-05"; a card expiry "MMYY" ("0926") gives the last day of
	 * that month ("2026-09-30").
	 */
	public static String yyyy_mm_dd(String date) {
		if (date == null) {
			return "";
		}
		date = date.trim();
		if (date.matches("\\d{8}")) {
			// Exactly eight digits are split into yyyy, MM and dd without checking that the date
			// exists.
			return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
		}
		if (date.matches("\\d{4}")) {
			int month = Integer.parseInt(date.substring(0, 2));
			// Four digits are read as MMYY, with the year in 2000 to 2099.
			int year = 2000 + Integer.parseInt(date.substring(2, 4));
			Calendar c = Calendar.getInstance();
			// clear() drops the current time and date, so only the fields set below count.
			c.clear();
			// Math.max turns month 00 into January instead of index -1, which would roll back to
			// December of the year before.
			c.set(year, Math.max(month, 1) - 1, 1);
			// February gives 28 or 29: "0224" → "2024-02-29".
			int day = c.getActualMaximum(Calendar.DAY_OF_MONTH);
			return year + "-" + formatInt(month) + "-" + formatInt(day);
		}
		// Any other shape, such as "2018-03-05", is returned trimmed but unchanged.
		return date;
	}

	// ---------------------------------------------------------------- helpers

	private static String stars(int n) {
		// n of zero or less gives "".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append('*');
		}
		return sb.toString();
	}

	private static BigDecimal toDecimal(String number) {
		if (number == null) {
			return null;
		}
		try {
			// Only commas are removed; a currency sign or an inner blank still fails and gives
			// null.
			return new BigDecimal(number.replace(",", "").trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static String trimZeros(BigDecimal value) {
		// Zero gets a plain "0", so every zero amount prints alike.
		if (value.signum() == 0) {
			return "0";
		}
		// toPlainString avoids the exponent form that stripping can produce: 100 strips to 1E+2
		// but prints as "100".
		return value.stripTrailingZeros().toPlainString();
	}
}
