package com.v3d.equalcore.internal.provider.impl.applications.volume.snapshot.data;

/**
 * Traffic totals with no uid for one start time and one combination of background mode, connection
 * type and roaming.
 */
public class GlobalData {
    //region: ---> VARIABLES

    public final String mSubscriberId;

    /**
     * Boxed and may be null; unboxing it without a check throws.
     */
    public final Integer mSubscriptionId;

    /**
     * Timestamp in milliseconds  for the beginning of the session
     */
    public final long mBeginDataInMillis;

    /**
     * Timestamp in milliseconds for the ending of the session
     */
    public final long mEndDataInMillis;

    public final int mBackgroundMode;

    public final int mConnectionType;

    public final int mRoaming;

    /**
     * Sum of the bytes downloaded.
     */
    public final long mDownloadedBytes;

    /**
     * Sum of the bytes uploaded.
     */
    public final long mUploadedBytes;

    //endregion

    //region: ---> CONSTRUCTOR
    public GlobalData(String subscriberId, Integer subscriptionId, long beginTimestamp, long endTimestamp, int backgroundMode, int connectionType, int roaming, long downloadedBytes, long uploadedBytes) {
        this.mSubscriberId = subscriberId;
        this.mSubscriptionId = subscriptionId;
        this.mBeginDataInMillis = beginTimestamp;
        this.mEndDataInMillis = endTimestamp;
        this.mBackgroundMode = backgroundMode;
        this.mRoaming = roaming;
        this.mDownloadedBytes = downloadedBytes;
        this.mUploadedBytes = uploadedBytes;
        this.mConnectionType = connectionType;
    }

    //endregion

    //region: ---> METHODS

    /**
     * Getter for the uid background mode
     */
    public int getBackgroundMode() {
        return mBackgroundMode;
    }

    /**
     * Getter for the session beginning timestamp
     *
     * @return The timestamp in milliseconds for the beginning of the session
     */
    public long getBeginTime() {
        return mBeginDataInMillis;
    }

    /**
     * Getter for connection type
     */
    public int getConnectionType() {
        return mConnectionType;
    }

    /**
     * Getter for downloaded bytes
     *
     * @return Sum of the bytes downloaded.
     */
    public long getDownloadedBytes() {
        return mDownloadedBytes;
    }

    /**
     * Getter for the session ending timestamp
     *
     * @return Timestamp in milliseconds for the ending of the session
     */
    public long getEndTime() {
        return mEndDataInMillis;
    }

    /**
     * Unlike ApplicationVolume, the begin time is part of the key, so entries with different start
     * times stay separate while the end time is ignored. Example: begin 1000, background mode 0,
     * connection type 1, roaming 0 gives "1000-0-1-0".
     */
    public String getKey() {
        return mBeginDataInMillis + "-" + mBackgroundMode + "-" + mConnectionType + "-" + mRoaming;
    }

    public int getRoaming() {
        return mRoaming;
    }

    public String getSubscriberId() {
        return mSubscriberId;
    }

    public Integer getSubscriptionId() {
        return mSubscriptionId;
    }

    /**
     * Getter for the uploaded bytes
     *
     * @return Sum of the bytes uploaded.
     */
    public long getUploadedBytes() {
        return mUploadedBytes;
    }

    @Override
    public String toString() {
        return "GlobalData{" +
                "mSubscriberId='" + mSubscriberId + '\'' +
                ", mBeginDataInMillis=" + mBeginDataInMillis +
                ", mEndDataInMillis=" + mEndDataInMillis +
                ", mBackgroundMode=" + mBackgroundMode +
                ", mConnectionType=" + mConnectionType +
                ", mRoaming=" + mRoaming +
                ", mDownloadedBytes=" + mDownloadedBytes +
                ", mUploadedBytes=" + mUploadedBytes +
                '}';
    }

    //endregion
}
