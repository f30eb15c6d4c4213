/*
 * Holds the registration method ID ts000102 and its request keys, plus the keys for quick
 * mobile-banking activation, whose method name is the plain word "acctVerify" and not a ts code.
 */
package com.tellanix.m.http.constant;

public class Reg {
    // 注册:接口
    public static final String METHOD_REGISTER = "ts000102";
    // 注册:手机号
    public static final String REGISTER_MOBILE = "mobile";
    // 注册:校验码
    public static final String REGISTER_MSGVERIFY = "code";
    // 注册:密码1
    public static final String REGISTER_PASSWORD1 = "pwd";
    // 注册:密码2
    public static final String REGISTER_PASSWORD2 = "confirmPwd";
    // 注册:卡本人证件类型
    public static final String REGISTER_CERTTYPE = "certType";
    // 注册:卡本人证件号码
    public static final String REGISTER_CERTNO = "certNo";
    // 注册:是否办理转账
    public static final String REGISTER_ISTRANSFLAG = "isTransFlag";

    // 快速开通手机银行
    public static final String METHOD_ACCTVERIFY = "acctVerify";
    // 快速开通手机银行 请求字段
    public static final String ACCTVERIFY_REQ_ACCTNO = "acctNo";
    /**
     * Request keys for acctVerify. Its response key ACCTVERIFY_CODE is "code", the same string as
     * REGISTER_MSGVERIFY.
     */
    public static final String ACCTVERIFY_REQ_PASSWORD = "password";
    public static final String ACCTVERIFY_REQ_ACCTTYPE = "acctType";
    public static final String ACCTVERIFY_REQ_ACCTNAME = "acctName";
    // 快速开通手机银行 返回字段
    public static final String ACCTVERIFY_CODE = "code";

}
