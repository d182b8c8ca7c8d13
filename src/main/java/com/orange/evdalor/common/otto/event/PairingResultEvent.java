/*
 * Immutable result of a pairing attempt that combines an outcome State, an Error cause and a
 * free-text message, all fixed when the event is built.
 */
package com.orange.evdalor.common.otto.event;

public class PairingResultEvent  {

    public enum State {
        PAIRING_OK, PAIRING_KO, PAIRING_TIMEOUT
    }

    public enum Error {
        KEY_KO, KO_SYSTEM_CHOOSE_OTHER_BOX, HOTSPOT_PAIRING, HOTSPOT_LOGIN, PASS_WIFI_KO, ALREADY_CONNECTED, INVALID_AUTHENT
    }

    public final State state;

    public final Error error;

    public final String message;

    /**
     * No argument is checked, so null values are stored as given and toString prints them as null,
     * as in ",mError=null".
     */
    public PairingResultEvent(State state, Error error, String message) {
        this.state = state;
        this.error = error;
        this.message = message;
    }

    @Override
    public String toString() {
        return "PairingResultEvent{"
                + "mState=" + this.state
                + ",mError=" + this.error
                + ",mMessage=" + this.message + "}";
    }
}
