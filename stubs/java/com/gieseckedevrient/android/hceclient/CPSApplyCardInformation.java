// Stand-in for the G&D HCE client (com.gieseckedevrient.android.hceclient): the data of a card application.
package com.gieseckedevrient.android.hceclient;

public class CPSApplyCardInformation {
    public String productCode;
    public String pan;
    public String expiryDate;
    public String verificationNumber;
    public String verificationPin;
    public String cardHolderName;
    public String cardHolderID;
    public String cardHolderIDType;
    public String mailBox;
    public String phoneNo;
}
