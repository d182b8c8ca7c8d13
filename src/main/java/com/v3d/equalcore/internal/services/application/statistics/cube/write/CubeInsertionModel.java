/*
 * Write-side record of one application statistics entry, normally built with the nested Builder
 * from one of four source types. The Builder starts from defaults: parsingMethod -1, zero volumes
 * and durations, a six-slot usage histogram and nine-slot throughput percentiles. Each from*
 * method overwrites only the fields its source carries, and build() passes every builder field to
 * the constructor. The subscriber id is fixed when the Builder is created and is never changed by
 * the from* methods.
 */
package com.v3d.equalcore.internal.services.application.statistics.cube.write;

import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.internal.cube.Criteria;
import com.v3d.equalcore.internal.provider.events.EQUsagePerApplicationChanged;
import com.v3d.equalcore.internal.provider.events.EQVolumePerApplicationChanged;
import com.v3d.equalcore.internal.provider.impl.applications.usage.bucket.ApplicationUsageBucket;
import com.v3d.equalcore.internal.provider.impl.applications.volume.cube.bucket.ApplicationVolumeBucketRecord;
import com.v3d.equalcore.internal.utils.DateUtils;

import java.util.Arrays;
import java.util.Locale;

/**
 * Model to contain the application statistics information.
 */
public class CubeInsertionModel implements Criteria {

    /**
     * The used method to parse this entry.
     */
    public final int mParsingMethod;

    /**
     * The package name of the application.
     */
    public final String mPackageName;

    /**
     * The application name.
     */
    public final String mAppName;

    /**
     * The application version.
     */
    public final String mAppVersion;

    /**
     * The state of the value.
     */
    public final int mState;

    /**
     * The roaming status.
     */
    public final int mRoaming;

    /**
     * The network generation.
     */
    public final EQNetworkGeneration mGeneration;

    /**
     * Getter of the beginning date.
     */
    public final long mBeginTimestamp;

    /**
     * Getter of the end date.
     */
    public final long mEndTimestamp;

    /**
     * Getter of the downloaded bytes value.
     */
    public final long mDownloadedBytes;

    /**
     * Getter of the uploaded bytes value.
     */
    public final long mUploadedBytes;

    /**
     * Getter of the application running duration.
     */
    public final int mUseDuration;

    /**
     * Getter of the Launch count.
     */
    public final int mLaunches;

    /**
     * The distribution of usage duration in slots.
     */
    public final int[] mUsagePercentile;

    /**
     * The data activity state for the period.
     */
    public final boolean mDataActivity;

    /**
     * Screen activity at the moment of the record.
     */
    public final boolean mScreenOn;

    /**
     * Getter of the upload activity time in milliseconds
     */
    public final long mUploadDataActivityTimeInMillis;

    /**
     * Getter of the download activity time in milliseconds
     */
    public final long mDownloadDataActivityTimeInMillis;

    /**
     * Getter of the max download throughput achieved for the period.
     */
    public final double mMaxThroughputDlInKbps;

    /**
     * Getter of the max upload throughput achieved for the period.
     */
    public final double mMaxThroughputUlInKbps;

    /**
     * Download throughput distribution percentiles.
     */
    public final int[] downloadPercentile;

    /**
     * Upload throughput distribution percentiles.
     */
    public final int[] uploadPercentile;

    /**
     * The subscriber identifier.
     */
    public final String subscriberId;

    /**
     * The subscription unique identifier for this record.
     */
    public final Integer subscriptionId;

