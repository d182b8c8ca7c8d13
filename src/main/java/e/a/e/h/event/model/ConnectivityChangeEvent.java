package e.a.e.h.event.model;

import com.orange.evdalor.common.model.connectivity.MRNetworkInfo;

/**
 * OTTO Event corresponding of connectivity change
 *
 */
public class ConnectivityChangeEvent {

    /**
     * Set once in the constructor and never reassigned; null if the caller passes null.
     */
    public final MRNetworkInfo networkInfo;

    /**
     * ConnectivityChangeEvent constructor.
     * @param networkInfo network info
     */
    public ConnectivityChangeEvent(MRNetworkInfo networkInfo) {
        this.networkInfo=networkInfo;
    }

    /**
     * A null networkInfo prints as "null".
     */
    @Override
    public String toString() {
        return  "ConnectivityChangeEvent{" +
                "mMRNetworkInfo=" + networkInfo +
                '}';
    }
}
