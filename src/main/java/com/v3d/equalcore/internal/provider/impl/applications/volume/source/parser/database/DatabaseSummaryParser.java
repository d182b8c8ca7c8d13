/*
 * Builds a data-volume Snapshot for one subscriber and time window from Android's
 * NetworkStatsManager. createSummary floors the begin time to a 2-hour boundary, then gathers
 * device-wide totals for mobile (type 0) and Wi-Fi (type 1) plus per-uid buckets for both types.
 * Bucket state, roaming and network type go through the inherited mappers, so any value outside
 * their known set is stored as -1. Each per-network query also passes its buckets to summaryBuffer
 * and flushes it afterwards.
 */
package com.v3d.equalcore.internal.provider.impl.applications.volume.source.parser.database;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.os.Build;
import android.os.RemoteException;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.provider.impl.applications.volume.SubscriptionIdResolver;
import com.v3d.equalcore.internal.provider.impl.applications.volume.snapshot.SnapshotRequest;
import com.v3d.equalcore.internal.provider.impl.applications.volume.snapshot.data.ApplicationVolume;
import com.v3d.equalcore.internal.provider.impl.applications.volume.snapshot.data.GlobalData;
import com.v3d.equalcore.internal.provider.impl.applications.volume.snapshot.data.Snapshot;
import com.v3d.equalcore.internal.provider.impl.applications.volume.source.application.loader.model.ApplicationInfo;
import com.v3d.equalcore.internal.utils.DateUtils;

import java.util.ArrayList;

/**
 * Snapshot parser based on the usage of the NetworkStatsManager.
 * <p>
 * This parser uses the NetworkStats APIs to compute the data volume Snapshot data.
 * <p>
 */
public class DatabaseSummaryParser extends BaseSummaryParser
{

    /**
     * Usage stats manager (from the Android operative system).
     */
    public final NetworkStatsManager statsManager;

    /**
     * One buffer is shared by every querySummaries call and is flushed at the end of each call.
     */
    public final NetworkStatsBuffer summaryBuffer = new NetworkStatsBuffer("NetworkStats");


    /**
     * Construction de l'objet.
     */
    public DatabaseSummaryParser(NetworkStatsManager manager, SubscriptionIdResolver subscriptionIdResolver)
    {
        statsManager = manager;
    }

    /**
     * Fetches the device summary.
     */
    public static GlobalData fetchDeviceSummary(DatabaseSummaryParser source, int nwType, String id, int subscriptionID, long start, long end) throws RemoteException
    {
        // Static delegate to the private device query, used by the anonymous list initializer
        // below.
        return source.querySummaryForDevice(nwType, id, subscriptionID, start, end);
    }


    /**
     * Loads the AMOUNT OF DATA metrics.
     */
    private ArrayList<GlobalData> loadDeviceSummaries(final String pSubscriberId, final int pSubscriptionId, long pBeginDateInMillis, final long pEndDateInMillis) throws RemoteException
    {

        // Align the begin date on the sampling period (2 hours)
        long start = DateUtils.floorToMultiple(pBeginDateInMillis, 7200000L);
        long end = DateUtils.ceilToMultiple(pBeginDateInMillis, 7200000L);
        // These two queries are only logged; the returned list is filled by separate queries that
        // use the caller's begin and end times.
        EQLog.v("V3D-APP-STATS", querySummaryForDevice(0, pSubscriberId, pSubscriptionId, start, end).toString());
        EQLog.v("V3D-APP-STATS", querySummaryForDevice(1, pSubscriberId, pSubscriptionId, start, end).toString());

        return new ArrayList<GlobalData>()
        {{
                // The order is fixed: index 0 holds the mobile totals and index 1 the Wi-Fi
                // totals.
                add(fetchDeviceSummary(DatabaseSummaryParser.this, 0, pSubscriberId, pSubscriptionId, pBeginDateInMillis, pEndDateInMillis));
                add(fetchDeviceSummary(DatabaseSummaryParser.this, 1, pSubscriberId, pSubscriptionId, pBeginDateInMillis, pEndDateInMillis));
            }
        };
    }


    /**
     * Loads the Snapshot collection data.
     */
    @Override
    public Snapshot parse(SnapshotRequest request) throws Exception
    {
        return createSummary(request.getApplications(), request.getSubscriberId(), request.getParsingMethod(), request.getBeginTime(), request.getEndTime());
    }

