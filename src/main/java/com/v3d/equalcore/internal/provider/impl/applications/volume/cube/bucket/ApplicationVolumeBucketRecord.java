/*
 * Holds one application's traffic volume for one time interval as read back from storage,
 * implementing EventHistory.TimedEntry so its begin and end can be placed on a timeline.
 * CursorBucketReader builds each instance from one Cursor row: it converts the bearer and
 * data-activity codes through NetworkCodeMapper, derives the end time from begin plus a duration,
 * and fills both percentile arrays. All fields are public and final and are set once in the
 * constructor, so the getters only expose stored values. toString renders the timestamps as Dates
 * and the percentile arrays element by element for logging.
 */
package com.v3d.equalcore.internal.provider.impl.applications.volume.cube.bucket;

import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.internal.provider.EventHistory;

import java.util.Arrays;
import java.util.Date;

/**
 * Represents a persisted Application Volume Bucket
 */
public class ApplicationVolumeBucketRecord implements EventHistory.TimedEntry {

    public final int mParsingMethod;
    public final String mPackageName, mAppName, mAppVersion;
    /**
     * When built by CursorBucketReader, mState comes from the FOREGROUND column and mRoaming from
     * ROAMING, both kept as raw ints with no range check.
     */
    public final int mState, mRoaming;
    /**
     * CursorBucketReader fills this from the AGGREGATE_BEARER column through
     * NetworkCodeMapper.getNetworkGeneration.
     */
    public final EQNetworkGeneration mGeneration;
    /**
     * Epoch milliseconds, as toString wraps it in a Date; CursorBucketReader replaces it with
     * range.first when a range is given.
     */
    public final long mBeginTimeStamp;
    /**
     * CursorBucketReader sets this to begin plus DURATION, or begin plus range.second with a
     * range, so begin 2,000 and duration 300 give 2,300.
     */
    public final long mEndTimeStamp;
    public final long mDownloadedBytes, mUploadedBytes;
    /**
     * An int status code produced by NetworkCodeMapper.toDataStatusCode, unlike the boolean
     * dataActivity carried by ApplicationVolumeSample.
     */
    public final int mDataActivity;
    public final boolean mScreenOn;
    public final String mSubscriberId;
    /**
     * May be null; CursorBucketReader always passes null here, so consumers must handle a missing
     * subscription id.
     */
    public final Integer mSubscriptionId;

    /**
     * Data activity time, in milliseconds, for upload and for download
     */
    public final long mUploadDataActivityTimeMillis;
    public final long mDownloadDataActivityTimeMillis;

    /**
     * Max throughput, in kbps, for download and for upload
     */
    public final double mMaxThroughputDlKbps;
    public final double mMaxThroughputUlKbps;

    /**
     * Ten values each when read by CursorBucketReader, from the PERCENTILE_DOWNLOAD_0..9 and
     * PERCENTILE_UPLOAD_0..9 columns; the constructor stores the given array references as they
     * are.
     */
    public final int[] mDownloadPercentiles, mUploadPercentiles;

    /**
     * Several neighbouring parameters share a type (appVersion before appName, upload activity
     * time before download, Dl throughput before Ul), so a swapped argument compiles silently;
     * keep call sites in this exact order.
     */
    public ApplicationVolumeBucketRecord(final int parsingMethod,
                                         final String packageName,
                                         final String appVersion,
                                         final String appName,
                                         final int state,
                                         final int roaming,
                                         final EQNetworkGeneration generation,
                                         final int dataActivity,
                                         final boolean screenOn,
                                         final String subscriberId,
                                         final long beginTimeStamp,
                                         final long endTimeStamp,
                                         final long downloadedBytes,
                                         final long uploadedBytes,
                                         final long uploadDataActivityTimeMillis,
                                         final long downloadDataActivityTimeMillis,
                                         final double maxThroughputDlKbps,
                                         final double maxThroughputUlKbps,
                                         final int[] downloadPercentiles,
                                         final int[] uploadPercentiles,
                                         final Integer subscriptionId) {
        //Init values
        this.mParsingMethod = parsingMethod;
        mPackageName = packageName;
        mAppVersion = appVersion;
        mAppName = appName;
        mState = state;
        mRoaming = roaming;
        mGeneration = generation;
        mScreenOn = screenOn;
        mDataActivity = dataActivity;
        mSubscriberId = subscriberId;
        mBeginTimeStamp = beginTimeStamp;
        mEndTimeStamp = endTimeStamp;
        mDownloadedBytes = downloadedBytes;
        mUploadedBytes = uploadedBytes;
        mUploadDataActivityTimeMillis = uploadDataActivityTimeMillis;
        mDownloadDataActivityTimeMillis = downloadDataActivityTimeMillis;
        mMaxThroughputDlKbps = maxThroughputDlKbps;
        mMaxThroughputUlKbps = maxThroughputUlKbps;
        mDownloadPercentiles = downloadPercentiles;
        mUploadPercentiles = uploadPercentiles;
        mSubscriptionId = subscriptionId;
    }

