/*
 * Immutable read-side record of one application statistics row, filled entirely through the
 * constructor and read through EQApplicationStatisticsData getters plus a few extra accessors.
 * Most getters return a stored field unchanged. A few derive their value: volumes add background
 * and foreground bytes, average throughputs pass activity volume and activity time to
 * NumberFormatUtils.computeBitrateValue, and duration subtracts the two timestamps. The
 * constructor stores array arguments by reference, and the getters return them the same way, so
 * the caller and the model share them.
 */
package com.v3d.equalcore.internal.services.application.statistics.cube.read;

import com.v3d.equalcore.external.manager.result.data.full.EQApplicationStatisticsData;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.internal.cube.Criteria;
import com.v3d.equalcore.internal.utils.NumberFormatUtils;

import java.util.Arrays;

/**
 * Model to contain the application statistics information.
 */
public class ApplicationStatisticsCubeModel implements Criteria, EQApplicationStatisticsData {

    /**
     * The used method to parse this entry.
     */
    public final int parsingMethod;

    /**
     * The package name of the application.
     */
    public final String packageName;

    /**
     * The application name.
     */
    public final String appName;

    /**
     * The application version.
     */
    public final String appVersion;

    /**
     * The roaming status.
     */
    public final int roaming;

    /**
     * The network generation.
     */
    public final EQNetworkGeneration generation;

    /**
     * Getter of the beginning date.
     */
    public final long beginTimestamp;

    /**
     * Getter of the end date.
     */
    public final long endTimestamp;

    /**
     * The subscriber identifier.
     */
    public final String subscriberId;

    /**
     * The related subscription identifier.
     */
    public final int subscriptionId;

    /**
     * Getter of the downloaded background bytes value.
     */
    public final long downloadedBackgroundBytes;

    /**
     * Getter of the uploaded background bytes value.
     */
    public final long uploadedBackgroundBytes;

    /**
     * Getter of the downloaded foreground bytes value.
     */
    public final long downloadedForegroundBytes;

    /**
     * Getter of the uploaded foreground bytes value.
     */
    public final long uploadedForegroundBytes;

    /**
     * Getter of the application running duration.
     */
    public final int usageDuration;

    /**
     * Getter of the Launch count.
     */
    public final int launches;

    /**
     * The distribution of usage duration in slots.
     */
    public final int[] usagePercentile;

    /**
     *
     * Getter of the download activity time
     */
    public final int downloadActivityTime;

    /**
     * Getter of the upload activity time
     */
    public final int uploadActivityTime;

    /**
     * Getter of the upload activity volume
     */
    public final long uploadActivityVolume;

    /**
     * Getter of the download activity volume
     */
    public final long downloadActivityVolume;

    /**
     * Download bytes consumed while the screen is on.
     */
    public final long downloadScreenOnVolume;

    /**
     * Upload bytes consumed while the screen is on.
     */
    public final long uploadScreenOnVolume;

    /**
     * Getter of the max download throughput achieved for the period.
     */
    public final double maxDownloadThroughputKbps;

    /**
     * Getter of the max upload throughput achieved for the period.
     */
    public final double maxUploadThroughputKbps;

    /**
     * Download throughput distribution percentiles.
     */
    public final int[] downloadPercentile;

    /**
     * Upload throughput distribution percentiles.
     */
    public final int[] uploadPercentile;


