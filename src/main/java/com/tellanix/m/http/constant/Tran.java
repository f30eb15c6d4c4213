/*
 * Constants for transfer requests. It holds transfer-mode code values, method IDs (mostly ts03
 * codes, plus plain names such as "getBank" and "transferCommit"), request and response parameter
 * keys, and transfer-attribute values "01" to "03". Many keys repeat one string under several
 * names; for example, "toAcctNo" appears as TO_ACCT_NO, TRANSFERCONFIRM and
 * TRANSFERCOMMIT_PAYEEACCTNO. Besides the constants, a few non-final static fields carry values
 * shared across the process.
 */
package com.tellanix.m.http.constant;

/**
 * Four fields are not final: data, isFromEmotion, emotionStartTime and emotionLoginTime. Any
 * assignment to them is seen by every class that reads Tran.
 */
public class Tran {
    // 转账：转账方式：本行
    public static final String NATIVE_BANK_CRCD = "4";
    // 转账：转账方式：本行Fast
    public static final String NATIVE_BANK_FAST = "0";
    // 转账：转账方式：跨行Crcd
    public static final String OTHER_BANK_CRCD = "3";
    // 转账: 转账方式:跨行Fast
    public static final String OTHER_BANK_FAST = "1";
    // 转账: 转账方式:跨行Real
    public static final String OTHER_BANK_REAL = "2";
    /**
     * A static reference with no initializer, so it is null until some code assigns it. No
     * assignment appears in this class, and the value is shared process-wide.
     */
    public static String data;
    //-----------摇一摇付款接口--------------
    public static final String ICDATA = "icData";
    /**
     * Lower-case "password". Keys are case-sensitive strings, so it is a different key from
     * TRANSFERCONFIRM_PASSWORD, which is "Password".
     */
    public static final String PASSWORD = "password";
    // 签名值
    public static final String SINGVALUE = "singValue";
    // 客户头像
    public static final String CUST_IMG = "custImg";

    // 转出账号类型:卡
    public static final String OUT_ACCT_TYPE = "outAcctType";
    // 转出账号BranCode
    public static final String OUT_BRAN_CODE = "outBranCode";

    // 转账：转入账户名
    public static final String IN_ACCT_NAME = "inAcctName";
    // 获取转入客户信息时使用的字段
    public static final String KEY_WORD = "keywords";

    //------------------获取银行列表------------------
    // 转账：方法ID
    public static final String METHOD_BANK_LIST = "ts030301";
    /**
     * A method name given as a plain word, while METHOD_BANK_LIST just above uses the ts-code
     * form.
     */
    public static final String METHOD_GETBANK = "getBank";
    // 银行列表
    public static final String BANK_LIST = "bankList";
    // 行内转账:加急标识
    public static final String UP_FLAG = "upFlag";

    //-----------------表情转账---------------------------
    public static boolean isFromEmotion = false;
    /**
     * Starts at 0. Together with isFromEmotion and emotionLoginTime it forms mutable static state
     * for emotion transfers; because none of them is final, readers cannot assume they were reset
     * between flows.
     */
    public static long emotionStartTime = 0;
    /**
     * Also 0 until assigned, and it has no writer in this class.
     */
    public static long emotionLoginTime = 0;

    //-------------------------------------------
    //转账-按地区号查询开户银行:入参
    public static final String GETBANK_UPFLAG = "upFlag";
    //按地区号查询开户银行:返回
    public static final String GETBANK_BANKNO = "bankNo";
    //按地区号查询开户银行:返回
    public static final String GETBANK_BANKNAME = "bankName";
    //-----------------行内转账提交----------------------
    // 转账:方法ID
    public static final String METHOD_BANKIN_TRAN = "ts030201";

