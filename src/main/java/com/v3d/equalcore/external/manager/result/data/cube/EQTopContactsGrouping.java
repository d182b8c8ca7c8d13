package com.v3d.equalcore.external.manager.result.data.cube;

/**
 * Based on duration or count of calls/data
 */
public enum EQTopContactsGrouping {
    /**
     * Grouping based on objective call/data duration
     */
    Duration,
    /**
     * Grouping based on calls/data Count
     */
    Count
}