    /**
     * Arguments are positional and several neighbours share a type: note the upload activity time
     * comes before the download one. The subscription id is an Integer and can be null, which
     * happens when the builder path never sets it. Arrays are stored by reference.
     */
    public CubeInsertionModel(int parsingMethod, String packageName, String appName, String appVersion, int state,
                               int roaming, EQNetworkGeneration generation, long startDate, long endDate, long downloadedBytes, long uploadedBytes,
                               int useDuration, int launches, int[] usagePercentile, boolean dataActivity, boolean screenOn,
                               long uploadActivityTimeInMillis, long downloadActivityTimeInMillis, double maxThroughputDlInKbps, double maxThroughputUlInKbps,
                               int[] downloadPercentile, int[] uploadPercentile, String subscriberId, Integer subscriptionId){
        mParsingMethod = parsingMethod;
        mPackageName = packageName;
        mAppName = appName;
        mAppVersion = appVersion;
        mState = state;
        mRoaming = roaming;
        mGeneration = generation;
        mBeginTimestamp = startDate;
        mEndTimestamp = endDate;
        mDownloadedBytes = downloadedBytes;
        mUploadedBytes = uploadedBytes;
        mUseDuration = useDuration;
        mLaunches = launches;
        mUsagePercentile = usagePercentile;
        mDataActivity = dataActivity;
        mScreenOn = screenOn;
        mUploadDataActivityTimeInMillis = uploadActivityTimeInMillis;
        mDownloadDataActivityTimeInMillis = downloadActivityTimeInMillis;
        mMaxThroughputDlInKbps = maxThroughputDlInKbps;
        mMaxThroughputUlInKbps = maxThroughputUlInKbps;
        this.downloadPercentile = downloadPercentile;
        this.uploadPercentile = uploadPercentile;
        this.subscriberId = subscriberId;
        this.subscriptionId = subscriptionId;
    }

    public int getState() {
        return mState;
    }

    public EQNetworkGeneration getGeneration() {
        return mGeneration;
    }

    public int getRoaming(){
        return mRoaming;
    }

    /**
     * Only fromUsageRecord sets this. Every other path leaves it false.
     */
    public boolean isScreenOn() { return mScreenOn; }

    public String getAppVersion() {
        return mAppVersion;
    }

    public String getAppName() {
        return mAppName;
    }

    public String getPackageName(){
        return mPackageName;
    }

    public int getParsingMethod() {
        return mParsingMethod;
    }

    public long getBeginTimestamp() {
        return mBeginTimestamp;
    }

    public long getEndTimestamp() {
        return mEndTimestamp;
    }

    public long getDownloadedBytes() {
        return mDownloadedBytes;
    }

    public long getUploadedBytes() { return mUploadedBytes; }

    public int getUseDuration() {
        return mUseDuration;
    }

    public int getLaunches() {
        return mLaunches;
    }

    public int[] getUsagePercentile() {
        return mUsagePercentile;
    }

    /**
     * True only when the source record's data activity code equalled 2. Every other path leaves it
     * false.
     */
    public boolean hasDataActivity() {
        return mDataActivity;
    }

    public long getUploadDataActivityTimeInMillis() {
        return mUploadDataActivityTimeInMillis;
    }

    public long getDownloadDataActivityTimeInMillis() {
        return mDownloadDataActivityTimeInMillis;
    }

    public double getMaxThroughputDlInKbps() { return mMaxThroughputDlInKbps; }

    public double getMaxThroughputUlInKbps() {
        return mMaxThroughputUlInKbps;
    }

    public int[] getDownloadPercentile() {
        return downloadPercentile;
    }

    public int[] getUploadPercentile() {
        return uploadPercentile;
    }

    public String getSubscriberId() {
        return subscriberId;
    }

    public Integer getSubscriptionId() {
        return subscriptionId;
    }


    /**
     * Builder to create an instance of {@link CubeInsertionModel}.
     */
    public static final class Builder{

        /**
         * These fields have no initialiser, so they stay null or 0 unless a from* method or direct
         * assignment sets them. For example, fromUsageChange and fromUsageBucket leave
         * subscriptionId null.
         */
        public String packageName;
        public String appName;
        public String appVersion;
        public int state;
        public int roaming;
        public EQNetworkGeneration generation;
        public long beginTimestamp;
        public long endTimestamp;
        public Integer subscriptionId;

