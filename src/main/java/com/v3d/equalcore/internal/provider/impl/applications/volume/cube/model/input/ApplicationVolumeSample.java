/*
 * Holds one application's traffic volume over one time interval as an input sample, with value
 * equality over all its fields. ApplicationBucketConverter and MapperFromSnapshotDeltaToData
 * create samples from snapshot deltas, and BucketSplitter clones them over sub ranges with scaled
 * byte counts. PerApplicationChangeMapper turns them into change events. It implements Criteria
 * and EventHistory.TimedEntry, with the begin and end timestamps serving as the entry's times.
 */
package com.v3d.equalcore.internal.provider.impl.applications.volume.cube.model.input;

import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.internal.cube.Criteria;
import com.v3d.equalcore.internal.provider.EventHistory;
import com.v3d.equalcore.internal.utils.DateUtils;

import java.util.Locale;

/**
 * ApplicationInput is a subtype, since BucketSplitter returns it as an ApplicationVolumeSample;
 * equals keeps the two apart.
 */
public class ApplicationVolumeSample implements Criteria, EventHistory.TimedEntry {


    public final int parsingMethod;
    public final String packageName, appName, appVersion;
    public final int state, roaming;
    public final EQNetworkGeneration generation;
    public final long beginTimeStamp, endTimeStamp;
    public final long downloadedBytes, uploadedBytes;
    /**
     * A plain flag here, whereas ApplicationVolumeBucketRecord stores an int status code;
     * ApplicationBucketConverter always sets it to false.
     */
    public final boolean dataActivity;
    public final boolean screenOn;
    public final String subscriberId;
    /**
     * The only reference field that equals and hashCode treat as nullable; packageName, appName,
     * appVersion, subscriberId and generation are dereferenced there and must be non-null.
     */
    public final Integer subscriptionId;

    /**
     * appVersion comes before appName and both are Strings, so swapped arguments compile without
     * error.
     */
    public ApplicationVolumeSample(final int parsingMethod,
                                   final String packageName,
                                   final String appVersion,
                                   final String appName,
                                   final int state,
                                   final int roaming,
                                   final EQNetworkGeneration generation,
                                   final long beginTimeStamp,
                                   final long endTimeStamp,
                                   final long downloadedBytes,
                                   final long uploadedBytes,
                                   final boolean dataActivity,
                                   final boolean screenOn,
                                   final String subscriberId,
                                   final Integer subscriptionId) {
        this.parsingMethod = parsingMethod;
        this.packageName = packageName;
        this.appVersion = appVersion;
        this.appName = appName;
        this.state = state;
        this.roaming = roaming;
        this.generation = generation;
        this.beginTimeStamp = beginTimeStamp;
        this.endTimeStamp = endTimeStamp;
        this.downloadedBytes = downloadedBytes;
        this.uploadedBytes = uploadedBytes;
        this.dataActivity = dataActivity;
        this.screenOn = screenOn;
        this.subscriberId = subscriberId;
        this.subscriptionId = subscriptionId;
    }

    @Override
    public long getStartTime() {
        return beginTimeStamp;
    }

    @Override
    public long getEndTime() {
        return endTimeStamp;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getParsingMethod() {
        return parsingMethod;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public int getRoaming() {
        return roaming;
    }

    public int getState() {
        return state;
    }

    public EQNetworkGeneration getGeneration() {
        return generation;
    }

    public String getSubscriberId() {
        return subscriberId;
    }

    public Integer getSubscriptionId() {
        return subscriptionId;
    }

    public long getUploadedBytes() {
        return uploadedBytes;
    }


    public boolean isDataActivity() {
        return dataActivity;
    }

    public boolean isScreenOn() {
        return screenOn;
    }

    /**
     * getClass comparison means an ApplicationInput never equals a plain sample with the same
     * values; generation is compared by identity, which holds for enum constants.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ApplicationVolumeSample that = (ApplicationVolumeSample) o;

        if (parsingMethod != that.parsingMethod) return false;
        if (state != that.state) return false;
        if (roaming != that.roaming) return false;
        if (beginTimeStamp != that.beginTimeStamp) return false;
        if (endTimeStamp != that.endTimeStamp) return false;
        if (downloadedBytes != that.downloadedBytes) return false;
        if (uploadedBytes != that.uploadedBytes) return false;
        if (dataActivity != that.dataActivity) return false;
        if (screenOn != that.screenOn) return false;
        if (!packageName.equals(that.packageName)) return false;
        if (!appName.equals(that.appName)) return false;
        if (!appVersion.equals(that.appVersion)) return false;
        if (generation != that.generation) return false;
        if (!subscriberId.equals(that.subscriberId)) return false;
        // Two null subscription ids are equal; a null and a non-null id are not, whichever side is
        // null.
        if (subscriptionId != null) {
            return subscriptionId.equals(that.subscriptionId);
        }
        return that.subscriptionId == null;
    }

    /**
     * Uses the same fields as equals so that equal samples hash alike; each long is folded to an
     * int by XOR of its high and low 32 bits, and a null subscription id contributes 0.
     */
    @Override
    public int hashCode() {
        int result = parsingMethod;
        result = 31 * result + packageName.hashCode();
        result = 31 * result + appName.hashCode();
        result = 31 * result + appVersion.hashCode();
        result = 31 * result + state;
        result = 31 * result + roaming;
        result = 31 * result + generation.hashCode();
        result = 31 * result + (int) (beginTimeStamp ^ (beginTimeStamp >>> 32));
        result = 31 * result + (int) (endTimeStamp ^ (endTimeStamp >>> 32));
        result = 31 * result + (int) (downloadedBytes ^ (downloadedBytes >>> 32));
        result = 31 * result + (int) (uploadedBytes ^ (uploadedBytes >>> 32));
        result = 31 * result + (dataActivity ? 1 : 0);
        result = 31 * result + (screenOn ? 1 : 0);
        result = 31 * result + subscriberId.hashCode();
        result = 31 * result + (subscriptionId != null ? subscriptionId.hashCode() : 0);
        return result;
    }

    /**
     * Timestamps go through DateUtils.formatTimestamp with Locale.FRENCH; parsingMethod and
     * screenOn are not printed.
     */
    @Override
    public String toString() {
        return "ApplicationVolumeBucket{" +
                "mPackageName='" + packageName + '\'' +
                ", mAppName='" + appName + '\'' +
                ", mAppVersion='" + appVersion + '\'' +
                ", mState=" + state +
                ", mRoaming=" + roaming +
                ", mGeneration=" + generation +
                ", mBeginTimeStamp=" + DateUtils.formatTimestamp(beginTimeStamp, Locale.FRENCH) +
                ", mEndTimeStamp=" + DateUtils.formatTimestamp(endTimeStamp, Locale.FRENCH) +
                ", mDownloadedBytes=" + downloadedBytes +
                ", mUploadedBytes=" + uploadedBytes +
                ", mDataActivity=" + dataActivity +
                ", mSubscriberId=" + subscriberId +
                ", mSubscriptionId=" + subscriptionId +
                '}';
    }

}