    /**
     * Arguments are positional and many neighbours have the same type, so a swap compiles
     * silently. Note that downloadActivityVolume comes before uploadActivityVolume here, while the
     * fields declare the upload volume first. No argument is checked, so null strings, a null
     * generation and null arrays are stored as given.
     */
    public ApplicationStatisticsCubeModel(int parsingMethod, String packageName, String appName, String appVersion, int roaming,
                                          EQNetworkGeneration generation, long beginTimestamp, long endTimestamp,
                                          String subscriberId, int subscriptionId, long downloadedBackgroundBytes,
                                          long uploadedBackgroundBytes, long downloadedForegroundBytes, long uploadedForegroundBytes,
                                          int usageDuration, int launches, int[] usagePercentile, int downloadActivityTime,
                                          int  uploadActivityTime, long downloadActivityVolume, long uploadActivityVolume,
                                          long downloadScreenOnVolume, long uploadScreenOnVolume,
                                          double maxDownloadThroughputKbps, double maxUploadThroughputKbps,
                                          int[] downloadPercentile, int[] uploadPercentile){
        this.parsingMethod = parsingMethod;
        this.packageName = packageName;
        this.appName = appName;
        this.appVersion = appVersion;
        this.roaming = roaming;
        this.generation = generation;
        this.beginTimestamp = beginTimestamp;
        this.endTimestamp = endTimestamp;
        this.subscriberId = subscriberId;
        this.subscriptionId = subscriptionId;
        this.downloadedBackgroundBytes = downloadedBackgroundBytes;
        this.uploadedBackgroundBytes = uploadedBackgroundBytes;
        this.downloadedForegroundBytes = downloadedForegroundBytes;
        this.uploadedForegroundBytes = uploadedForegroundBytes;
        this.usageDuration = usageDuration;
        this.launches = launches;
        // Stored without a copy, so later changes to the caller's array show through
        // getUsagePercentile and toString.
        this.usagePercentile = usagePercentile;
        this.downloadActivityTime = downloadActivityTime;
        this.uploadActivityTime = uploadActivityTime;
        this.downloadActivityVolume = downloadActivityVolume;
        this.uploadActivityVolume = uploadActivityVolume;
        this.downloadScreenOnVolume = downloadScreenOnVolume;
        this.uploadScreenOnVolume = uploadScreenOnVolume;
        this.maxDownloadThroughputKbps = maxDownloadThroughputKbps;
        this.maxUploadThroughputKbps = maxUploadThroughputKbps;
        this.downloadPercentile = downloadPercentile;
        this.uploadPercentile = uploadPercentile;
    }

    @Override
    public String getApplicationPackageName() {
        return packageName;
    }

    @Override
    public String getApplicationName() {
        return appName;
    }

    @Override
    public String getApplicationVersion() {
        return appVersion;
    }

    @Override
    public EQNetworkGeneration getTechnologyNetwork() {
        return generation;
    }

    @Override
    public int getRoaming() {
        return roaming;
    }

    @Override
    public long getDate() {
        // The date is the begin timestamp. The end timestamp is reachable only through
        // getEndTimestamp and getDuration.
        return beginTimestamp;
    }

    @Override
    public long getTotalUseDuration() {
        // The int duration is widened to long, so the value is unchanged.
        return usageDuration;
    }

    @Override
    public int getLaunches() {
        return launches;
    }

    @Override
    public long getTotalVolume() {
        // Sums exactly the four background and foreground byte counters through the two getters
        // below. Screen-on and activity volumes are not included. For example, upload 100+200 and
        // download 300+400 give 1000.
        return getUploadVolume() + getDownloadVolume();
    }

    @Override
    public long getUploadVolumeInScreenOn() {
        // The screen-on volume is its own stored counter and is not derived from the background or
        // foreground bytes.
        return uploadScreenOnVolume;
    }

    @Override
    public long getUploadVolumeInBackground() {
        return uploadedBackgroundBytes;
    }

    @Override
    public long getUploadVolumeInForeground() {
        return uploadedForegroundBytes;
    }

    @Override
    public long getUploadVolume() {
        // Background plus foreground upload bytes. For example, 100 and 200 give 300.
        return uploadedBackgroundBytes + uploadedForegroundBytes;
    }

    @Override
    public int getDownloadActivityTime() {
        return downloadActivityTime;
    }

    @Override
    public float getDownloadAverageThroughput() {
        // The average is computed from the download activity volume and the download activity
        // time, not from getDownloadVolume. Both values are boxed to Long, and the double result
        // is narrowed to float. What a zero activity time yields is decided by
        // computeBitrateValue.
        return Double.valueOf(NumberFormatUtils.computeBitrateValue(Long.valueOf(downloadActivityVolume), Long.valueOf(downloadActivityTime))).floatValue();
    }

    @Override
    public float getDownloadMaximumThroughput() {
        // The stored Kbps double is narrowed to float, which keeps about seven significant digits.
        return Double.valueOf(maxDownloadThroughputKbps).floatValue();
    }