    //行内转账提交:转账模式
    public static final String TRANTYPE = "tranType";
    //行内转账提交:转账金额
    public static final String TRANS_AMT = "transAmt";
    //行内转账提交:收款人账户
    public static final String TO_ACCT_NO = "toAcctNo";
    //行内转账提交:付款人帐号
    public static final String FROM_ACCT_NO = "fromAcctNo";
    //行内转账提交:付款人户名
    public static final String FROM_ACCT_NAME = "fromAcctName";
    //行内转账提交:是否关联
    public static final String IS_SAVE = "isSave";
    //行内转账提交:收款人手机号码
    public static final String CUST_MOBILE = "custMobile";
    //行内转账提交:附言
    public static final String REMARK = "remark";
    //行内转账提交:快速转账/普通转账
    public static final String TRANSATTR_FAST = "01";
    /**
     * These are values to send, not parameter keys. With TRANSATTR_FAST "01", the codes "02" and
     * "03" make a set of three transfer attributes.
     */
    public static final String TRANSATTR_GENERAL = "02";
    public static final String TRANSATTR_MORROW = "03";
    // 普通到账:行内转账提交/确认
    public static final String GENERAL_INTRAN_COMMIT = "ts031401";
    /**
     * Paired with GENERAL_INTRAN_COMMIT. The pair shares the prefix ts0314 and ends in 01 for
     * commit and 02 for confirm, the same ending pattern as the other general and morrow pairs
     * below.
     */
    public static final String GENERAL_INTRAN_CONFIRM = "ts031402";
    // 普通到账:跨行转账提交/确认
    public static final String GENERAL_OUTTRAN_COMMIT = "ts031501";
    /**
     * Cross-bank counterpart of the in-bank general pair, with group ts0315 in place of ts0314.
     */
    public static final String GENERAL_OUTTRAN_CONFIRM = "ts031502";
    // 次日到账:行内转账提交/确认
    public static final String MORROW_INTRAN_COMMIT = "ts031601";
    /**
     * Morrow pairs use groups ts0316 (in-bank) and ts0317 (cross-bank), again ending 01/02.
     */
    public static final String MORROW_INTRAN_CONFIRM = "ts031602";
    // 次日到账:跨行转账提交/确认
    public static final String MORROW_OUTTRAN_COMMIT = "ts031701";
    /**
     * Confirm ID for the cross-bank morrow pair, the last of the four commit/confirm groups ts0314
     * to ts0317.
     */
    public static final String MORROW_OUTTRAN_CONFIRM = "ts031702";
    //--------------------行内转账确认-----------------------------
    // 转账:  方法ID
    public static final String METHOD_BANKIN_TRAN_CONFIRM = "ts030202";
    /**
     * A key listed in the in-bank transfer confirm section, under the string "isHot".
     */
    public static final String IS_HOT = "isHot";
    //--------------同行无密码转账提交------------------------
    public static final String CARDSEQNO = "cardSeqNo";
    /**
     * Keys for the same-bank no-password submit, all used as plain string keys.
     */
    public static final String FRAUDSEQNO = "fraudSeqNo";
    /**
     * "ubankNo" is the same string as TRANSFERCONFIRM_UBANKNO, so both names produce one key.
     */
    public static final String U_BANK_NO = "ubankNo";
    public static final String U_BANK_NAME = "ubankName";
    /**
     * Yet another name for "acctNo", the string also used for account numbers throughout Safe.
     */
    public static final String ACCTNO = "acctNo";
    public static final String DATE = "date";
    // ------------------手机号码转账首页-----------------
    // 转账:  方法ID
    public static final String METHOD_MOBILE_TRAN = "ts030101";

    //手机号码转账首页:手机未标识
    public static final String TRANSFERCOMMIT_MOBILEMSG = "mobile";
    // 手机号码
    public static final String MOBILE = "mobile";
    //------------------手机号码确认页-----------------------
    // 转账:  方法ID
    public static final String METHOD_MOBILE_TRAN_CONFIRM = "ts030102";

    //转账:付款人帐号
    public static final String TRANSFERCOMMIT_PAYACCTNO = "fromAcctNo";
    //转账:收款人昵称
    public static final String TRANSFERCOMMIT_PAYEEACCTNAME = "inAcctName";
    //转账:手机号码
    public static final String TRANSFERCOMMIT_MOBILE_RSP = "custMobile";
    //转账:转账金额
    public static final String TRANSFERCOMMIT_TRANSAMT_RSP = "transferAmt";
    //转账:备注
    public static final String TRANSFERCOMMIT_REMARK = "remark";
    //----------------手机号码短信验证---------------
    // 转账:  方法ID
    public static final String METHOD_MOBILE_SMS_CONFIRM = "ts030103";
    // 读卡
    public static final String READCARD = "ts000302";
    //老详权单证资料修改--get读卡信息根据该标志判断是增是改---无实际意义
    public static final String ISFLAG = "isFlag";
    //----------------跨行转账:获取银行列表---------------
    // 转账: 请求数据
    public static final String METHOD_GETBRANCH = "ts030302";
    // 转账: 联行号
    public static final String GETBRANCH_BANKNO = "bankNo";
    // 网点名称
    public static final String GETBRANCH_BARANCHNAME = "baranchName";
    // 网点号
    public static final String GETBRANCH_BARANCHNO = "baranchNo";
    // 城市
    public static final String GETBRANCH_CITY = "city";
    // 关键字
    public static final String GETBRANCH_KEYWORD = "keyword";
    // 行号 (跨行实时转账)
    public static final String U_BANK_LIST = "ubankList";
    //----------------跨行转账提交/确认---------------
    public static final String METHOD_BANKOUTN_TRAN = "ts030303";
    /**
     * The cross-bank IDs continue one numbering in the ts0303 group: bank list 01, branch 02,
     * submit 03, confirm 04. Unlike the ts0314 to ts0317 groups, they do not form an 01/02 pair.
     */
    public static final String METHOD_BANKOUTN_TRAN_CONFIRM = "ts030304";
    //-------------- 校验银行卡(贷记卡)-----------------------
    public static final String METHOD_REAL_TRAN_BANK = "ts030501";
    //校验银行卡(贷记卡):收款人帐号
    public static final String TRANSFERCONFIRM = "toAcctNo";

