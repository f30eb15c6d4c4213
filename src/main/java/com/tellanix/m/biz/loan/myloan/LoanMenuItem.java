/*
 * Pairs a string resource id, which LoanDetailFragment uses as the action key, with the label
 * shown on its button.
 */
package com.tellanix.m.biz.loan.myloan;

public class LoanMenuItem {
    private int buttonId;
    private String label;

    public LoanMenuItem(int buttonId, String label) {
        this.buttonId = buttonId;
        this.label = label;
    }

    public int getButtonId() {
        return buttonId;
    }

    public String getLabel() {
        return label;
    }
}
