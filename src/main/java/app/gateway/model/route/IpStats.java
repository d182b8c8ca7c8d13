/*
 * Holds packet, byte, error and discard counters plus available and maximum bandwidth for one
 * traffic direction.
 */
package app.gateway.model.route;

/**
 * It does not implement APIData, so it is carried inside a wrapper such as BboxWanIpStats.
 */
public class IpStats {
    public final Long mPackets;
    public final Long mBytes;
    public final Long mPacketsErrors;
    public final Long mPacketsDiscards;
    public final int mAvailableBandwidth;
    public final int mMaxBandwidth;

    /**
     * The four counters are boxed Longs and may be null, while the two bandwidth figures are ints
     * and always hold a value.
     */
    public IpStats(Long packets, Long bytes, Long packetsErrors, Long packetsDiscards, int availableBandwidth, int maxBandwidth) {
        mPackets = packets;
        mBytes = bytes;
        mPacketsErrors = packetsErrors;
        mPacketsDiscards = packetsDiscards;
        mAvailableBandwidth = availableBandwidth;
        mMaxBandwidth = maxBandwidth;
    }

    @Override
    public String toString() {
        return "IpStats{" +
                "mPackets=" + mPackets +
                ", mBytes=" + mBytes +
                ", mPacketsErrors=" + mPacketsErrors +
                ", mPacketsDiscards=" + mPacketsDiscards +
                ", mAvailableBandwidth=" + mAvailableBandwidth +
                ", mMaxBandwidth=" + mMaxBandwidth +
                '}';
    }
}
