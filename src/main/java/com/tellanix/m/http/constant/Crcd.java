/*
 * Defines string constants for credit card features. There are method codes for binding,
 * unbinding, card and bill queries, repayment, loss reporting, activation and password change,
 * plus the request and response keys those features use. Many constants with different prefixes
 * hold the same text. For example, ten constants are "cardNo" and four are "code", and each such
 * group names one map entry. Changing one constant's value does not change the others.
 */
package com.tellanix.m.http.constant;

/**
 * 信用卡相关常量
 */
public class Crcd {
	/** 方法 */
	public static final String METHOD_CRCDPHONENUM = "crcdPhoneNum";
	/**
	 * Key grouped with the phone-number method. Loss reporting and activation use the same
	 * "mobile" text.
	 */
	public static final String CRCDPHONENUM_MOBILE = "mobile";

	/** 绑定信用卡 */
	// method:
	public static final String METHOD_ADDCRCD = "ts040101";
	// input params:
	public static final String ISSAVE = "isSave";
	// output params:
	public static final String CRCD_ALIAS = "crcdBundlerAlias";
	public static final String CRCD_NUM = "crcdBundlerNum";

	// web input
	public static final String CARDALREADYBILL = "billhead";
	/**
	 * The web input keys come in billed and not-billed pairs: a head key, a date key and an info
	 * key for each. CARDALREADBILLDATE shares the text billDate with CARDINFO_BILLDATE and
	 * BILLDETAIL_BILLDATE.
	 */
	public static final String CARDALREADBILLDATE = "billDate";
	public static final String CARDNOTBILL = "notBillHead";
	public static final String CARDNOTBILLDATE = "notBillDate";
	public static final String CARDBILLINFO = "billInfo";
	public static final String CARDNOTBILLINFO = "notBillInfo";

	/** 解绑信用卡 */
	public static final String METHOD_DELCRCD = "ts040201";
	public static final String CARDINFO_SCORE = "score";
	public static final String CARDALREADYBILL_CARDNO = "cardNo";
	/**
	 * The billed and not-billed date constants both use the key billYm, not billDate.
	 */
	public static final String CARDALREADYBILL_BILLDATE = "billYm";
	public static final String CARDALREADYBILL_THISTERMBILLAMT = "thisTermBillAmt";
	/**
	 * CONSACCUM and LASTTERMBILLAMT both map to thisRepayAmt, so their constant names do not
	 * distinguish two different response fields.
	 */
	public static final String CARDALREADYBILL_CONSACCUM = "thisRepayAmt";
	public static final String CARDNOTBILL_CARDNO = "cardNo";
	public static final String CARDNOTBILL_BILLDATE = "billYm";
	public static final String CARDNOTBILL_LASTTERMBILLAMT = "thisRepayAmt";

	/**
	 * 获取信用卡账单
	 */
	public static final String METHOD_CARDINFO = "ts040301";
	/**
	 * The billed and not-billed bill queries each have their own method code, separate from the
	 * card info method.
	 */
	public static final String METHOD_CARDALREADYBILL = "ts040401";
	public static final String METHOD_CARDNOTBILL = "ts040501";
	// output:
	public static final String CARDINFO_ACCTNO = "acctNo";
	public static final String CARDINFO_CARDNO = "cardNo";
	public static final String CARDINFO_BILLDATE = "billDate";
	public static final String CARDINFO_REPAYENDDATE = "repayDate";
	public static final String CARDINFO_AVAILBAL = "availBal";
	public static final String CARDINFO_EFFSCORE = "effScore";
	public static final String CARDINFO_CREDITAMT = "creditAmt";
	/**
	 * The key here is usableLimit, not the DESIRAMT of the constant name.
	 */
	public static final String CARDINFO_DESIRAMT = "usableLimit";
	public static final String CARDINFO_CURRPAYAMT = "currPayAmt";
	public static final String CARDINFO_MINPAYAMT = "minPayAmt";

	public static final String CARDINFO_TERMAMT = "termAmt";
	public static final String CARDINFO_PAYACCTNO = "payAcctNo";
	public static final String CARDINFO_STATUS = "status";
	public static final String CARDINFO_TERMDAY = "termDay";
	public static final String CARDINFO_PAYMODE = "payMode";
	public static final String CARDINFO_REPAY = "repay";

	/** 还款 */
	public static final String METHOD_BILLREPAY = "ts040701";

	/**
	 * Repayment has two method codes, and REPAYCUSTMOBILE is declared alongside the second one.
	 */
	public static final String METHOD_REPAYSURE = "ts040702";
	public static final String REPAYCUSTMOBILE = "custMobile";

