package e.a.e.h.event.model;

import com.orange.evdalor.common.otto.event.ConnectivityCheckerEvent;

/**
 * OTTO event for global connectivity checker
 *
 */
public class ConnectivityGlobalCheckerEvent extends ConnectivityCheckerEvent {


    /**
     * Root constructor
     * @param state CheckerEvent state
     */
    public ConnectivityGlobalCheckerEvent(State state) {
        // The parent keeps the state; this class adds only its type and toString.
        super(state);
    }

    @Override
    public String toString() {
        return "ConnectivityGlobalCheckerEvent{" +
                "mState=" + state +
                "]}";
    }
}
