/*
 * Holds the set of service-subscription fields shared by the savings and service forms, each a
 * String read and written through a plain getter and setter. FormPageController copies every one
 * of these values into the request map in submitSavingsForm and submitServiceForm, under a key
 * equal to the field name, so a field nobody set is still sent as an empty string.
 */
package com.tellanix.m.biz.net.form;

/**
 * Subclassed by SavingsForm and ServiceForm; TransferForm does not extend it, so transfer requests
 * carry none of these keys.
 */
public class BaseForm {
    /**
     * Every field starts as "" rather than null, so a partly filled form still yields a non-null
     * value for each request key unless a setter is handed null.
     */
    private String lcServiceType = "";
    private String mobileManage = "";
    /**
     * Kept apart from mobileManage and sent as its own key, mobileManageMobilephone, by both
     * submit methods.
     */
    private String mobileManageMobilephone = "";
    private String netBankServiceType = "";
    private String securityTool = "";
    private String mobileBankServiceType = "";
    private String phoneBankServiceType = "";
    /**
     * The three fields ending in 1 are sent under the same names, suffix included; the keys are
     * written out as literals in FormPageController, so renaming a field here does not change
     * them.
     */
    private String transToCust1 = "";
    private String transToBank1 = "";
    private String transToAccount1 = "";
    private String xlbServiceType = "";
    private String rytServiceType = "";
    private String rytPackages = "";
    private String kntServiceType = "";
    /**
     * The amount is kept as a String and sent without parsing or formatting.
     */
    private String kntAmount = "";

    public String getLcServiceType() {
        return lcServiceType;
    }

    public void setLcServiceType(String lcServiceType) {
        this.lcServiceType = lcServiceType;
    }

    public String getMobileManage() {
        return mobileManage;
    }

    public void setMobileManage(String mobileManage) {
        this.mobileManage = mobileManage;
    }

    public String getMobileManageMobilephone() {
        return mobileManageMobilephone;
    }

    public void setMobileManageMobilephone(String mobileManageMobilephone) {
        this.mobileManageMobilephone = mobileManageMobilephone;
    }

    public String getNetBankServiceType() {
        return netBankServiceType;
    }

    public void setNetBankServiceType(String netBankServiceType) {
        this.netBankServiceType = netBankServiceType;
    }

    public String getSecurityTool() {
        return securityTool;
    }

    public void setSecurityTool(String securityTool) {
        this.securityTool = securityTool;
    }

    public String getMobileBankServiceType() {
        return mobileBankServiceType;
    }

    public void setMobileBankServiceType(String mobileBankServiceType) {
        this.mobileBankServiceType = mobileBankServiceType;
    }

    public String getPhoneBankServiceType() {
        return phoneBankServiceType;
    }

    public void setPhoneBankServiceType(String phoneBankServiceType) {
        this.phoneBankServiceType = phoneBankServiceType;
    }

    public String getTransToCust1() {
        return transToCust1;
    }

    public void setTransToCust1(String transToCust1) {
        this.transToCust1 = transToCust1;
    }

    public String getTransToBank1() {
        return transToBank1;
    }

    public void setTransToBank1(String transToBank1) {
        this.transToBank1 = transToBank1;
    }

    public String getTransToAccount1() {
        return transToAccount1;
    }

    public void setTransToAccount1(String transToAccount1) {
        this.transToAccount1 = transToAccount1;
    }

    public String getXlbServiceType() {
        return xlbServiceType;
    }

    public void setXlbServiceType(String xlbServiceType) {
        this.xlbServiceType = xlbServiceType;
    }

    public String getRytServiceType() {
        return rytServiceType;
    }

    public void setRytServiceType(String rytServiceType) {
        this.rytServiceType = rytServiceType;
    }

    public String getRytPackages() {
        return rytPackages;
    }

    public void setRytPackages(String rytPackages) {
        this.rytPackages = rytPackages;
    }

    public String getKntServiceType() {
        return kntServiceType;
    }

    public void setKntServiceType(String kntServiceType) {
        this.kntServiceType = kntServiceType;
    }

    public String getKntAmount() {
        return kntAmount;
    }

    public void setKntAmount(String kntAmount) {
        this.kntAmount = kntAmount;
    }
}
