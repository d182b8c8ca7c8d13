/*
 * Holds the usage of one application over one time span: package and display identity, network
 * generation, roaming, launch count, use duration and a six-slot duration histogram, all fixed at
 * construction. UsageBucketBuilder.toBucket fills it from an ApplicationSession, and
 * UsageChangedEventMapper copies it into an EQUsagePerApplicationChanged. getStartTime and
 * getEndTime satisfy EventHistory.TimedEntry from the begin and end timestamps, and the other
 * getters return the public final fields unchanged.
 */
package com.v3d.equalcore.internal.provider.impl.applications.usage.bucket;

import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.internal.provider.EventHistory;
import com.v3d.equalcore.internal.utils.DateUtils;

import java.util.Locale;

public class ApplicationUsageBucket
    implements
    EventHistory.TimedEntry {

    public final String appName;
    public final String appVersion;
    public final long beginTimestamp;
    public final EQNetworkGeneration networkGeneration;
    public final long endTimestamp;
    /**
     * Set by toBucket to 1 when the session was opened by a start event and to 0 otherwise, so one
     * bucket counts at most one launch.
     */
    public final int launches;
    public final String packageName;
    public final int roaming;
    public final String subscriberId;
    /**
     * End timestamp minus begin timestamp, narrowed to int by toBucket. The histogram thresholds
     * in UsageBucketBuilder treat timestamps as milliseconds.
     */
    public final int useDuration;
    /**
     * Six counters matching the ranges of UsageBucketBuilder.durationHistogram.
     */
    public final int[] durationHistogram;


    public ApplicationUsageBucket(String packageName,
                                  String appName,
                                  String appVersion,
                                  int roaming,
                                  EQNetworkGeneration techno,
                                  long beginTimeStamp,
                                  long endTimeStamp,
                                  int launches,
                                  int useDuration,
                                  int[] histogram,
                                  String subscriberId) {

        this.packageName = packageName;
        this.appName = appName;
        this.appVersion = appVersion;
        this.endTimestamp = endTimeStamp;
        this.roaming = roaming;
        this.networkGeneration = techno;
        this.beginTimestamp = beginTimeStamp;
        this.launches = launches;
        this.useDuration = useDuration;
        // The array reference is stored as given, and getDurationHistogram returns that same
        // reference, so a change made through either one is seen by every holder.
        this.durationHistogram = histogram;
        this.subscriberId = subscriberId;
    }


    @Override
    public long getStartTime() {
        return beginTimestamp;
    }

    @Override
    public long getEndTime() {
        return endTimestamp;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public EQNetworkGeneration getNetworkGeneration() {
        return networkGeneration;
    }

    public int getLaunches() {
        return launches;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getRoaming() {
        return roaming;
    }

    public String getSubscriberId() {
        return subscriberId;
    }

    public int[] getDurationHistogram() {
        return durationHistogram;
    }

    public int getUseDuration() {
        return useDuration;
    }

    @Override
    public String toString() {
        // Timestamps are rendered through DateUtils with the French locale, and the duration
        // histogram is left out.
        return "ApplicationUsageBucket{" +
                "mPackageName='" + packageName + '\'' +
                ", mAppName='" + appName + '\'' +
                ", mAppVersion='" + appVersion + '\'' +
                ", mRoaming=" + roaming +
                ", mGeneration=" + networkGeneration +
                ", mBeginTimeStamp=" + DateUtils.formatTimestamp(beginTimestamp, Locale.FRENCH) +
                ", mEndTimeStamp=" + DateUtils.formatTimestamp(endTimestamp, Locale.FRENCH) +
                ", mLaunches=" + launches +
                ", mUseDuration=" + useDuration +
                ", mSubscriberId=" + subscriberId +
                '}';
    }
}
