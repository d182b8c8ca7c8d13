/*
 * Connectivity change event that adds no state; its string form is the parent's description
 * followed by a fixed suffix.
 */
package e.a.e.h.event.model;

import com.orange.evdalor.common.model.connectivity.MRNetworkInfo;

/**
 * OTTO Event corresponding of connection event received
 *
 */
public class ConnectedEvent extends ConnectivityChangeEvent {


    public ConnectedEvent(MRNetworkInfo networkInfo) {
        super(networkInfo);
    }

    @Override
    public String toString() {
        return super.toString() +
                "ConnectedEvent{}";
    }
}
