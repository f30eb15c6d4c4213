/*
 * Server status codes that HttpManager treats specially. Login codes bring up a login-error
 * dialog, and limit codes add a limit-setting entry to the error dialog.
 */
package com.tellanix.m.http;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理网络请求之后的错误码
 */
public class HttpErrorCode {
	
	
	// token错误
	public static final String TOKEN_ERROR = "TOKEN0000";
	
	public static final String LOGIN_ERROR = "MBS010203";
	public static final String LOGIN_NO_ERROR = "MBS010201";// 未登录错误码
	public static final String LOGIN_OUTTIME_ERROR = "MBS010202";// 登录过期
	public static final String LOGIN_OUTTIME_ERROR2 = "MBS060513";// 登录过期
	
	public static final String LOGIN_TIMES = "MBS010129";

	// 需要设置限额的错误码集合
	public static final List<String> listSetLimitCode = new ArrayList<String>() {
		{
			add("MBS030211");
			add("MBS030212");
			add("MBS030223");
			add("MBS030203");
		}
	};
	
	// 登录相关错误码集合
	public static final List<String> loginErrorCode = new ArrayList<String>()
	{
		{
			// Both lists are filled by instance initializers of anonymous ArrayList subclasses and
			// stay modifiable. Lookups use exact string equality through contains.
			add(LOGIN_NO_ERROR);
			add(LOGIN_ERROR);
			add(LOGIN_OUTTIME_ERROR);
			add(LOGIN_OUTTIME_ERROR2);
			add(LOGIN_TIMES);
		}
	};



}
