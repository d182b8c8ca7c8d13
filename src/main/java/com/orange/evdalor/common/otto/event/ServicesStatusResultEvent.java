/*
 * Immutable signal that service statuses were updated. State has the single value
 * SERVICE_STATUS_UPDATED, and toString labels the event ServiceStatusResultEvent.
 */
package com.orange.evdalor.common.otto.event;

public class ServicesStatusResultEvent {

    public enum State {
        SERVICE_STATUS_UPDATED
    }

    public final State state;

    public ServicesStatusResultEvent(State state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "ServiceStatusResultEvent{" +
                "mState=" + this.state +
                "}";
    }
}
