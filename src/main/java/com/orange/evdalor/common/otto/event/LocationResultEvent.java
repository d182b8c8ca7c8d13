/*
 * Immutable event carrying one location-lookup State set in the constructor. toString renders it
 * as LocationResultEvent{mState=USER_LOCATED}, for example.
 */
package com.orange.evdalor.common.otto.event;

public class LocationResultEvent {

    public enum State {
        UNKNOWN, SEARCHING_LOCATION, USER_LOCATED, USER_LOCATED_WITH_ADDRESS, FORBIDDEN
    }

    public final State state;

    public LocationResultEvent(State state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "LocationResultEvent{" +
                "mState=" + this.state +
                "}";
    }
}
