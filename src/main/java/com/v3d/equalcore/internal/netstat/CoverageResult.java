package com.v3d.equalcore.internal.netstat;

import com.v3d.equalcore.external.manager.result.data.cube.EQCoverageResults;

/**
 * Coverage durations in milliseconds per network generation, plus time without service, summed
 * from the coverage cube.
 */
public class CoverageResult implements EQCoverageResults {
    public long gen2gDuration;
    public long gen3gDuration;
    public long gen4gDuration;
    public long gen5gDuration;
    public long unavailableDuration;
    public long totalDuration;
}
