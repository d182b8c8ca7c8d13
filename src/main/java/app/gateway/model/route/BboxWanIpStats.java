/*
 * Pairs the WAN receive and transmit IP counters, each an IpStats, into one API result.
 */
package app.gateway.model.route;

import com.v3d.android.library.gateway.model.abstracts.APIData;

public class BboxWanIpStats implements APIData {
    public final IpStats mRx;
    public final IpStats mTx;

    /**
     * Both references are stored as given, so either side may be null.
     */
    public BboxWanIpStats(IpStats rx, IpStats tx) {
        mRx = rx;
        mTx = tx;
    }

    @Override
    public String toString() {
        return "BboxWanIpStats{" +
                "mRx=" + mRx +
                ", mTx=" + mTx +
                '}';
    }
}
