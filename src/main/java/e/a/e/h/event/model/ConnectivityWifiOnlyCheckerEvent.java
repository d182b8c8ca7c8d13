package e.a.e.h.event.model;

import com.orange.evdalor.common.otto.event.ConnectivityCheckerEvent;

/**
 * OTTO event for Wifi only connectivity checker
 *
 */
public class ConnectivityWifiOnlyCheckerEvent extends ConnectivityCheckerEvent {


    /**
     * Root constructor
     * @param state CheckerEvent state
     */
    public ConnectivityWifiOnlyCheckerEvent(State state) {
        // A separate type lets subscribers tell Wi-Fi-only checker results from global ones; the
        // parent keeps state.
        super(state);
    }

    @Override
    public String toString() {
        return "ConnectivityWifiOnlyCheckerEvent{" +
                "mState=" + state +
                "]}";
    }
}
