package com.v3d.equalcore.internal.kpi.rawdata;

import com.v3d.equalcore.external.manager.result.enums.EQNetworkDetailedGeneration;

/**
 * Raw sample of a shooter (MScore) test: throughput, bytes and times of the last period, or the
 * selected server URL and status.
 */
public class ShooterRawData extends MScoreRawData {

    public static final long serialVersionUID = 1L;

    public ShooterRawData(long timestamp, double instantThroughput, long bytesTransfered, long activityTime,
                         long totalActivityTime, EQNetworkDetailedGeneration techno, String url, int serverSelectionStatus) {
        super(timestamp, instantThroughput, bytesTransfered, activityTime, totalActivityTime, techno, url, serverSelectionStatus);
    }
}
