package com.v3d.equalcore.internal.netstat;

import com.v3d.equalcore.external.manager.result.data.cube.EQNetstatResults;

/**
 * Netstat durations result
 *
 */
public class NetstatDurations implements EQNetstatResults
{
    /**
     * total emergency service duration in milliseconds
     */
    public long emergencyDurationInMilliseconds=0;

    /**
     * total home network duration in milliseconds
     */
    public long homeNetworkDurationInMilliseconds=0;

    /**
     * total roaming duration in milliseconds
     */
    public long roamingDurationInMilliseconds=0;

    /**
     * total service duration in milliseconds
     */
    public long totalDurationInMilliseconds=0;

    /*
     * (non-Javadoc)
     *
     * @see com.v3d.equalcore.external.manager.result.data.cube.EQNetstatResults#getEmergencyDurationInMilliseconds()
     */
    @Override
    public long getEmergencyDurationInMilliseconds()
    {
        // All four fields are public and start at 0, so a result that was never filled in reports
        // zero durations, and each getter returns whatever was last assigned.
        return emergencyDurationInMilliseconds;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.v3d.equalcore.external.manager.result.data.cube.EQNetstatResults#getHomeNetworkDurationInMilliseconds()
     */
    @Override
    public long getHomeNetworkDurationInMilliseconds()
    {
        return homeNetworkDurationInMilliseconds;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.v3d.equalcore.external.manager.result.data.cube.EQNetstatResults#getRoamingDurationInMilliseconds()
     */
    @Override
    public long getRoamingDurationInMilliseconds()
    {
        return roamingDurationInMilliseconds;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.v3d.equalcore.external.manager.result.data.cube.EQNetstatResults#getTotalDurationInMilliseconds()
     */
    @Override
    public long getTotalDurationInMilliseconds()
    {
        // Returned as stored; nothing in this class keeps it equal to the sum of the emergency,
        // home and roaming durations.
        return totalDurationInMilliseconds;
    }
}
