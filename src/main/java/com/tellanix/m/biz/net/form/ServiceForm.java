/*
 * Holds the service form's own customer fields and pre-filling pair on top of the shared BaseForm
 * fields, all starting as "". submitServiceForm sends each one, the pre-filling pair only when its
 * tranType argument is "1001".
 */
package com.tellanix.m.biz.net.form;

public class ServiceForm extends BaseForm {
    private String orderId = "";// 订单号
    private String tranType = "";// 业务类型
    private String custName = "";// 客户姓名
    /**
     * Sent under the request key serviceAcount1, which is spelled differently from this field;
     * renaming the field does not change the key.
     */
    private String serviceAccount1 = "";// 已有签约账户1
    private String custMobilephone = ""; // 开户人移动电话
    private String job = "";// 职业
    /**
     * Ignored by submitServiceForm unless it is called with tranType "1001".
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

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public String getServiceAccount1() {
        return serviceAccount1;
    }

    public void setServiceAccount1(String serviceAccount1) {
        this.serviceAccount1 = serviceAccount1;
    }

    public String getCustMobilephone() {
        return custMobilephone;
    }

    public void setCustMobilephone(String custMobilephone) {
        this.custMobilephone = custMobilephone;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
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