    /**
     * Gives the stored begin timestamp to EventHistory.TimedEntry users.
     */
    @Override
    public long getStartTime() {
        return mBeginTimeStamp;
    }

    @Override
    public long getEndTime() {
        return mEndTimeStamp;
    }

    public String getAppName() {
        return mAppName;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public int getDataActivity() {
        return mDataActivity;
    }

    public long getDownloadDataActivityTimeMillis() {
        return mDownloadDataActivityTimeMillis;
    }

    /**
     * Returns the stored array itself, so writing into it changes this record's percentiles.
     */
    public int[] getDownloadPercentiles() {
        return mDownloadPercentiles;
    }

    public long getDownloadedBytes() {
        return mDownloadedBytes;
    }

    public EQNetworkGeneration getGeneration() {
        return mGeneration;
    }

    public double getMaxThroughputDlKbps() {
        return mMaxThroughputDlKbps;
    }

    public double getMaxThroughputUlKbps() {
        return mMaxThroughputUlKbps;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public int getParsingMethod() {
        return mParsingMethod;
    }

    public int getRoaming() {
        return mRoaming;
    }

    public int getState() {
        return mState;
    }

    public String getSubscriberId() {
        return mSubscriberId;
    }

    public Integer getSubscriptionId() {
        return mSubscriptionId;
    }

    public long getUploadDataActivityTimeMillis() {
        return mUploadDataActivityTimeMillis;
    }

    /**
     * Returns the stored array itself, as the download getter does.
     */
    public int[] getUploadPercentiles() {
        return mUploadPercentiles;
    }

    public long getUploadedBytes() {
        return mUploadedBytes;
    }

    public boolean isScreenOn() {
        return mScreenOn;
    }

    @Override
    public String toString() {
        // Timestamps are printed through Date.toString, so the text follows the default time zone;
        // percentiles are expanded with Arrays.toString, which prints null for a missing array.
        return "ApplicationVolumeBucket{" +
                "mParsingMethod=" + mParsingMethod +
                ", mPackageName='" + mPackageName + '\'' +
                ", mAppName='" + mAppName + '\'' +
                ", mAppVersion='" + mAppVersion + '\'' +
                ", mState=" + mState +
                ", mRoaming=" + mRoaming +
                ", mGeneration=" + mGeneration +
                ", mDataActivity=" + mDataActivity +
                ", mScreenOn=" + mScreenOn +
                ", mSubscriberId='" + mSubscriberId + '\'' +
                ", mBeginTimeStamp=" + new Date(mBeginTimeStamp) +
                ", mEndTimeStamp=" + new Date(mEndTimeStamp) +
                ", mDownloadedBytes=" + mDownloadedBytes +
                ", mUploadedBytes=" + mUploadedBytes +
                ", mUploadDataActivityTimeIsMillis=" + mUploadDataActivityTimeMillis +
                ", mDownloadDataActivityTimeIsMillis=" + mDownloadDataActivityTimeMillis +
                ", mMaxThroughputDlInKbps=" + mMaxThroughputDlKbps +
                ", mMaxThroughputUlInKbps=" + mMaxThroughputUlKbps +
                ", mDownloadPercentile=" + Arrays.toString(mDownloadPercentiles) +
                ", mUploadPercentile=" + Arrays.toString(mUploadPercentiles) +
                ", mSubscriptionId=" + mSubscriptionId +
                '}';
    }
}
