/*
 * Immutable event telling whether usage data was refreshed, as USAGES_UPDATED or
 * USAGES_NON_UPDATED. The value is fixed at construction and shown by toString.
 */
package com.orange.evdalor.common.otto.event;

public class UsageResultEvent {

    public enum State {
        USAGES_UPDATED, USAGES_NON_UPDATED
    }

    public final State state;

    public UsageResultEvent(State state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "UsageResultEvent{" +
                "mState=" + this.state +
                "}";
    }
}
