package com.v3d.equalcore.internal.timebasedmonitoring.common;

/**
 * Period of the TBM aggregation: the configured level 2 aggregates per day, any other level per hour.
 */
public enum TbmAggregationMode {
    HOUR,
    DAY;

    public static TbmAggregationMode getTbmAggregationMode(int level) {
        return level == 2 ? DAY : HOUR;
    }
}
