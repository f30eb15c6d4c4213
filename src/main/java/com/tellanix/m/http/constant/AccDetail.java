/*
 * Holds string constants for account queries: service method codes that begin with ts, request
 * parameter keys, response field keys, and a few literal values. The keys are plain strings, so
 * constants with equal text address the same map entry and cannot be told apart at runtime.
 * Examples are the three constants whose text is "acctNo" and the two whose text is "acctStatus".
 */
package com.tellanix.m.http.constant;

/**
 * 类名: AccDetail<br>
 * 描述: 账户明细类<br>
 *
 */
public class AccDetail {
	/** 方法 */
	public static final String METHOD_GETBALANCE = "ts020101";

	/** 入参1 */
	public static final String I_SELECTOR_FILTER = "i_filter_type";
	/** 入参2 */
	public static final String I_ACCNUM = "accNum";
	/** 入参3 */
	public static final String I_AMOUNTTYPE = "amountType";
	/** 入参4 */
	public static final String I_TIMETYPE = "timeType";
	/** 入参5 */
	public static final String I_STARTTIME = "startTime";
	/** 入参6 */
	public static final String I_ENDTIME = "endTime";
	/** 入参7 */
	public static final String I_INOUT = "inout";

	/** 出参数 */
	public static final String GETBALANCE_SUBACCT = "subAcct";
	/**
	 * trem through acctStatus come after the output marker of the balance section. ACCTSTATUS has
	 * the same text as GETBALANCE_ACCTSTATUS further down.
	 */
	public static final String GETBALANCE_TREM = "trem";
	public static final String STATFLAG = "statFlag";
	public static final String ACCTBIT = "acctBit";
	public static final String BINDACCTNO = "bindAcctNo";
	public static final String ACCTSTATUS = "acctStatus";
	/**
	 * 1：Ⅰ类; 2：Ⅱ类; 3：Ⅲ类
	 */
	public static final String ACCT_1 = "1";
	/**
	 * ACCT_1 to ACCT_3 are field values, not keys. They are strings, so code must compare them as
	 * text with equals, not as numbers.
	 */
	public static final String ACCT_2 = "2";
	public static final String ACCT_3 = "3";

	public static final String ACCTNOFLAG = "acctNoFlag";

	/** 方法 */
	public static final String METHOD_GETTRADEDETAIL = "ts020201";
	/** 入参 */
	public static final String GETTRADEDETAIL_ACCTNO = "acctNo";
	/**
	 * Date-range keys for the trade detail request. Comm and InfoPri also have startDate and
	 * endDate keys with the same text.
	 */
	public static final String GETTRADEDETAIL_STARTDATE = "startDate";
	public static final String GETTRADEDETAIL_ENDDATE = "endDate";

	/** 出参 */
	public static final String GETTRADEDETAIL_DETAILLIST = "detailList";

	public static final String GETTRADEDETAIL_REABS = "abs";
	public static final String GETTRADEDETAIL_ACCTAMT = "acctAmt";
	/**
	 * The constant name says available balance, but the key it holds is acctBal.
	 * GETBALANCE_AVAILABLEBAL holds availableBal instead.
	 */
	public static final String GETTRADEDETAIL_AVAILABLEBAL = "acctBal";
	public static final String GETTRADEDETAIL_DATEFLAG = "dateFlag";
	public static final String GETTRADEDETAIL_DCFLAG = "dcFlag";
	public static final String GETTRADEDETAIL_OPPBANKNAME = "oppBankName";
	public static final String GETTRADEDETAIL_OPPACCTNAME = "oppAcctName";
	public static final String GETTRADEDETAIL_OPPACCTNO = "oppAcctNo";
	public static final String GETTRADEDETAIL_REMARK = "remark";
	public static final String GETTRADEDETAIL_TRANSDATE = "transDate";
	public static final String GETTRADEDETAIL_TRANSTIME = "transTime";
	public static final String GETTRADEDETAIL_TRANSAMT = "transAmt";
	public static final String GETTRADEDETAIL_CURCODE = "curCode";
	public static final String GETTRADEDETAIL_MINAMT = "minAmt";
	public static final String GETTRADEDETAIL_MAXAMT = "maxAmt";

	// 账户明细
	// 返回
	public static final String GETBALANCE_BUSCODE = "busCode";
	public static final String GETBALANCE_BUSNAME = "busName";
	/**
	 * Same text as GETTRADEDETAIL_ACCTNO and SETDEFAULTACC_ACCTNO, so any of the three addresses
	 * the same entry.
	 */
	public static final String GETBALANCE_ACCTNO = "acctNo";
	public static final String GETBALANCE_ACCTTYPE = "acctType";
	public static final String GETBALANCE_CURRENCY = "currency";
	public static final String GETBALANCE_AVAILABLEBAL = "availableBal";
	public static final String GETBALANCE_FREEZEBAL = "freezeBal";
	public static final String GETBALANCE_BALANCEFLAG = "balanceFlag";
	public static final String GETBALANCE_BALANCE = "balance";
	public static final String GETBALANCE_CANCELDATE = "cancelDate";
	public static final String GETBALANCE_OPENBRANCODE = "openBranCode";
	public static final String GETBALANCE_OPENBRANNAME = "openBranName";
	public static final String GETBALANCE_ACCTSTATUS = "acctStatus";
	public static final String GETBALANCE_CASHFLAG = "cashFlag";
	public static final String GETBALANCE_OPENDATE = "openDate";
	public static final String GETBALANCE_CARDSEQNO = "cardSeqNo";
	public static final String GETBALANCE_ACCTALIAS = "acctAlias";

	/** 默认/非默认 入参acctNo */
	public static final String METHOD_SETDEFAULTACC = "ts050501";
	public static final String SETDEFAULTACC_ACCTNO = "acctNo";

	/** 非农息0点通知服务 */
	public static final String nnLimit = "nnLimit";
	/**
	 * nnLimitTime through nnTimeRemain use camel-case names that equal their string values, unlike
	 * the upper-case constants above them.
	 */
	public static final String nnLimitTime = "nnLimitTime";
	public static final String nnLimitStatus = "nnLimitStatus";
	public static final String nnLimitRemain = "nnLimitRemain";
	public static final String nnTimeRemain = "nnTimeRemain";
}