        // Optionals data source specific parameters
        public final String subscriberId;
        /**
         * Stays -1 for fromVolumeChange and fromUsageChange. fromUsageRecord copies the record's
         * value, and fromUsageBucket sets it to 3.
         */
        public int parsingMethod = -1;
        public long downloadedBytes = 0L;
        public long uploadedBytes = 0L;
        public int useDuration = 0;
        public int launches = 0;
        /**
         * This default has six zero slots. The usage paths replace it with the source's array,
         * whose length the source decides.
         */
        public int[] usagePercentile = new int[6];
        public boolean dataActivity = false;
        public boolean screenOn = false;
        public long uploadActivityTimeInMillis = 0L;
        public long downloadActivityTimeInMillis = 0L;
        public double maxThroughputDlInKbps = 0;
        public double maxThroughputUlInKbps = 0;
        /**
         * Nine zero slots by default. Only fromUsageRecord replaces both percentile arrays.
         */
        public int[] downloadPercentile = new int[9];
        public int[] uploadPercentile = new int[9];

        /**
         * The subscriber id is supplied once here. Every from* method leaves it alone, so the
         * mapper passes the source's own id.
         */
        public Builder(String subscriberId){
            this.subscriberId = subscriberId;
        }

        /**
         * Copies identity, state, roaming, generation, time range, both volumes and the
         * subscription id. Usage, histogram, activity and throughput fields keep their defaults.
         */
        public Builder fromVolumeChange(EQVolumePerApplicationChanged volumeChange){
            this.appVersion = volumeChange.getApplicationVersion();
            this.appName = volumeChange.getApplicationName();
            this.packageName = volumeChange.getPackageName();
            this.state = volumeChange.getState();
            this.roaming = volumeChange.getRoaming();
            this.generation = volumeChange.getGeneration();
            this.beginTimestamp = volumeChange.getBeginTimestampInMillis();
            this.endTimestamp = volumeChange.getEndTimestampInMillis();
            this.downloadedBytes = volumeChange.getDownloadVolume();
            this.uploadedBytes = volumeChange.getUploadVolume();
            this.subscriptionId = volumeChange.getSubscriptionId();
            return this;
        }

        /**
         * The state is forced to 2, and only the usage fields are taken. Volumes stay 0 and
         * subscriptionId stays null. Calling a second from* method on the same builder overwrites
         * only the fields that method sets, so the results merge.
         */
        public Builder fromUsageChange(EQUsagePerApplicationChanged usageChange){
            this.appVersion = usageChange.getApplicationVersion();
            this.appName = usageChange.getApplicationName();
            this.packageName = usageChange.getPackageName();
            this.state = 2;
            this.roaming = usageChange.getRoaming();
            this.generation = usageChange.getGeneration();
            this.beginTimestamp = usageChange.getBeginTimestampInMillis();
            this.endTimestamp = usageChange.getEndTimestampInMillis();
            this.useDuration = usageChange.getUseDuration();
            this.launches = usageChange.getLaunches();
            this.usagePercentile = usageChange.getUsagePercentile();
            return this;
        }

        /**
         * The most complete mapping: it copies volumes, throughputs, percentiles, activity times,
         * the screen state and the subscription id. It leaves useDuration, launches and the usage
         * histogram at their defaults.
         */
        public Builder fromUsageRecord(ApplicationVolumeBucketRecord bucketRecord){
            this.parsingMethod = bucketRecord.getParsingMethod();
            this.appVersion = bucketRecord.getAppVersion();
            this.appName = bucketRecord.getAppName();
            this.packageName = bucketRecord.getPackageName();
            this.state = bucketRecord.getState();
            this.roaming = bucketRecord.getRoaming();
            this.generation = bucketRecord.getGeneration();
            this.beginTimestamp = bucketRecord.getStartTime();
            this.endTimestamp = bucketRecord.getEndTime();
            this.downloadedBytes = bucketRecord.getDownloadedBytes();
            this.uploadedBytes = bucketRecord.getUploadedBytes();
            this.maxThroughputDlInKbps = bucketRecord.getMaxThroughputDlKbps();
            this.maxThroughputUlInKbps = bucketRecord.getMaxThroughputUlKbps();
            this.downloadPercentile = bucketRecord.getDownloadPercentiles();
            this.uploadPercentile = bucketRecord.getUploadPercentiles();
            // Converts the record's int code to a boolean. Only 2 gives true, so any other code,
            // including 0 or 1, gives false.
            this.dataActivity = bucketRecord.getDataActivity() == 2;
            this.screenOn = bucketRecord.isScreenOn();
            this.downloadActivityTimeInMillis = bucketRecord.getDownloadDataActivityTimeMillis();
            this.uploadActivityTimeInMillis = bucketRecord.getUploadDataActivityTimeMillis();
            this.subscriptionId = bucketRecord.getSubscriptionId();
            return this;
        }

