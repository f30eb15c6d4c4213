/*
 * Lists constants for login and the customer profile. These include method codes for login,
 * password reset, exit and device verification, plus the saveAwoken method name. They also include
 * request keys, literal values for login type, card type and certificate type, and keys read from
 * the login response. Several pairs share text and so name one entry, such as AWOKEN and
 * AWOKEN_OLIGATE, or ACCTNO and MOREN_ACCTNO.
 */
package com.tellanix.m.http.constant;

/**
 * 类名: Login<br>
 * 描述: 登陸类<br>
 * 
 */
public class Login {

	/** 方法 */
	public static final String METHOD_LOGIN = "ts010101";
	public static final String METHOD_RESETPWD = "ts010103";
	/** 退出 */
	public static final String METHOD_EXIT = "ts010201";

	/** 请求参数 */
	public static final String ACCTTYPE = "acctType";
	public static final String ACCTALIAS = "acctAlias";

	public static final String PASSWORD = "password";
	public static final String IMGVERIFY = "code";
	public static final String CONFIRMPWD = "confirmPwd";
	// 登录方式
	public static final String LOGIN_TYPE = "loginType";
	// 登录名方式
	public static final String LOGIN_NAME_TYPE = "loginNameType";
	public static final String AWOKEN = "awoken";
	// 登录类型
	public static final String MOBILE_LOGIN_TYPE = "1";
	/**
	 * MOBILE_LOGIN_TYPE and ZX_LOGIN_TYPE are the values "1" and "2", not keys. ZXURL and ZXMETHOD
	 * are grouped with the second value.
	 */
	public static final String ZX_LOGIN_TYPE = "2";
	public static final String ZXURL = "targetUrl";
	public static final String ZXMETHOD = "ts051501";

	public static final String SEQID = "seqId";

	/** 卡类型 */
	public static final String CRCD = "9";
	/**
	 * CRCD above is the card-type value "9", not a key. lossFlag follows it in the same group.
	 */
	public static final String LOSSFLAG = "lossFlag";

	/** 返回参数 */
	public static final String CERTTYPE = "certType";

	/** 身份证 */
	public static final String CERT_TYPE_SFZ = "110";

	/**
	 * CERT_TYPE_SFZ is a value of the certType field, while certNo and the keys after it are
	 * response field names.
	 */
	public static final String CERTNO = "certNo";
	public static final String TIMES = "times";
	public static final String MOBILE = "mobile";
	public static final String ACCTLIST = "acctList";
	public static final String ACCTNO = "acctNo";
	public static final String CUSTNO = "custNo";
	public static final String LOGINNAME = "loginName";
	public static final String CUSTIMAG = "custImg";
	public static final String CLIENTNAME = "custName";
	public static final String EMAIL = "email";

	public static final String LOGINTIME = "loginTime";
	public static final String IFCHECKSDCARDFLAG = "ifCheckSdCardFlag";
	public static final String SIMPLEPWD = "isPassFlag";
	public static final String DEALFLAG = "dealFlag";
	public static final String NOTICEMSG = "noticeMsg";
	public static final String NOWTIME = "nowTime";
	/**
	 * OLDPASSWORD holds the key pwd, not the password text that PASSWORD uses.
	 */
	public static final String OLDPASSWORD = "pwd";
	public static final String NEWPASSWORD = "newPwd";
	public static final String MOREN_ACCTNO = "acctNo";

	/**
	 * eplus用户信息
	 */
	public static final String CITYNAME = "cityName";
	public static final String BIRTHDAY = "birthday";
	public static final String SEXEPLUS = "sexEplus";
	public static final String ISEPLUSCUST = "isEplusCust";
	public static final String ISMBSCUST = "isMbsCust";
	public static final String ISFIRST_LOGINEPLUS = "isFirstLoginEplus";
	public static final String ISFIRST_LOGINMBS = "isFirstLoginMbs";
	public static final String ISECTIPCUST = "isEctipCust";
	/** 头像是否有更新 */
	public static final String PHOTO_ISCUSTIMGNEW = "isCustImgNew";
	/** 头像修改时间 */
	public static final String PHOTO_MODIFYTIME = "modifyTime";
	/**
	 * Same key text as PHOTO_MODIFYTIME, so both address the same modifyTime entry.
	 */
	public static final String PHOTO_MODIFYTIME_RET = "modifyTime";

	public static final String AWOKEN_OLIGATE = "awoken";
	public static final String AWOKEN_CUSTNO = "custNo";

	/**
	 * A named method, like Comm's getToken, rather than a ts code.
	 */
	public static final String METHOD_AWOKEN = "saveAwoken";
	// 设备号验证标志
	public static final String ISDEVICEIDFLAG = "isDeviceIdFlag";

	/** 设备验证 */
	public static final String VERIFY_DEVICE = "ts010106";

	/**
	 * The login_ keys keep lower-case names. login_reservaTionCode matches
	 * InfoPri.RESERVATIONCODE, and login_productCode matches InfoPri.PDT_PRODUCTCODE.
	 */
	public static final String login_custFinanceProduct = "custFinanceProduct";
	public static final String login_custProductYield = "custProductYield";
	public static final String login_custMobileRegister = "custMobileRegister";

	/** 预约相关 */
	public static final String login_reservaTionCode = "reservaTionCode";
	public static final String login_productCode = "productCode";

}
