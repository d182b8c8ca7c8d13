/*
 * Holds local and remote FEC, CRC and HEC error counters for the xDSL WAN link.
 */
package app.gateway.model;

import com.v3d.android.library.gateway.model.abstracts.APIData;

public class BboxWanXdslStats implements APIData {
    public final long mLocalFEC;
    public final long mRemoteFEC;
    public final long mLocalCRC;
    public final long mRemoteCRC;
    public final long mLocalHEC;
    public final long mRemoteHEC;

    /**
     * Takes int arguments and widens each one into a long field, so a stored counter never exceeds
     * the int range. All six share a type, so the local and remote order must be kept by hand.
     */
    public BboxWanXdslStats(
            int localFEC,
            int remoteFEC,
            int localCRC,
            int remoteCRC,
            int localHEC,
            int remoteHEC) {
        mLocalFEC = localFEC;
        mRemoteFEC = remoteFEC;
        mLocalCRC = localCRC;
        mRemoteCRC = remoteCRC;
        mLocalHEC = localHEC;
        mRemoteHEC = remoteHEC;
    }

    @Override
    public String toString() {
        return "BboxWanXdslStats{" +
                "mLocalFEC=" + mLocalFEC +
                ", mRemoteFEC=" + mRemoteFEC +
                ", mLocalCRC=" + mLocalCRC +
                ", mRemoteCRC=" + mRemoteCRC +
                ", mLocalHEC=" + mLocalHEC +
                ", mRemoteHEC=" + mRemoteHEC +
                '}';
    }
}
