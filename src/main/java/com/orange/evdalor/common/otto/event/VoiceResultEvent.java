/*
 * Immutable event carrying a voice capture state, one of UNKNOWN, CATCH_IN_PROGRESS or CATCH_DONE,
 * set once and printed by toString.
 */
package com.orange.evdalor.common.otto.event;

public class VoiceResultEvent {

    public enum State {
        UNKNOWN, CATCH_IN_PROGRESS, CATCH_DONE
    }

    public final State state;

    public VoiceResultEvent(State state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "VoiceResultEvent{" +
            "mState=" + this.state +
            "}";
    }
}
