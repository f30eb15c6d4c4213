/*
 * Constants for account-security requests: login password change, card alias, adding, deleting,
 * reporting lost or renewing a card, cancelling the service, password check, and daily and
 * transfer limits. Get/set operations come in pairs whose IDs differ only in the last two digits,
 * such as ts051201/ts051202 and ts055101/ts055102. RESET_PASSWOARK and METHOD_EDITLOGINPASS both
 * hold "ts050101", so either name selects the same request. Many keys also repeat under different
 * names, for example "acctNo", "pwd" and "password", so the key sent depends only on the string
 * and not on which constant is used.
 */
package com.tellanix.m.http.constant;

/**
 * Every member is a static final String, so values are fixed when the class loads and are shared
 * by every reader.
 */
public class Safe {
    // 重置：方法ID
    public static final String RESET_PASSWOARK = "ts050101";
    // --------------修改银行卡别名(借记卡)-------------------------
    public static final String METHOD_MODIFYALIAS_DEBIT = "ts050601";
    // 修改银行卡别名ACCTNO
    public static final String MODIFYALIAS_ACCTNO = "acctNo";
    // 修改银行卡别名
    public static final String MODIFYALIAS_ACCTALIAS = "acctAlias";
    //---------------登录修改----------------------------
    // 修改:方法ID
    public static final String METHOD_EDITLOGINPASS = "ts050101";
    //修改:旧密码
    public static final String EDITLOGINPASS_PWD = "pwd";
    //修改:新密码
    public static final String EDITLOGINPASS_NEWPWD = "newPwd";
    //修改:确认密码
    public static final String EDITLOGINPASS_CONFIRMPWD = "confirmPwd";

    //------------------切换账户-----------------------
    // 切换账户:请求标识
    public static final String ACCTLIST = "acctList";
    /**
     * FLAG and PART are further request keys of the account-switch request alongside ACCTLIST,
     * used as plain strings "flag" and "part".
     */
    public static final String FLAG = "flag";
    public static final String PART = "part";
    //-------------------添加借记卡卡号----------------------
    // 添加:方法ID
    public static final String METHOD_ADDCARD = "ts050301";
    //添加:卡号
    public static final String ADDCARD_ACCTNO = "acctNo";
    //添加:卡密码
    public static final String ADDCARD_PASSWORD = "password";
    // 添加:卡别名
    public static final String ADDCARD_ACCTALIAS = "aliasName";
    // 添加:卡凭证号码
    public static final String ADDCARD_CODE = "code";
    // 添加:卡姓名
    public static final String ADDCARD_CARDNAME = "acctName";
    //--------------------删除借记卡帐号-----------------------------
    // 删除:方法ID
    public static final String METHOD_DELETEACC = "ts050401";

    //删除:卡号
    public static final String DELETEACC_ACCTNO = "acctNo";

    //------------------登录密码修改------------------------
    // 修改:方法ID
    public static final String METHOD_MODIFYPASSWORD = "ts020301";

    //修改:卡号
    public static final String MODIFYPASSWORD_ACCTNO = "acctNo";
    //修改:旧密码
    public static final String MODIFYPASSWORD_PWD = "pwd";
    //修改:新密码
    public static final String MODIFYPASSWORD_NEWPWD = "newPwd";
    //修改:确认密码
    public static final String MODIFYPASSWORD_CONFIRMPWD = "confirmPwd";
    //--------------------手机银行服务取消------------------------
    //取消:方法ID
    public static final String MEHTOD_CANCEL = "ts051301";
    //取消:卡号
    public static final String CANCEL_ACCTNO = "acctNo";
    /**
     * Cancel-request keys. "certNo" is the same string as REGISTER_CERTNO in Reg, and "pwd"
     * matches EDITLOGINPASS_PWD and MODIFYPASSWORD_PWD.
     */
    public static final String CANCEL_CERTNO = "certNo";
    public static final String CANCEL_PWD = "pwd";