    @Override
    public long getDownloadVolumeInScreenOn() {
        return downloadScreenOnVolume;
    }

    @Override
    public long getDownloadVolumeInBackground() {
        return downloadedBackgroundBytes;
    }

    @Override
    public long getDownloadVolumeInForeground() {
        return downloadedForegroundBytes;
    }

    @Override
    public long getDownloadVolume() {
        // Background plus foreground download bytes. This is the download half of getTotalVolume.
        return downloadedBackgroundBytes + downloadedForegroundBytes;
    }

    @Override
    public int getUploadActivityTime() { return uploadActivityTime; }

    @Override
    public float getUploadAverageThroughput() {
        // Same derivation as the download average, but it uses the upload activity volume and
        // time.
        return Double.valueOf(NumberFormatUtils.computeBitrateValue(Long.valueOf(uploadActivityVolume), Long.valueOf(uploadActivityTime))).floatValue();
    }

    @Override
    public float getUploadMaximumThroughput() {
        return Double.valueOf(maxUploadThroughputKbps).floatValue();
    }

    @Override
    public long getActivityTime() {
        // Returns only the download activity time, widened to long. The upload activity time is
        // not added in.
        return downloadActivityTime;
    }

    /**
     * This accessor and those below carry no override annotation. They expose fields for code that
     * holds this concrete type.
     */
    public String getSubscriberId() {
        return subscriberId;
    }

    public int getSubscriptionId() {
        return subscriptionId;
    }


    /**
     * Duration of the session.
     */
    public long getDuration() {
        // Elapsed time in the timestamps' own unit. For example, a begin of 1000 and an end of
        // 61000 give 60000. The result is negative if the end precedes the begin.
        return endTimestamp - beginTimestamp;
    }

    /**
     * End timestamp of the session.
     */
    public long getEndTimestamp() {
        return endTimestamp;
    }

    public int getParsingMethod() {
        return parsingMethod;
    }

    public int[] getUsagePercentile() {
        // Returns the stored array itself, so writing into it changes this model. The same holds
        // for the percentile getters below.
        return usagePercentile;
    }

    public long getDownloadActivityVolume() {
        return downloadActivityVolume;
    }

    public long getUploadActivityVolume() {
        return uploadActivityVolume;
    }

    public int[] getDownloadPercentile() {
        return downloadPercentile;
    }

    public long getDownloadScreenOnVolume() {
        return downloadScreenOnVolume;
    }

    public int[] getUploadPercentile() {
        return uploadPercentile;
    }

    public long getUploadScreenOnVolume() {
        return uploadScreenOnVolume;
    }



    @Override
    public String toString() {
        // The labels use m-prefixed names that differ from the field names. The end timestamp, the
        // activity times and volumes, and the screen-on volumes are not printed. Arrays.toString
        // prints the array contents, or "null" for a null array.
        return "ApplicationStatisticsCubeModel{" +
                "mParserMethod=" + parsingMethod +
                ", mPackageName='" + packageName + '\'' +
                ", mAppName='" + appName + '\'' +
                ", mAppVersion='" + appVersion + '\'' +
                ", mRoaming=" + roaming +
                ", mGeneration=" + generation +
                ", mSubscriberId=" + subscriberId +
                ", mSubscriptionId=" + subscriptionId +
                ", mBeginTimeStamp=" + beginTimestamp +
                ", mDownloadedBackgroundBytes=" + downloadedBackgroundBytes +
                ", mUploadedBackgroundBytes=" + uploadedBackgroundBytes +
                ", mDownloadedForegroundBytes=" + downloadedForegroundBytes +
                ", mUploadedForegroundBytes=" + uploadedForegroundBytes +
                ", mUsageDuration=" + usageDuration +
                ", mLaunches=" + launches +
                ", mUsagePercentile=" + Arrays.toString(usagePercentile) +
                ", mMaxThroughputDlInKbps=" + maxDownloadThroughputKbps +
                ", mMaxThroughputUlInKbps=" + maxUploadThroughputKbps +
                ", mDownloadPercentile=" + Arrays.toString(downloadPercentile) +
                ", mUploadPercentile=" + Arrays.toString(uploadPercentile) +
                '}';
    }
}
