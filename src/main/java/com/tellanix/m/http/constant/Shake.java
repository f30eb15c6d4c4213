package com.tellanix.m.http.constant;

/**
 * 描述：摇一摇交易
 */
public class Shake {
    // 获取摇一摇交易参数
    public static final String METHOD_GET_PAY = "ts030601";
    // 摇一摇交易校验
    public static final String METHOD_PRE_PAY = "ts030602";
    // 摇一摇交易确认
    public static final String METHOD_SHAKE_TRAN_CONFIRM = "ts030603";
    // 摇一摇交易提交
    public static final String METHOD_SHAKE_TRAN_SUBMIT = "ts030604";
    // 取二维码串加密
    public static final String METHOD_ENCRYPT_DIMEN = "ts030605";
    // 解密二维码
    public static final String METHOD_UNCRYPT_DIMEN = "ts030606";
    // 归集接口
    public static final String METHOD_COLLECTION = "ts030701";

    // 收款
    // 付款人列表
    public static final String PAYEE_LIST = "payeeList";
    // 付款加密
    // 转出客户头像
    public static final String FROM_CUST_IMG = "fromCustImg";
    // 摇一摇二维码加密串
    public static final String EN_MSG = "enMsg";
}
