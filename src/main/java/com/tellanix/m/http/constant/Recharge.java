/*
 * Constants for phone-bill top-up requests. They cover four method IDs (ts090301, ts090401,
 * ts090501 and ts090601), the request keys, the response keys, and the keys for the top-up record
 * query with its paged order list. Several names hold the same string: MOBILE and CHARGE_MOBILE
 * are both "mobile", ACTUALAMT and CHARGE_ACTUALAMT are both "actualAmt", and REDUAMT and
 * CHARGE_REDUAMT are both "reduAmt". Because of that, the choice between them does not change the
 * key that is sent or read.
 */
package com.tellanix.m.http.constant;

/**
 * 描述：话费缴费
 */
public class Recharge {

    //------------------------------ 话费缴费模块请求方法名定义 -------------------------
    // 充值确认(电信)
    public static final String METHOD_CONFIRM_CHARGE_NEW = "ts090301";
    // 充值确认(全球通)
    public static final String METHOD_CHARGE_DETAIL_NEW = "ts090401";
    // 充值校验
    public static final String METHOD_RECHARGE_CHECK = "ts090501";
    // 充值订单查询
    public static final String METHOD_RECHARGE_ORDER = "ts090601";
    // ------------------------------ 话费缴费模块请求参数键定义 -------------------------
    // 支付类型
    public static final String PAYERTYPE = "payerType";
    // 充值号码
    public static final String MOBILE = "mobile";
    // 支付信息(充值号码和充值金额的组合)
    public static final String MSGTYPE = "msgType";
    // 充值面额
    public static final String PRICE = "price";
    //优惠额
    public static final String OVERAMT = "overAmt";
    // 支付时间
    public static final String PAYTIME = "payTime";

    // ------------------------------ 话费缴费模块返回参数键定义 --------------------------
    // 订单金额
    public static final String ORDER_AMOUNT = "orderAmount";
    // 优惠金额（即订单金额）
    public static final String ACTUALAMT = "actualAmt";
    /**
     * Response key "reduAmt". CHARGE_REDUAMT reuses the same string for order-list entries, so
     * both constants address a field of the same name.
     */
    public static final String REDUAMT = "reduAmt";
    // 电信促销活动列表
    public static final String SALELISTARRAY = "saleListArray";

    // ------------------------------ 充值缴费流水查询  ------------------------------
    // 运营商
    public static final String COMPANY = "company";
    // 总记录数
    public static final String CHARGE_TOTALNUM = "totalNum";
    // 本页显示条数
    public static final String CHARGE_SHOWNUM = "showNum";
    // 流水信息列表
    public static final String CHARGE_ORDERLIST = "orderList";


    // 订单日期
    public static final String CHARGE_ORDERTIME = "buyTime";
    // 充值订单
    public static final String CHARGE_ORDERNO = "ipsSeqNo";
    // 手机号码
    public static final String CHARGE_MOBILE = "mobile";
    // 充值金额
    public static final String CHARGE_ACTUALAMT = "actualAmt";
    // 实际金额
    public static final String CHARGE_REDUAMT = "reduAmt";
    // 支付流水号
    public static final String CHARGE_SEQNO = "seqNo";
    // 支付状态
    public static final String CHARGE_PAYSTATUS = "seqStatus";
    // 支付状态名字
    public static final String CHARGE_PAYSTATUSNAME = "deductRetSts";
    // 充值状态
    public static final String CHARGE_NOTIFYSTATUS = "status";
    // 充值状态名字
    public static final String CHARGE_NOTIFYSTATUSNAME = "rechargeSts";
    // 当前页
    public static final String CHARGE_CURPAGE = "curPage";
}
