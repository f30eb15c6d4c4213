/*
 * Holds one entry of the party quarter grid, either a year title row or a quarter cell, as chosen
 * by the item type inherited from BaseRViewItem. All values are kept as strings.
 * PartyQuarterAdapter looks quarter up in QuarterNames, maps status codes "0" to "4" to a label
 * and background, and hides amount when it is empty or "0".
 */
package com.tellanix.m.biz.party.quarter;

import com.tellanix.m.base.adapter.BaseRViewItem;

public class PartyQuarter extends BaseRViewItem {
    private String id;
    private String year;
    private String quarter;
    private String amount;
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getQuarter() {
        return quarter;
    }

    public void setQuarter(String quarter) {
        this.quarter = quarter;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "PartyQuarter{" +
                "qId='" + id + '\'' +
                ", qYear='" + year + '\'' +
                ", qQuarter='" + quarter + '\'' +
                ", qAmount='" + amount + '\'' +
                ", qStatus='" + status + '\'' +
                '}';
    }
}
