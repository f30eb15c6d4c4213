package com.tellanix.m.utils;

import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.prefs.PrefsUtil;

/**
 * Whether an account's balance is shown or hidden: kept in the preferences under the account
 * number (shown by default), the same setting the home account cards use.
 */
public class ShowBalanceUtil {

	public static boolean isShowBalance(String acctNo) {
		return PrefsUtil.getBoolean2(BaseApplication.context, acctNo, true);
	}

	public static void setIfShowBalance(String acctNo, boolean show) {
		PrefsUtil.putBoolean(BaseApplication.context, acctNo, show);
	}
}
