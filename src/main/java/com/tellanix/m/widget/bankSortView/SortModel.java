package com.tellanix.m.widget.bankSortView;

import java.util.ArrayList;

/**
 * One row of a letter-indexed list (banks, cities, contacts): the shown name, the section it
 * falls under, and the data the picker hands back.
 */
public class SortModel {

    private String name;
    /**
     * Section title: an upper-case initial, "#" for other names, or a heading for the hot rows.
     */
    private String sortLetters;
    private String code;
    private String clearBankNo;
    private String clearBankName;
    private boolean hot;
    private ArrayList<String> mobileList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getClearBankNo() {
        return clearBankNo;
    }

    public void setClearBankNo(String clearBankNo) {
        this.clearBankNo = clearBankNo;
    }

    public String getClearBankName() {
        return clearBankName;
    }

    public void setClearBankName(String clearBankName) {
        this.clearBankName = clearBankName;
    }

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public ArrayList<String> getMobileList() {
        return mobileList;
    }

    public void setMobileList(ArrayList<String> mobileList) {
        this.mobileList = mobileList;
    }
}
