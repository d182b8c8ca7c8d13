/*
 * Accumulates one application's byte usage: WiFi goes into its own counter and mobile traffic into
 * sums keyed by a netstate number, while every add also grows a running total. The getters read
 * keys 1 and 2 as mobile and roaming and return 0 for a key that was never added.
 */
package com.v3d.equalcore.external.manager.applicationstatistics;

import java.util.HashMap;

/**
 * Item which hold an application data usage
 * Netstate keys: 1 is mobile, 2 is roaming
 */
public class ApplicationDataUsageItem
{
    public long                                 mWifi;
    public long                                 mDataUsageTotal;
    public final HashMap<Integer, Long>         mDataUsageMobileAndRoaming;

    public ApplicationDataUsageItem()
    {
        super();

        mWifi = 0;
        mDataUsageTotal = 0;
        mDataUsageMobileAndRoaming = new HashMap<Integer, Long>();
    }

    /**
     * Adds to the netstate's existing sum, starting from 0 on first use. For example, adding 100
     * and then 50 for key 1 leaves 150 there and adds 150 to the total. Any key counts toward the
     * total, even keys other than 1 and 2.
     */
    public void addMobileUsageForNetstate(final int pNetstate, final long pDataUsage)
    {
        Long valu = mDataUsageMobileAndRoaming.get(pNetstate);

        if (valu == null)
        {
            valu = 0L;
        }

        mDataUsageMobileAndRoaming.put(pNetstate, valu + pDataUsage);

        mDataUsageTotal += pDataUsage;
    }

    public void addWifi(final long pDataUsage)
    {
        mWifi += pDataUsage;
        mDataUsageTotal += pDataUsage;
    }

    /**
     * @return the mobile
     */
    public long getMobile()
    {
        Object obj = mDataUsageMobileAndRoaming.get(1);

        if (obj == null)
        {
            return 0;
        }

        return (Long) obj;
    }

    /**
     * @return the roaming
     */
    public long getRoaming()
    {
        Object obj = mDataUsageMobileAndRoaming.get(2);

        if (obj == null)
        {
            return 0;
        }

        return (Long) obj;
    }

    /**
     * @return the total
     */
    public long getTotal()
    {
        return mDataUsageTotal;
    }

    /**
     * @return the wiFi
     */
    public long getWiFi()
    {
        return mWifi;
    }
}
