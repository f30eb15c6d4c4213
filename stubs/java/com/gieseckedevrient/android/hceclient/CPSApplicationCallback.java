// Stand-in for the G&D HCE client (com.gieseckedevrient.android.hceclient): the application callback given to
// CPSClientImpl.factory; the client reports the outcome of its card operations through it.
package com.gieseckedevrient.android.hceclient;

public interface CPSApplicationCallback {
    /** A card was applied for; on success it is stored in the INACTIVATED state. */
    void onApplyCardCompleted(CPSError error, CPSPaymentCard card, String msg);

    /** An activation code was requested for the card. */
    void onApplyActivationCodeCompleted(CPSError error, String cardId, String msg);

    /** The card was activated; on success it is READY. */
    void onActivateCardCompleted(CPSError error, String cardId, String msg);

    /** The card was revoked and removed. */
    void onRevokeCardCompleted(CPSError error, String cardId, String msg);
}
