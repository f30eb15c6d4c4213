// Stand-in for the G&D HCE client (com.gieseckedevrient.android.hceclient): a client that keeps its registration and
// cards in memory (for the life of the process) and answers every operation through its callbacks on the main
// thread. It talks to no CPS server.
package com.gieseckedevrient.android.hceclient;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CPSClientImpl implements CPSClient {
    private static boolean registered;
    private static final List<CPSPaymentCard> cards = new ArrayList<CPSPaymentCard>();
    private static final Random random = new Random();

    private final CPSApplicationCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ClientState state;

    private CPSClientImpl(Context context, CPSApplicationCallback callback) {
        this.callback = callback;
        this.state = registered ? ClientState.INITIALIZED : ClientState.NOT_INITIALIZED;
    }

    public static CPSClient factory(Context context, CPSApplicationCallback callback) {
        return new CPSClientImpl(context, callback);
    }

    @Override
    public void initialize(String registerUrl, final OnInitializeListener listener) {
        synchronized (cards) {
            registered = true;
        }
        state = ClientState.INITIALIZED;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializeCompleted(CPSError.ERROR_NONE, "");
            }
        });
    }

    @Override
    public boolean isInitialized() {
        return state != ClientState.NOT_INITIALIZED;
    }

    @Override
    public ClientState getState() {
        return state;
    }

    @Override
    public CPSError start() {
        if (state == ClientState.NOT_INITIALIZED) {
            return CPSError.ERROR_NOT_INITIALIZED;
        }
        if (state == ClientState.READY) {
            return CPSError.ERROR_ALREADY_STARTED;
        }
        state = ClientState.READY;
        return CPSError.ERROR_NONE;
    }

    @Override
    public void close() {
        if (state == ClientState.READY) {
            state = ClientState.INITIALIZED;
        }
    }

    @Override
    public void applyCard(CPSApplyCardInformation information) {
        String pan = information.pan == null ? "" : information.pan;
        StringBuilder cardId = new StringBuilder("6");
        while (cardId.length() < 19) {
            cardId.append(random.nextInt(10));
        }
        final CPSPaymentCard card = new CPSPaymentCard(cardId.toString(),
                pan.length() > 4 ? pan.substring(pan.length() - 4) : pan, information.expiryDate);
        synchronized (cards) {
            cards.add(card);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onApplyCardCompleted(CPSError.ERROR_NONE, card, "");
            }
        });
    }

    @Override
    public void applyActivationCode(final String cardId) {
        final CPSError error = find(cardId) == null ? CPSError.ERROR_CARD_NOT_FOUND : CPSError.ERROR_NONE;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onApplyActivationCodeCompleted(error, cardId, "");
            }
        });
    }

    @Override
    public void activateCard(final String cardId, String activationCode) {
        CPSPaymentCard card = find(cardId);
        final CPSError error;
        if (card == null) {
            error = CPSError.ERROR_CARD_NOT_FOUND;
        } else if (card.state != CPSPaymentCard.CardState.INACTIVATED) {
            error = CPSError.ERROR_INVALID_CARD_STATE;
        } else {
            card.state = CPSPaymentCard.CardState.READY;
            error = CPSError.ERROR_NONE;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onActivateCardCompleted(error, cardId, "");
            }
        });
    }

    @Override
    public void revokeCard(final String cardId) {
        CPSPaymentCard card = find(cardId);
        synchronized (cards) {
            if (card != null) {
                cards.remove(card);
            }
        }
        final CPSError error = card == null ? CPSError.ERROR_CARD_NOT_FOUND : CPSError.ERROR_NONE;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onRevokeCardCompleted(error, cardId, "");
            }
        });
    }

    @Override
    public List<CPSPaymentCard> getPaymentCards() {
        synchronized (cards) {
            return new ArrayList<CPSPaymentCard>(cards);
        }
    }

    @Override
    public CPSPaymentCard getDefaultPaymentCard() {
        synchronized (cards) {
            for (CPSPaymentCard card : cards) {
                if (card.defaultCard) {
                    return card;
                }
            }
        }
        return null;
    }

    @Override
    public void setDefaultPaymentCard(CPSPaymentCard card) {
        synchronized (cards) {
            for (CPSPaymentCard c : cards) {
                c.defaultCard = c == card;
            }
        }
    }

    private CPSPaymentCard find(String cardId) {
        synchronized (cards) {
            for (CPSPaymentCard card : cards) {
                if (card.getCardId().equals(cardId)) {
                    return card;
                }
            }
        }
        return null;
    }
}
