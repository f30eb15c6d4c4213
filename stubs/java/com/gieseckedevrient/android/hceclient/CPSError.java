// Stand-in for the G&D HCE client (com.gieseckedevrient.android.hceclient): result codes of the client.
package com.gieseckedevrient.android.hceclient;

public enum CPSError {
    ERROR_NONE,
    ERROR_ALREADY_STARTED,
    ERROR_NOT_INITIALIZED,
    ERROR_CARD_NOT_FOUND,
    ERROR_INVALID_CARD_STATE
}
