/*
 * Holds the same four fields as Bank, keyed by bankCode, but afinal maps it to the separate table
 * "hotbankList", so these rows are stored apart from the full bank list.
 */
package com.tellanix.m.db.entity;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name="hotbankList")
public class HotBank {

    /**
     * 银行代号
     */
    @Id
    private String bankCode;
    /**
     * 银行名称
     */
    private String bankName;

    private String clearBankName;

    private String clearBankNo;

    public String getBankCode() {
        return bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public String getClearBankName() {
        return clearBankName;
    }

    public String getClearBankNo() {
        return clearBankNo;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setClearBankName(String clearBankName) {
        this.clearBankName = clearBankName;
    }

    public void setClearBankNo(String clearBankNo) {
        this.clearBankNo = clearBankNo;
    }
}
