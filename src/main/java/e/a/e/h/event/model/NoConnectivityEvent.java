package e.a.e.h.event.model;

import com.orange.evdalor.common.model.connectivity.MRNetworkInfo;

/**
 * OTTO Event corresponding no connection event received
 *
 */
public class NoConnectivityEvent extends ConnectivityChangeEvent {


    /**
     * NoConnectivityEvent constructor
     * @param networkInfo network info
     */
    public NoConnectivityEvent(MRNetworkInfo networkInfo) {
        super(networkInfo);
    }

    /**
     * Parent text comes first, so networkInfo still shows, followed by NoConnectivityEvent{}.
     */
    @Override
    public String toString() {
        return super.toString() +
                "NoConnectivityEvent{}";
    }

}
