package com.v3d.equalcore.internal.kpi.rawdata;

import com.v3d.equalcore.external.manager.result.enums.EQNetworkDetailedGeneration;

/**
 * Raw sample of a scoring (MScore) test: throughput, bytes and times of the last period, or the
 * selected server URL and status.
 */
public class ScoringRawData extends MScoreRawData {

    public static final long serialVersionUID = 1L;

    public ScoringRawData(long timestamp, double instantThroughput, long bytesTransfered, long activityTime,
                         long totalActivityTime, EQNetworkDetailedGeneration techno, String url, int serverSelectionStatus) {
        super(timestamp, instantThroughput, bytesTransfered, activityTime, totalActivityTime, techno, url, serverSelectionStatus);
    }
}
