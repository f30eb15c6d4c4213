// Stand-in for the G&D HCE client (com.gieseckedevrient.android.hceclient): the client interface.
package com.gieseckedevrient.android.hceclient;

import java.util.List;

public interface CPSClient {
    enum ClientState {
        NOT_INITIALIZED,
        INITIALIZED,
        READY
    }

    interface OnInitializeListener {
        void onInitializeCompleted(CPSError error, String msg);
    }

    void initialize(String registerUrl, OnInitializeListener listener);

    boolean isInitialized();

    ClientState getState();

    CPSError start();

    void close();

    void applyCard(CPSApplyCardInformation information);

    void applyActivationCode(String cardId);

    void activateCard(String cardId, String activationCode);

    void revokeCard(String cardId);

    List<CPSPaymentCard> getPaymentCards();

    CPSPaymentCard getDefaultPaymentCard();

    void setDefaultPaymentCard(CPSPaymentCard card);
}
