/*
 * Gathers the gateway readings from one collection into a single record, with a time stamp and a
 * map of the API calls that failed. The public fields of the nested builder are set one by one,
 * and build then makes the record. build refuses to make one when the device info is absent. The
 * other readings may stay null, so readers must check each field before use.
 */
package app.gateway.model;

import com.v3d.android.library.gateway.model.abstracts.GatewayAPI;
import com.v3d.android.library.gateway.model.abstracts.GatewayData;

import java.util.Map;

import app.gateway.data.GatewayStatus;
import app.gateway.model.route.BboxWanIpStats;
import app.gateway.model.status.BboxAllConnectedDevices;
import core.gateway.router.RouteInfo;

public class BboxData implements GatewayData {
    /**
     * Milliseconds since the epoch, taken by System.currentTimeMillis when the builder's build
     * method runs.
     */
    public final long mTimestamp;
    public final BboxInfo mBboxInfo;
    public final BboxMemory mBboxMemory;
    public final BboxDnsStats mBboxDnsStats;
    public final RouteInfo mBboxWanIpInfo;
    public final BboxWanIpStats mBboxWanIpStats;
    public final BboxWanXdslStats mBboxWanXdslStats;
    public final BboxXdslInfo mBboxXdslInfo;
    public final BboxCpu mBboxCpu;
    /**
     * Downstream and upstream share the type GatewayStatus, so swapping them in a constructor call
     * would still compile.
     */
    public final GatewayStatus mBboxDownstream;
    public final GatewayStatus mBboxUpstream;
    public final BboxAllConnectedDevices mBboxAllConnectedDeviceInformation;
    /**
     * Map of failed API requests during collecting BboxData.
     */
    public final Map<GatewayAPI, Exception> mMapOfFailedAPIs;

    /**
     * Stores every argument by reference with no checks. The failed-call map is kept as passed, so
     * later changes to it show through this record.
     */
    public BboxData(long timestamp,
                    BboxInfo bboxInfo,
                    BboxMemory bboxMemory,
                    BboxDnsStats bboxDnsStats,
                    RouteInfo bboxWanIpInfo,
                    BboxWanIpStats bboxWanIpStats,
                    BboxWanXdslStats bboxWanXdslStats,
                    BboxXdslInfo bboxXdslInfo,
                    BboxCpu bboxCpu,
                    GatewayStatus bboxDownstream,
                    GatewayStatus bboxUpstream,
                    BboxAllConnectedDevices bboxAllConnectedDeviceInformation,
                    Map<GatewayAPI, Exception> mapOfFailedAPIs
    ) {
        mTimestamp = timestamp;
        mBboxInfo = bboxInfo;
        mBboxMemory = bboxMemory;
        mBboxDnsStats = bboxDnsStats;
        mBboxWanIpInfo = bboxWanIpInfo;
        mBboxWanIpStats = bboxWanIpStats;
        mBboxWanXdslStats = bboxWanXdslStats;
        mBboxXdslInfo = bboxXdslInfo;
        mBboxCpu = bboxCpu;
        mBboxDownstream = bboxDownstream;
        mBboxUpstream = bboxUpstream;
        mBboxAllConnectedDeviceInformation = bboxAllConnectedDeviceInformation;
        mMapOfFailedAPIs = mapOfFailedAPIs;
    }

    @Override
    public String toString() {
        return "Bbox{" +
                "mTimestamp=" + mTimestamp +
                ", mBboxInfo=" + mBboxInfo +
                ", mBboxMemory=" + mBboxMemory +
                ", mBboxDnsStats=" + mBboxDnsStats +
                ", mBboxWanIpInfo=" + mBboxWanIpInfo +
                ", mBboxWanIpStats=" + mBboxWanIpStats +
                ", mBboxWanXdslStats=" + mBboxWanXdslStats +
                ", mBboxXdslInfo=" + mBboxXdslInfo +
                ", mBboxCpu=" + mBboxCpu +
                ", mBboxDownstream=" + mBboxDownstream +
                ", mBboxUpstream=" + mBboxUpstream +
                ", mBboxAllConnectedDeviceInformation=" + mBboxAllConnectedDeviceInformation +
                ", mMapOfFailedAPIs=" + mMapOfFailedAPIs +
                '}';
    }

    /**
     * Fields are public and set directly before build. mMapOfFailedAPIs is not declared here, so
     * it comes from Builder.
     */
    public static class BboxDataBuilder extends Builder {
        public BboxInfo mBboxInfo;
        public BboxMemory mBboxMemory;
        public BboxDnsStats mBboxDnsStats;
        public RouteInfo mBboxWanIpInfo;
        public BboxXdslInfo mBboxXdslInfo;
        public BboxWanXdslStats mBboxWanXdslStats;
        public BboxWanIpStats mBboxWanIpStats;
        public BboxCpu mBboxCpu;
        public GatewayStatus mBboxDownstream;
        public GatewayStatus mBboxUpstream;
        public BboxAllConnectedDevices mBboxAllConnectedDevices;

        @Override
        public Object build() {
            // Only mBboxInfo is required. Without it, build returns null and the other readings
            // are dropped. With it, the record is made even if every other field is null. The
            // arguments follow the constructor order, which differs from the field order here for
            // the WAN IP and xDSL stats.
            return mBboxInfo != null ?
                new BboxData(System.currentTimeMillis(),
                    mBboxInfo,
                    mBboxMemory,
                    mBboxDnsStats,
                    mBboxWanIpInfo,
                    mBboxWanIpStats,
                    mBboxWanXdslStats,
                    mBboxXdslInfo,
                    mBboxCpu,
                    mBboxDownstream,
                    mBboxUpstream,
                    mBboxAllConnectedDevices,
                    mMapOfFailedAPIs
                ) : null;
        }
    }
}
