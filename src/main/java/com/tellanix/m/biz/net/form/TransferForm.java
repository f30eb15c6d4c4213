/*
 * Holds the transfer form's values, each starting as "", which submitTransferForm copies into its
 * request under matching keys. It does not extend BaseForm, so none of the shared service fields
 * are part of a transfer request.
 */
package com.tellanix.m.biz.net.form;

public class TransferForm {
    private String orderId = "";// 订单号
    /**
     * Sent as the tranType parameter; the service code is chosen from submitTransferForm's own
     * tranType argument instead.
     */
    private String tranType = "";// 业务类型
    private String payCustPhone = "";// 汇款人或汇款人账户
    private String oppBankName = "";// 对方银行名称
    private String oppAcctNo = "";// 对方账号
    private String oppAcctName = "";// 对方账号名称
    /**
     * The amount is a plain String with no parsing or range check here; it is sent as transAmt
     * exactly as set.
     */
    private String transAmt = "";// 转账金额
    private String contentDes = "";// 汇款信息
    /**
     * Sent as contentDesOthers next to contentDes, regardless of which description was chosen.
     */
    private String contentDesOthers = "";
    /**
     * Kept as a String, not a boolean, and sent unchanged as isInterBankYn.
     */
    private String isInterBankYn = "";// 是否为跨行转账
    /**
     * preFillingId and preFillingSeq only reach the request when submitTransferForm gets tranType
     * "1001".
     */
    private String preFillingId = "";
    private String preFillingSeq = "";

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getTranType() {
        return tranType;
    }

    public void setTranType(String tranType) {
        this.tranType = tranType;
    }

    public String getPayCustPhone() {
        return payCustPhone;
    }

    public void setPayCustPhone(String payCustPhone) {
        this.payCustPhone = payCustPhone;
    }

    public String getOppBankName() {
        return oppBankName;
    }

    public void setOppBankName(String oppBankName) {
        this.oppBankName = oppBankName;
    }

    public String getOppAcctNo() {
        return oppAcctNo;
    }

    public void setOppAcctNo(String oppAcctNo) {
        this.oppAcctNo = oppAcctNo;
    }

    public String getOppAcctName() {
        return oppAcctName;
    }

    public void setOppAcctName(String oppAcctName) {
        this.oppAcctName = oppAcctName;
    }

    public String getTransAmt() {
        return transAmt;
    }

    public void setTransAmt(String transAmt) {
        this.transAmt = transAmt;
    }

    public String getContentDes() {
        return contentDes;
    }

    public void setContentDes(String contentDes) {
        this.contentDes = contentDes;
    }

    public String getContentDesOthers() {
        return contentDesOthers;
    }

    public void setContentDesOthers(String contentDesOthers) {
        this.contentDesOthers = contentDesOthers;
    }

    public String getIsInterBankYn() {
        return isInterBankYn;
    }

    public void setIsInterBankYn(String isInterBankYn) {
        this.isInterBankYn = isInterBankYn;
    }

    public String getPreFillingId() {
        return preFillingId;
    }

    public void setPreFillingId(String preFillingId) {
        this.preFillingId = preFillingId;
    }

    public String getPreFillingSeq() {
        return preFillingSeq;
    }

    public void setPreFillingSeq(String preFillingSeq) {
        this.preFillingSeq = preFillingSeq;
    }
}
