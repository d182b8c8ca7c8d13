/*
 * Immutable message wrapping one connectivity-check State fixed at construction. It has no
 * toString override.
 */
package com.orange.evdalor.common.otto.event;

public class ConnectivityCheckerEvent {

    public enum State {
        UNKNOWN, TEST_RUNNING, IS_CONNECTED_TO_INTERNET, IS_NOT_CONNECTED_TO_INTERNET
    }

    public final State state;

    public ConnectivityCheckerEvent(State state) {
        this.state = state;
    }

}
