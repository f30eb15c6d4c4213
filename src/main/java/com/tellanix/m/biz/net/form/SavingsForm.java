/*
 * Carries the answers of the savings form: customer and agent details, business and currency
 * codes, plus the shared service fields inherited from BaseForm. submitSavingsForm reads every
 * field through its getter and sends it under a matching key, except the pre-filling pair, which
 * is only sent on the "1001" path.
 */
package com.tellanix.m.biz.net.form;

/**
 * All fields default to "", so the request map gets an empty string rather than null for anything
 * the screen never set.
 */
public class SavingsForm extends BaseForm {
    private String orderId = "";// 订单号
    /**
     * This value is sent as the tranType parameter, but the service code is chosen from the
     * separate tranType argument of submitSavingsForm, so the two can differ.
     */
    private String tranType = "";// 交易类型
    private String custName = "";//客户姓名
    private String job = ""; // 职业
    /**
     * This is the customer's own form value and is separate from FormSession's mobile, which alone
     * decides whether visitor credentials are added.
     */
    private String custMobilephone = "";//  移动电话
    private String custTelephone = "";// 固定电话
    private String custAddressType = "";// 客户地址类别
    private String custAddress = "";//客户地址
    private String agentName = "";// 代理人中文姓名
    private String agentJob = "";//代理人职业
    private String agentRelation = "";//代理人与开户人关系
    /**
     * Sent as agentRelationOthers next to agentRelation; nothing here ties its value to the chosen
     * relation, so it goes out even when empty.
     */
    private String agentRelationOthers = "";
    private String agentReason = ""; // 代理原因
    private String agentMobilephone = ""; // 代理人移动电话
    private String agentTelephone = "";// 代理人联系电话
    private String agentAddressType = "";// 代理人现住地址类别
    private String agentAddress = "";// 代理人现住地址
    private String busCode = "";//业务代码
    private String otherSavingsType = "";// 其它类型存款余额
    private String drawMode = ""; // 提取方式
    private String mainBusCode = ""; // 结算户主要业务代码
    /**
     * Likewise sent as mainBusCodeOthers beside mainBusCode, whatever mainBusCode holds.
     */
    private String mainBusCodeOthers = "";
    /**
     * curCode, otherCur and curType are sent as three independent keys; the form does not derive
     * one from another.
     */
    private String curCode = "";// 币种
    private String otherCur = "";// 其他币种
    private String curType = "";// 币种类别
    /**
     * preFillingId and preFillingSeq are only put into the request when submitSavingsForm is
     * called with tranType "1001"; on other paths any value set here is ignored.
     */
    private String preFillingId = "";
    private String preFillingSeq = "";

    /**
     * Getters and setters store and return the reference as given, with no trimming or validation;
     * this class makes no checks on these values.
     */
    public String getAgentRelationOthers() {
        return agentRelationOthers;
    }

    public void setAgentRelationOthers(String agentRelationOthers) {
        this.agentRelationOthers = agentRelationOthers;
    }

    public String getAgentReason() {
        return agentReason;
    }

    public void setAgentReason(String agentReason) {
        this.agentReason = agentReason;
    }

    public String getAgentMobilephone() {
        return agentMobilephone;
    }

    public void setAgentMobilephone(String agentMobilephone) {
        this.agentMobilephone = agentMobilephone;
    }

    public String getAgentTelephone() {
        return agentTelephone;
    }

    public void setAgentTelephone(String agentTelephone) {
        this.agentTelephone = agentTelephone;
    }

    public String getAgentAddressType() {
        return agentAddressType;
    }

    public void setAgentAddressType(String agentAddressType) {
        this.agentAddressType = agentAddressType;
    }

    public String getAgentAddress() {
        return agentAddress;
    }

    public void setAgentAddress(String agentAddress) {
        this.agentAddress = agentAddress;
    }

    public String getBusCode() {
        return busCode;
    }

    public void setBusCode(String busCode) {
        this.busCode = busCode;
    }

    public String getOtherSavingsType() {
        return otherSavingsType;
    }

    public void setOtherSavingsType(String otherSavingsType) {
        this.otherSavingsType = otherSavingsType;
    }

    public String getDrawMode() {
        return drawMode;
    }

    public void setDrawMode(String drawMode) {
        this.drawMode = drawMode;
    }

    public String getMainBusCode() {
        return mainBusCode;
    }

    public void setMainBusCode(String mainBusCode) {
        this.mainBusCode = mainBusCode;
    }

    public String getMainBusCodeOthers() {
        return mainBusCodeOthers;
    }

    public void setMainBusCodeOthers(String mainBusCodeOthers) {
        this.mainBusCodeOthers = mainBusCodeOthers;
    }

    public String getCurCode() {
        return curCode;
    }

    public void setCurCode(String curCode) {
        this.curCode = curCode;
    }

    public String getOtherCur() {
        return otherCur;
    }

    public void setOtherCur(String otherCur) {
        this.otherCur = otherCur;
    }

    public String getCurType() {
        return curType;
    }

    public void setCurType(String curType) {
        this.curType = curType;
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

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getCustMobilephone() {
        return custMobilephone;
    }

    public void setCustMobilephone(String custMobilephone) {
        this.custMobilephone = custMobilephone;
    }

    public String getCustTelephone() {
        return custTelephone;
    }

    public void setCustTelephone(String custTelephone) {
        this.custTelephone = custTelephone;
    }

    public String getCustAddressType() {
        return custAddressType;
    }

    public void setCustAddressType(String custAddressType) {
        this.custAddressType = custAddressType;
    }

    public String getCustAddress() {
        return custAddress;
    }

    public void setCustAddress(String custAddress) {
        this.custAddress = custAddress;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public String getAgentJob() {
        return agentJob;
    }

    public void setAgentJob(String agentJob) {
        this.agentJob = agentJob;
    }

    public String getAgentRelation() {
        return agentRelation;
    }

    public void setAgentRelation(String agentRelation) {
        this.agentRelation = agentRelation;
    }
}
