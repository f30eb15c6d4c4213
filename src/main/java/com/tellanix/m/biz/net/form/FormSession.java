/*
 * Keeps one shared holder for the current form objects, the visitor mobile and two record lists,
 * so that separate screens and FormPageController read the same values. The submit methods read
 * getMobile from it to decide whether to attach visitor credentials.
 */
package com.tellanix.m.biz.net.form;

import java.util.List;
import java.util.Map;

public class FormSession {
    private static FormSession instance;

    private SavingsForm savingsForm;
    private ServiceForm serviceForm;
    private TransferForm transferForm;
    /**
     * Stays null until setMobile is called; a null or empty value makes the submit methods skip
     * visitor credentials.
     */
    private String mobile;
    private List<Map<String, String>> records;
    private List<Map<String, String>> otherRecords;

    private FormSession() {

    }

    /**
     * Synchronized, so concurrent first calls create only one instance. It is created lazily, held
     * in a static field for the life of the process, and no method here resets it.
     */
    public synchronized static FormSession getInstance() {
        if (null == instance) {
            instance = new FormSession();
        }

        return instance;
    }

    public void setSavingsForm(SavingsForm savingsForm) {
        this.savingsForm = savingsForm;
    }

    public void setServiceForm(ServiceForm serviceForm) {
        this.serviceForm = serviceForm;
    }

    public void setTransferForm(TransferForm transferForm) {
        this.transferForm = transferForm;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setRecords(List<Map<String, String>> records) {
        this.records = records;
    }

    public SavingsForm getSavingsForm() {
        return savingsForm;
    }

    public void setOtherRecords(List<Map<String, String>> otherRecords) {
        this.otherRecords = otherRecords;
    }

    public TransferForm getTransferForm() {
        return transferForm;
    }

    public ServiceForm getServiceForm() {
        return serviceForm;
    }

    public List<Map<String, String>> getRecords() {
        return records;
    }

    public List<Map<String, String>> getOtherRecords() {
        return otherRecords;
    }

    public String getMobile() {
        return mobile;
    }
}
