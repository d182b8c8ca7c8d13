package com.v3d.equalcore.external.manager.applicationstatistics;

import java.util.Date;
import java.util.HashMap;

/**
 * Volume stats history, map between date and volume statistics date
 */
public class ApplicationsDataUsage
{
    /**
     * History of volume stats
     */
    public final HashMap<Date, ApplicationDataUsageItem>       mVolumeHistory;

    //
    // Values watcher
    //

    public long                     mDataUsageWiFiTotal;
    /**
     * Mobile and roaming are kept apart; addMobileUsage picks one by network type.
     */
    public long                     mDataUsageMobileTotal;
    public long                     mDataUsageRoamingTotal;

    /**
     * Default constructor
     */
    public ApplicationsDataUsage()
    {
        super();

        // creates history map
        mVolumeHistory = new HashMap<Date, ApplicationDataUsageItem>();
        mDataUsageWiFiTotal = 0;
        mDataUsageMobileTotal = 0;
        mDataUsageRoamingTotal = 0;
    }

    /**
     * Constructor with volume stats history map
     *
     * @param pVolumeHistory The history of volume stats per date
     */
    public ApplicationsDataUsage(final HashMap<Date, ApplicationDataUsageItem> pVolumeHistory)
    {
        // The map is kept as given, not copied. The three totals start at zero from Java field
        // defaults.
        super();
        // set volume stats history map
        mVolumeHistory = pVolumeHistory;
    }

    /**
     * Add mobile bytes
     *
     * @param pDataUsageMobile bytes amount
     */
    private void addMobileBytes(final long pDataUsageMobile)
    {
        mDataUsageMobileTotal += pDataUsageMobile;
    }

    /**
     * Add roaming bytes
     *
     * @param pDataUsageRoaming bytes amount
     */
    private void addRoamingBytes(final long pDataUsageRoaming)
    {
        mDataUsageRoamingTotal += pDataUsageRoaming;
    }

    /**
     * Add mobile or roaming bytes
     *
     * @param pNetworkType 1 for mobile, 2 for roaming
     * @param pBytes bytes amount
     */
    public void addMobileUsage(final int pNetworkType, final long pBytes)
    {
        // Network types other than 1 and 2 are dropped without changing any total.
        switch (pNetworkType)
        {
            case 1:
            {
                addMobileBytes(pBytes);
                break;
            }
            case 2:
            {
                addRoamingBytes(pBytes);
                break;
            }
        }
    }

    /**
     * Add wifi bytes
     *
     * @param pDataUsageWiFi bytes amount
     */
    public void addWifiBytes(final long pDataUsageWiFi)
    {
        mDataUsageWiFiTotal += pDataUsageWiFi;
    }

    /**
     * @return the dataUsageMobileTotal
     */
    public long getDataUsageMobileTotal()
    {
        return mDataUsageMobileTotal;
    }

    /**
     * @return the dataUsageRoamingTotal
     */
    public long getDataUsageRoamingTotal()
    {
        return mDataUsageRoamingTotal;
    }

    /**
     * @return the dataUsageTotal
     */
    public long getDataUsageTotal()
    {
        // Sums the three running totals only, not mVolumeHistory; e.g. mobile 100, roaming 20 and
        // WiFi 300 give 420.
        return mDataUsageRoamingTotal + mDataUsageMobileTotal + mDataUsageWiFiTotal;
    }

    /**
     * @return the dataUsageWiFiTotal
     */
    public long getDataUsageWiFiTotal()
    {
        return mDataUsageWiFiTotal;
    }

    /**
     * Return all volume stats history
     *
     * @return volume stats history map
     */
    public HashMap<Date, ApplicationDataUsageItem> getVolumeHistory()
    {
        // Returns the live map, so changes made by callers are seen by this object.
        return mVolumeHistory;
    }
}
