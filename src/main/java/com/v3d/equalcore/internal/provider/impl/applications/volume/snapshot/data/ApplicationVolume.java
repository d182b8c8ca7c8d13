package com.v3d.equalcore.internal.provider.impl.applications.volume.snapshot.data;

/**
 * Traffic totals of one uid for one combination of background mode, connection type and roaming
 * over a time window.
 */
public class ApplicationVolume {
    //region: ---> VARIABLES

    public final String mSubscriberId;

    /**
     * Boxed and may be null, unlike the int subscription id held by Snapshot; unboxing it without
     * a check throws.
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

    public final int mUid;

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

    public ApplicationVolume(String subscriberId, Integer subscriptionId, long beginTimestamp, long endTimestamp, int uid, int backgroundMode, int connectionType, int roaming, long downloadedBytes, long uploadedBytes) {
        super();

        this.mSubscriberId = subscriberId;
        this.mSubscriptionId = subscriptionId;
        this.mBeginDataInMillis = beginTimestamp;
        this.mEndDataInMillis = endTimestamp;
        this.mUid = uid;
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
     * Key that Snapshot merges on. Subscriber, subscription and times are not part of it, so
     * entries that differ only in those are summed into one. Example: uid 10123, background mode
     * 1, connection type 0, roaming 0 gives "10123-1-0-0". Adding or removing a field here changes
     * which entries merge.
     */
    public String getKey() {
        return "" + mUid + "-" + mBackgroundMode + "-" + mConnectionType + "-" + mRoaming;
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
     * Getter for the application user
     */
    public int getUid() {
        return mUid;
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
        return "ApplicationVolume{" +
                "mSubscriberId='" + mSubscriberId + '\'' +
                ", mBeginDataInMillis=" + mBeginDataInMillis +
                ", mEndDataInMillis=" + mEndDataInMillis +
                ", mUid=" + mUid +
                ", mBackgroundMode=" + mBackgroundMode +
                ", mConnectionType=" + mConnectionType +
                ", mRoaming=" + mRoaming +
                ", mDownloadedBytes=" + mDownloadedBytes +
                ", mUploadedBytes=" + mUploadedBytes +
                '}';
    }

    //endregion
}