    @Override
    public int getParsingMethod()
    {
        // Fixed identifier of this parser, stored as the first value of each Snapshot built here.
        return 3;
    }

    /**
     * Creates a DataSummary instance.
     */
    public Snapshot createSummary(ArrayList<ApplicationInfo> pApplicationInfo, String pSubscriberId, int pSubscriptionId, long pCollectionDateInMillis, long pEndDateInMillis) throws RemoteException
    {

        // For example, a begin time of 10:45 floors to 10:00 on the 2-hour grid, so both device
        // and per-app queries start at 10:00, while the Snapshot still records the unaligned
        // 10:45.
        long alignedBeginDate = DateUtils.floorToMultiple(pCollectionDateInMillis, 7200000L);
        return new Snapshot(getParsingMethod(), pSubscriberId, pSubscriptionId, pCollectionDateInMillis, pEndDateInMillis, loadDeviceSummaries(pSubscriberId, pSubscriptionId, alignedBeginDate, pEndDateInMillis), loadSummaries(pSubscriberId, pSubscriptionId, alignedBeginDate, pEndDateInMillis), pApplicationInfo);
    }

    /**
     * Return a new NetWorkStats Bucket
     *
     * @return a new NetWorkStats Bucket
     */
    public NetworkStats.Bucket newBucket()
    {
        // Public factory for the single bucket that getNextBucket refills on each loop pass.
        return new NetworkStats.Bucket();
    }

    /**
     * Query the overall statistics for a device.
     */
    private GlobalData querySummaryForDevice(int networkType, String subscriberId, int subscriptionID, long start, long end) throws RemoteException
    {
        NetworkStats.Bucket bucket = statsManager.querySummaryForDevice(networkType, subscriberId, start, end);
        // Bucket.getRoaming exists only from API 24 (N), so on older releases roaming stays -1.
        int roaming = -1;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            roaming = mapRoaming(bucket.getRoaming());

        return new GlobalData(subscriberId, subscriptionID, bucket.getStartTimeStamp(), bucket.getEndTimeStamp(), mapState(bucket.getState()), mapNetworkType(networkType), roaming, bucket.getRxBytes(), bucket.getTxBytes());
    }

    /**
     * Loads the summaries for the mobile and Wi-Fi networks.
     */
    private ArrayList<ApplicationVolume> loadSummaries(final String pSubscriberId, final int pSubscriptionId, final long pBeginDateInMillis, final long pEndDateInMillis) throws RemoteException
    {

        return new ArrayList<ApplicationVolume>()
        {{
                // Mobile buckets come first, then Wi-Fi, in one flat list; each entry carries its
                // own network type.
                addAll(querySummaries(0, pSubscriberId, pSubscriptionId, pBeginDateInMillis, pEndDateInMillis));
                addAll(querySummaries(1, pSubscriberId, pSubscriptionId, pBeginDateInMillis, pEndDateInMillis));
            }
        };
    }

    /**
     * Query the summary statistics of a network type.
     */
    public ArrayList<ApplicationVolume> querySummaries(int networkType, String subscriberId, int pSubscriptionID, long start, long end) throws RemoteException
    {
        ArrayList<ApplicationVolume> summaries = new ArrayList<>();

        NetworkStats stats = statsManager.querySummary(networkType, subscriberId, start, end);
        NetworkStats.Bucket bucket = newBucket();
        while(stats.hasNextBucket())
        {
            // The same bucket object is overwritten on every pass, so its values are copied into a
            // new ApplicationVolume before the next read.
            stats.getNextBucket(bucket);
            summaryBuffer.recordBucket(bucket, networkType, subscriberId);

            // map the Android bucket API to the chart bucket API.
            int roaming = -1;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                roaming = mapRoaming(bucket.getRoaming());

            summaries.add(new ApplicationVolume(subscriberId, pSubscriptionID, bucket.getStartTimeStamp(), bucket.getEndTimeStamp(), bucket.getUid(), mapState(bucket.getState()), mapNetworkType(networkType), roaming, bucket.getRxBytes(), bucket.getTxBytes()));

        }
        stats.close();
        // Flushing after close ties the buffer's output to exactly this network type's query.
        summaryBuffer.flush();

        return summaries;
    }


}