    //------------跨行贷记卡提交------------------------
    public static final String METHOD_REAL_TRAN_SUBMIT = "ts030502";
    //跨行贷记卡提交:转账金额
    public static final String TRANSFERCONFIRM_TRANSAMT = "transAmt";
    //跨行贷记卡提交:收款人账户
    public static final String TRANSFERCONFIRM_UBANKNO = "ubankNo";
    //跨行贷记卡提交:付款人帐号
    public static final String TRANSFERCONFIRM_FROMACCTNO = "fromAcctNo";
    //跨行贷记卡提交:是否关联
    public static final String TRANSFERCONFIRM_ISSAVE = "isSave";
    //跨行贷记卡提交:收款人手机号码
    public static final String TRANSFERCONFIRM_MOBILE = "mobile";
    //跨行贷记卡提交:附言
    public static final String TRANSFERCONFIRM_REMARK = "remark";
    //跨行贷记卡:是否支持text类型短信
    public static final String ISCHECKSMS = "isCheckSms";
    //跨行贷记卡:支付密码
    public static final String TRANSFERCONFIRM_PASSWORD = "Password";
    //跨行贷记卡:短信验证码
    public static final String TRANSFERCONFIRM_MSGVERIFY = "code";

    //--------------跨行贷记卡转账确认-------------------
    public static final String METHOD_REAL_TRAN_CONFIRM = "ts030503";
    //跨行贷记卡转账确认:可用余额
    public static final String TRANSFERCONFIRM_BALANCE = "balance";
    //跨行贷记卡转账确认:本笔转账发起前是否已发送确认回执
    public static final String ISSUCFLAG = "isSucFlag";
    //--------------代还他行信用卡提交/确认-------------------
    public static final String METHOD_PAYFOR_OTHER_CRCD_SUBMIT = "ts041001";
    /**
     * Paired with the submit ID ts041001. This pair sits in the ts04 group, while the other
     * transfer IDs here begin with ts03.
     */
    public static final String METHOD_PAYFOR_OTHER_CRCD_CONFIRM = "ts041002";
    //----------------------实时转账(跨行fast)--------------------------
    // 转款金额，收款人账号，是否加急，附言，收款人姓名，手机号码，付款人账号，是否设置成常用转账人，流水号，系统时间戳
    public static final String METHOD_TRANSFERCOMMIT = "transferCommit";
    // 转账确认
    public static final String METHOD_TRANSFERCONFIRM = "transferConfirm";
    //转款金额
    public static final String TRANSFERCOMMIT_TRANSAMT = "transAmt";
    //收款人账号
    public static final String TRANSFERCOMMIT_PAYEEACCTNO = "toAcctNo";
    //收款人姓名
    public static final String TRANSFERCOMMIT_INACCTNAME_RSP = "inAcctName";
    //是否设置成常用转账
    public static final String TRANSFERCOMMIT_ISSAVE = "isSave";
    //响应:预览收取手续费
    public static final String PERFEE = "perFee";
    // 手续费开关
    public static final String PERFEE_SWITCH = "perFeeSwitch";
    // 手续费开关:开启
    public static final String PERFEE_SWITCH_OPEN = "1";

    //联行号
    public static final String TRANSFERCOMMIT_UBANKCODE = "ubankCode";
    //付款人手机号码
    public static final String TRANSFERCOMMIT_MOBILE_RSP_PLACEHOLDER_REMOVED = null;
}
