// Stand-in for the G&D HCE client (com.gieseckedevrient.android.hceclient): a cloud payment card held by the client:
// its cloud card number (the PAN it pays with), the last four digits of the bank card and that card's expiry date.
package com.gieseckedevrient.android.hceclient;

public class CPSPaymentCard {
    public enum CardState {
        INACTIVATED,
        READY
    }

    public enum PaymentMode {
        CONTACTLESS_PAYMENT
    }

    private final String cardId;
    private final String pan;
    /** The bank card's expiry date as the app sent it (yyyy-MM-dd). */
    final String expiryDate;
    CardState state = CardState.INACTIVATED;
    boolean defaultCard;

    CPSPaymentCard(String cardId, String pan, String expiryDate) {
        this.cardId = cardId;
        this.pan = pan;
        this.expiryDate = expiryDate == null ? "" : expiryDate;
    }

    public String getCardId() {
        return cardId;
    }

    /** The last four digits of the bank card the cloud card stands for. */
    public String getPan() {
        return pan;
    }

    public CardState getState() {
        return state;
    }

    public boolean isDefaultCard() {
        return defaultCard;
    }

    /** Returns null unless the card is READY. */
    public CPSPaymentTransaction startPaymentTransaction(PaymentMode mode) {
        return state == CardState.READY ? new CPSPaymentTransaction(this) : null;
    }
}