	public static final String REPAYCRCD_CARDNO = "cardNo";
	public static final String REPAYSET_CARDNO = "cardNo";
	public static final String REPAYCCD_ACCTNO = "acctNo";
	/** 授权码 */
	public static final String REPAYCODE = "code";
	/** 授权交易密码 */
	public static final String REPAYPWD = "pwd";
	/**
	 * cardName and transAmt finish the repayment keys. transAmt has the same text as the
	 * trade-detail, bill-detail and SMS amount keys.
	 */
	public static final String REPAY_CARDNAME = "cardName";
	public static final String REPAY_TRANSAMT = "transAmt";

	/** 账单明细 */
	public static final String METHOD_BILLDETAIL = "ts040601";
	public static final String BILLDETAIL_DETAILLIST = "detailList";
	public static final String BILLDETAIL_CARDNO = "cardNo";
	/**
	 * lastCardNo and keepDate are the key texts behind the CARDFOUR and ENTDATE names.
	 */
	public static final String BILLDETAIL_CARDFOUR = "lastCardNo";
	public static final String BILLDETAIL_BILLDATE = "billDate";
	public static final String BILLDETAIL_TRANSAMT = "transAmt";
	public static final String BILLDETAIL_SEQNO = "seqNo";
	public static final String BILLDETAIL_ABS = "transAbs";
	public static final String BILLDETAIL_TRANSDATE = "transDate";
	public static final String BILLDETAIL_ENTDATE = "keepDate";
	public static final String BILLDETAIL_ENDDATE = "endDate";

	/** 获取还款设置信息 */
	public static final String METHOD_BILLREPAYSET = "ts040801";
	public static final String REPAYSET_ACCTNAME = "acctName";
	public static final String REPAYSET_PAYACCTNO = "payAcctNo";
	public static final String REPAYSET_TRANSATTR = "transAttr";
	public static final String REPAYSET_PAYMODE = "payMode";
	/**
	 * I_AUTOREPAYTYPE and I_BILLTYEP use an I_ prefix for input keys, as AccDetail's input keys
	 * do.
	 */
	public static final String REPAYSET_PAYACCTPWD = "payAcctPwd";
	public static final String I_AUTOREPAYTYPE = "autoRepayType";
	public static final String I_BILLTYEP = "billType";

	/** 信用卡挂失 */
	public static final String METHOD_REPORTLOSEOFCRCD = "ts040901";

	public static final String REPORTLOSEOFCRCD_CREDITCARDNO = "cardNo";
	/**
	 * Loss reporting reuses pwd and code, the same text as REPAYPWD and REPAYCODE.
	 */
	public static final String REPORTLOSEOFCRCD_CRCDPAYPASS = "pwd";
	public static final String REPORTLOSEOFCRCD_MSGVERIFY = "code";
	public static final String REPORTLOSEOFCRCD_ACCTNAME = "acctName";
	public static final String REPORTLOSEOFCRCD_MOBILE = "mobile";

	/** 信用卡激活 */
	public static final String METHOD_CRCD_ACTIVATE = "ts041101";
	public static final String ACTIVATE_CARDNO = "cardNo";
	public static final String ACTIVATE_MOBILE = "mobile";
	public static final String ACTIVATE_ACCTNAME = "acctName";

	/** 信用卡账户查询出参 */
	public static final String CRCD_ACCREPLAY_BALANCE = "balance";
	/**
	 * signFlag is grouped under the account query outputs, even though its name has the ACTIVATE_
	 * prefix.
	 */
	public static final String ACTIVATE_SIGNFLAG = "signFlag";

	/** 信用卡修改密码 */
	public static final String METHOD_CRCD_MODPWD = "ts041201";
	public static final String CRCD_MODPWD_CARDNO = "cardNo";
	public static final String CRCD_MODPWD_OLDPWD = "oldPwd";
	public static final String CRCD_MODPWD_NEWPWD = "newPwd";
	public static final String CRCD_MODPWD_CONFIRMPWD = "confirmPwd";
	public static final String CRCD_MODPWD_CODE = "code";

	/** 信用卡新增 */
	public static final String RECARD_CARDCODE = "code";
	/**
	 * The new-card group includes cvn2 and msgVerify. RECARD_CARDCODE is code, the same key used
	 * by the repay and password-change groups.
	 */
	public static final String RECARD_CARDVALID = "valid";
	public static final String RECARD_CARDNAME = "cardName";
	public static final String RECARD_AVAILBAL = "availBal";
	public static final String RECARD_FREEZEBAL = "freezeBal";
	public static final String RECARD_AVAPOINTS = "avaPoints";
	public static final String RECARD_CARDPOINTS = "cardPoints";
	public static final String RECARD_INTAMT3L = "intAmt3";
	public static final String RECARD_CARDCVN2 = "cvn2";
	public static final String RECARD_CARDNO = "cardNo";
	public static final String RECARD_MSGVERIFY = "msgVerify";

	/**
	 * leastRepayAmt is separate from CARDINFO_MINPAYAMT, whose key is minPayAmt.
	 */
	public static final String CRCD_LEASTREPAYAMT = "leastRepayAmt";

	/** 是否加载账单标志 */
	public static final String CRCD_BILLFLAG = "flag";
}