    //-----------------换新卡-----------------------
    //换新:方法ID
    public static final String MEHTOD_UNCARD = "ts051401";
    /**
     * Request keys listed under the MEHTOD_UNCARD group: card number "acctNo" and password "pwd".
     */
    public static final String LOSECARD_ACCTNO = "acctNo";
    public static final String LOSECARD_PWD = "pwd";
    //------------------------------------
    //进入转账查询交易限额
    public static final String METHOD_GETTRANLIMIT = "ts051201";
    //設置僅供本人转账查询交易限额
    public static final String METHOD_SETTRANLIMIT = "ts051202";

    //------------挂失-----------
    //进入:方法ID
    public static final String METHOD_LOSECARD = "ts051101";
    //挂失:卡号
    public static final String REFRESHCARDNO_ACCTNO = "acctNo";
    //--------------换新：方法ID-------
    public static final String METHOD_REFRESHCARDNO = "ts051001";
    //换新:原来的卡号
    public static final String REFRESHCARDNO_OLDACCTNO = "oldAcctNo";
    //换新:新的卡号
    public static final String REFRESHCARDNO_NEWACCTNO = "newAcctNo";

    //---------------密码验证---------------
    public static final String MEHTOD_PWD_VERIFY = "ts050901";
    // ------------客户身份信息维护（借记卡）-------------
//进入客户信息维护
    public static final String METHOD_GETLIMIT = "ts055101";
    //返回 数据开始
    //卡号
    public static final String GETLIMIT_ACCTNO = "acctNo";
    //当日消费和转账的总限额
    public static final String GETLIMIT_CDAYLIMIT = "cDayLimit";
    //当日取款的总限额
    public static final String GETLIMIT_SDAYLIMIT = "sDayLimit";
    // 返回数据结束
    //------------------客户身份信息维护（借记卡）-------------------
//设置
    public static final String METHOD_SETLIMIT = "ts055102";
    // 请求数据
    public static final String SETLIMIT_ACCTNO = "acctNo";
    /**
     * Same string as ADDCARD_PASSWORD, so the limit-setting request and the add-card request carry
     * the password under one key name.
     */
    public static final String SETLIMIT_PASSWORD = "password";

    // -----------------统计客户端交易限额设置数据通用结构-------
    public static final String GETLIMIT_TYPELIST = "typeList";
    /**
     * Each entry of the typeList returned by the limit query is read by typeId and typeName.
     */
    public static final String GETLIMIT_TYPEID = "typeId";
    public static final String GETLIMIT_TYPENAME = "typeName";
    // -------------------请求方法设置限额复杂类型结构------------
    public static final String SETLIMIT_TYPELIST = "typeList";
    /**
     * GETLIMIT_TYPELIST and SETLIMIT_TYPELIST share "typeList", but the entries differ. The query
     * response names each type with typeName, while the set request pairs each typeId with a
     * dayLimit.
     */
    public static final String SETLIMIT_TYPEID = "typeId";
    public static final String SETLIMIT_DAYLIMIT = "dayLimit";
    // ------------------- 柜台转账(异地行. 限额维护）   通用客户端交易限额设置数据结构-Comm_Left_Limt------------------
    //应客户端设备对付款单笔限额
    public static final String LIMIT_CLIENTPAYAMT = "clientPayAmt";
    //应客户端设备对收款单笔限额
    public static final String LIMIT_CLIENTTRANAMT = "clientTranAmt";
    //应系统/后台对付款单笔限额
    public static final String LIMIT_SYSPAYSINGLE = "sysPaySingle";
    //应系统/后台对收款单笔限额
    public static final String LIMIT_SYSTRANSINGLE = "sysTranSingle";
    //当日目前已有使用中的应客户端设备全部付款单累积限额
    public static final String LIMIT_SYSTEMPAYAMT = "systemPayAmt";
    //当日目前已有使用中的应客户端设备全部收款单累积限额
    public static final String LIMIT_SYSTEMTRANAMT = "systemTranAmt";
    //当日目前已有使用中的应系统/后台全部付款单累积限额
    public static final String LIMIT_CUSTPAYSINGLE = "custPaySingle";
    //当日目前已有使用中的应系统/后台全部收款单累积限额
    public static final String LIMIT_CUSTTRANSINGLE = "custTranSingle";

}
