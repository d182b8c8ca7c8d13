/*
 * Immutable event carrying the phase of a micro speed test as one State fixed at construction.
 * toString renders it as MicroSpeedTestResultEvent{mState=...}.
 */
package com.orange.evdalor.common.otto.event;

public class MicroSpeedTestResultEvent {

    public enum State {
        UNKNOWN, TEST_RUNNING, TEST_FINISH, TEST_DELAYED
    }

    public final State state;

    public MicroSpeedTestResultEvent(State state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "MicroSpeedTestResultEvent{" +
                "mState=" + this.state +
                "}";
    }
}
