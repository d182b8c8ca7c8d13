package com.v3d.equalcore.internal.kpi.part;

/**
 * Percentile table of a KPI part (throughput or video quality), filled from raw counters.
 */
public interface EQPercentileInterface {

    void populate(long[] values);

    int[] getPercentile();

    int getPercentile(int index);
}
