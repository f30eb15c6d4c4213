/*
 * Collects constants shared across features: the token method, several SMS and voice verification
 * method codes, their request keys, and the keys read from their responses. Keys match by their
 * string text. RESP_CIPHERTEXT and SENDMSGVERIFY_CIPHERTEXT therefore address the same entry, as
 * do SENDMSGVERIFY_ACCTNO and AccDetail's acctNo keys.
 */
package com.tellanix.m.http.constant;

/**
 * 类名: Comm<br>
 * 描述: 公共类<br>
 * 
 */
public class Comm {
	/** 方法 */
	public static final String METHOD_GETTOKEN = "getToken";

	/** 短信验证码 */
	public static final String METHOD_SENDMSGVERIFY = "ts000309";
	public static final String SENDMSGVERIFY_ACCTNO = "acctNo";
	public static final String SENDMSGVERIFY_FROMACCTNO = "fromAcctNo";
	public static final String SENDMSGVERIFY_TOACCTNO = "toAcctNo";
	public static final String SENDMSGVERIFY_INACCTNAME = "inAcctName";
	public static final String SENDMSGVERIFY_TRANSAMT = "transAmt";
	public static final String SENDMSGVERIFY_CAPTCHACODE = "captChaCode";
	public static final String SENDMSGVERIFY_TYPE = "type";

	/**
	 * Declared without parameter keys of its own, unlike the two SMS method codes around it.
	 */
	public static final String METHOD_SENDMSGVERIFY3 = "ts000315";

	/** 短信验证码 */
	public static final String METHOD_SENDMSGVERIFY2 = "ts000310";
	public static final String SENDMSGVERIFY_CARDNO = "cardNo";
	public static final String SENDMSGVERIFY_MOBILE = "mobile";
	public static final String SENDMSGVERIFY_CIPHERTEXT = "ciphertext";
	public static final String SENDMSGVERIFY_TIMEKEY = "timeKey";
	public static final String SENDMSGVERIFY_KEYDAY = "keyDay";
	public static final String SENDMSGVERIFY_TRANFLAG = "tranFlag";
	public static final String SENDMSGVERIFY_TOMOBILE = "toMobile";

	/** 语音验证码 */
	public static final String METHOD_VOICECODE = "ts000314";
	/** 语音验证码 */
	public static final String METHOD_VOICECODE2 = "ts051703";

	/**
	 * A method code declared without the METHOD_ prefix that the other codes in this class use.
	 */
	public static final String CHECK_SMS_CODE = "ts330101";

	/** token */
	public static final String GETTOKEN_TOKEN = "token";

	/** 发送短信验证码返回 */
	public static final String RESP_LEN = "len";
	public static final String RESP_SENDMOBILENO = "sendMobileNo";
	public static final String RESP_SMSORDER = "smsOrder";
	public static final String RESP_IMAGECODE = "imageCode";
	public static final String RESP_CIPHERTEXT = "ciphertext";
	/**
	 * These keys carry the SENDMSGVERIFY_ prefix but sit among the response keys, so the prefix
	 * alone does not tell whether a key is sent or received.
	 */
	public static final String SENDMSGVERIFY_NUM = "num";
	public static final String SENDMSGVERIFY_LOGINNAME = "loginName";

	public static final String SENDMSGVERIFY_LAWNO = "lawNo";

	public static final String SENDMSGVERIFY_STARTDATE = "startDate";
	public static final String RESP_RESULTRET = "resultRet";
	public static final String SENDMSGVERIFY_ALIAS = "alias";

	public static final String RESP_MSG = "msg";
}