        /**
         * Fixes the parsing method at 3 and the state at 2, and maps the bucket's duration
         * histogram into usagePercentile. Volumes stay 0.
         */
        public Builder fromUsageBucket(ApplicationUsageBucket usageBucket){
            this.appVersion = usageBucket.getAppVersion();
            this.appName = usageBucket.getAppName();
            this.packageName = usageBucket.getPackageName();
            this.state = 2;
            this.roaming = usageBucket.getRoaming();
            this.generation = usageBucket.getNetworkGeneration();
            this.beginTimestamp = usageBucket.getStartTime();
            this.endTimestamp = usageBucket.getEndTime();
            this.useDuration =  usageBucket.getUseDuration();
            this.launches = usageBucket.getLaunches();
            this.usagePercentile = usageBucket.getDurationHistogram();
            this.parsingMethod = 3;
            return this;
        }

        /**
         * Each call builds a new model that shares the builder's current arrays, including the
         * default ones. So two builds from one builder share array instances.
         */
        public CubeInsertionModel build(){
            return new CubeInsertionModel( this.parsingMethod, this.packageName, this.appName, this.appVersion, this.state,
                    this.roaming, this.generation, this.beginTimestamp, this.endTimestamp, this.downloadedBytes, this.uploadedBytes,
                    this.useDuration, this.launches, this.usagePercentile, this.dataActivity, this.screenOn, this.uploadActivityTimeInMillis,
                    this.downloadActivityTimeInMillis, this.maxThroughputDlInKbps, this.maxThroughputUlInKbps, this.downloadPercentile,
                    this.uploadPercentile, subscriberId, subscriptionId
            );
        }
    }

    @Override
    public String toString() {
        // Only the two timestamps are formatted, through DateUtils.formatTimestamp with the French
        // locale. Every other field is printed raw, and arrays print through Arrays.toString.
        return "CubeInsertionModel{" +
                "mParsingMethod=" + mParsingMethod +
                ", mPackageName='" + mPackageName + '\'' +
                ", mAppName='" + mAppName + '\'' +
                ", mAppVersion='" + mAppVersion + '\'' +
                ", mState=" + mState +
                ", mRoaming=" + mRoaming +
                ", mGeneration=" + mGeneration +
                ", mBeginTimeStamp=" + DateUtils.formatTimestamp(mBeginTimestamp, Locale.FRENCH) +
                ", mEndTimeStamp=" + DateUtils.formatTimestamp(mEndTimestamp, Locale.FRENCH)+
                ", mDownloadedBytes=" + mDownloadedBytes +
                ", mUploadedBytes=" + mUploadedBytes +
                ", mUseDuration=" + mUseDuration +
                ", mLaunches=" + mLaunches +
                ", mUsagePercentile=" + Arrays.toString(mUsagePercentile) +
                ", mDataActivity=" + mDataActivity +
                ", mScreenOn=" + mScreenOn +
                ", mUploadDataActivityTimeInMillis=" + mUploadDataActivityTimeInMillis +
                ", mDownloadDataActivityTimeInMillis=" + mDownloadDataActivityTimeInMillis +
                ", mMaxThroughputDlInKbps=" + mMaxThroughputDlInKbps +
                ", mMaxThroughputUlInKbps=" + mMaxThroughputUlInKbps +
                ", mDownloadPercentile=" + Arrays.toString(downloadPercentile) +
                ", mUploadPercentile=" + Arrays.toString(uploadPercentile) +
                ", mSubscriberId='" + subscriberId + '\'' +
                ", mSubscriptionId=" + subscriptionId +
                '}';
    }

}
