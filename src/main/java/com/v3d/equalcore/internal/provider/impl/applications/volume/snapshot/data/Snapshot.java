/*
 * Holds the result of one parse: totals per network condition in a GlobalData map, per-application
 * volumes in an ApplicationVolume map, and the list of application details, tagged with
 * subscriber, subscription and time window. One constructor adopts ready-made maps. The other
 * takes raw lists and folds entries that share a key into one by summing their byte counts.
 * removeDuplicateApplications later trims the details list in place so that each uid appears once.
 */
package com.v3d.equalcore.internal.provider.impl.applications.volume.snapshot.data;

import androidx.annotation.NonNull;

import com.v3d.equalcore.internal.provider.impl.applications.volume.source.application.loader.model.ApplicationInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class Snapshot {

    /**
     * Codes shared with SnapshotRequest and ParserProvider.resolveParsingMethod; PARSING_NONE
     * marks that no parser can be used.
     */
    public static final int PARSING_NONE = -1;
    public static final int PARSING_USAGE_ACCESS = 3;

    public final int mParsingMethodUsed;

    public final String mSubscriberId;

    public final int mSubscriptionId;

    /**
     * Global values
     */
    public final HashMap<String, GlobalData> mGlobal;

    /**
     * Applications values
     */
    public final HashMap<String, ApplicationVolume> mApplications;

    /**
     * Applications information
     */
    public final ArrayList<ApplicationInfo> mApplicationsInfo;

    /**
     * Timestamp in milliseconds  for the beginning of the session
     */
    public final long mBeginTimestampInMillis;

    /**
     * Timestamp in milliseconds for the ending of the session
     */
    public final long mEndTimestampInMillis;

    //region: ---> CONSTRUCTOR
    public Snapshot(int parsingMethodUsed, @NonNull String subscriberId, int subscriptionId, long beginTimestamp, long endTimestamp, @NonNull HashMap<String, GlobalData> global, @NonNull HashMap<String, ApplicationVolume> applications, @NonNull ArrayList<ApplicationInfo> applicationsInfo) {
        // This constructor adopts the maps and list as passed, without merging or copying, so
        // later changes to them show through this snapshot.
        this.mParsingMethodUsed = parsingMethodUsed;
        this.mSubscriberId = subscriberId;
        this.mSubscriptionId = subscriptionId;
        this.mBeginTimestampInMillis = beginTimestamp;
        this.mEndTimestampInMillis = endTimestamp;
        this.mGlobal = global;
        this.mApplications = applications;
        this.mApplicationsInfo = applicationsInfo;
    }
    //endregion

    //region: ---> METHODS BUILDER

    public Snapshot(int parsingMethod, @NonNull String subscriberId, int subscriptionId, long beginTimestamp, long endTimestamp, @NonNull ArrayList<GlobalData> globalData, @NonNull ArrayList<ApplicationVolume> applicationsData, @NonNull ArrayList<ApplicationInfo> applicationsInfo) {

        mParsingMethodUsed = parsingMethod;

        mSubscriberId = subscriberId;

        mSubscriptionId = subscriptionId;

        mBeginTimestampInMillis = beginTimestamp;

        mEndTimestampInMillis = endTimestamp;

        // Entries with equal getKey values are folded together. The GlobalData key is begin time,
        // background mode, connection type and roaming, so buckets that start at the same
        // millisecond under the same conditions merge, while buckets with different begin times
        // stay apart.
        mGlobal = new HashMap<>();
        for (GlobalData data : globalData) {
            String key = data.getKey();
            GlobalData matchedData = mGlobal.get(key);

            if (matchedData == null) {
                mGlobal.put(key, data);
            } else {
                // The merged record keeps the current entry's non-byte fields, including its end
                // time, and adds both byte counts.
                mGlobal.put(key, mergeGlobalData(data, matchedData));
            }
        }

        mApplications = new HashMap<>();
        // The per-application key is uid, background mode, connection type and roaming, with no
        // time part, so every bucket of one app under the same conditions collapses into one.
        // Example: uid 10050, mode 0, connection 1, roaming 0, with 100 and then 250 downloaded
        // bytes, becomes one entry under "10050-0-1-0" with 350 bytes, carrying the begin and end
        // times of the second entry.
        for (ApplicationVolume data : applicationsData) {
            String key = data.getKey();
            ApplicationVolume matchedData = mApplications.get(key);

            if (matchedData == null) {
                mApplications.put(key, data);
            } else {
                mApplications.put(key, mergeApplicationVolumes(data, matchedData));
            }
        }

        mApplicationsInfo = applicationsInfo;
    }

    /**
     * Only the two byte counts are combined; every other field comes from data, the entry
     * currently being added.
     */
    private GlobalData mergeGlobalData(GlobalData data, GlobalData matchedData) {
        return new GlobalData(
                data.getSubscriberId(),
                data.getSubscriptionId(),
                data.getBeginTime(),
                data.getEndTime(),
                data.getBackgroundMode(),
                data.getConnectionType(),
                data.getRoaming(),
                data.getDownloadedBytes() + matchedData.getDownloadedBytes(),
                data.getUploadedBytes() + matchedData.getUploadedBytes()
        );
    }

    @NonNull
    private ApplicationVolume mergeApplicationVolumes(@NonNull ApplicationVolume data, @NonNull ApplicationVolume matchedData) {
        return new ApplicationVolume(
                data.getSubscriberId(),
                data.getSubscriptionId(),
                data.getBeginTime(),
                data.getEndTime(),
                data.getUid(),
                data.getBackgroundMode(),
                data.getConnectionType(),
                data.getRoaming(),
                data.getDownloadedBytes() + matchedData.getDownloadedBytes(),
                data.getUploadedBytes() + matchedData.getUploadedBytes());

    }

    //endregion

    //region: ---> METHODS GETTERS

    @NonNull
    public HashMap<String, ApplicationVolume> getApplications() {
        // Returns the internal map itself, so changes made by callers alter this snapshot.
        return mApplications;
    }

    @NonNull
    public ArrayList<ApplicationInfo> getApplicationsInfo() {
        return mApplicationsInfo;
    }

    /**
     * Getter for the session beginning timestamp
     *
     * @return The timestamp in milliseconds for the beginning of the session
     */
    public long getBeginTime() {
        return mBeginTimestampInMillis;
    }

    /**
     * Getter for the session ending timestamp
     *
     * @return Timestamp in milliseconds for the ending of the session
     */
    public long getEndTime() {
        return mEndTimestampInMillis;
    }

    @NonNull
    public HashMap<String, GlobalData> getGlobal() {
        return mGlobal;
    }

    public int getParsingMethod() {
        return mParsingMethodUsed;
    }

    public String getSubscriberId() {
        return mSubscriberId;
    }

    public int getSubscriptionId() {
        return mSubscriptionId;
    }

    /**
     * A short form without the maps and list, for log lines where the full toString would be long.
     */
    public String toLogString() {
        return "Snapshot{" +
                "mParsingMethodUsed=" + mParsingMethodUsed +
                ", mSubscriptionId='" + mSubscriptionId + '\'' +
                ", mSubscriberId='" + mSubscriberId + '\'' +
                ", mBeginTimestampInMillis=" + mBeginTimestampInMillis +
                ", mEndTimestampInMillis=" + mEndTimestampInMillis +
                '}';
    }

    //endregion

    //region: ---> TO STRING

    public String toString() {
        return "Snapshot{" +
                "mParsingMethodUsed=" + mParsingMethodUsed +
                ", mSubscriberId='" + mSubscriberId + '\'' +
                ", mBeginTimestampInMillis=" + mBeginTimestampInMillis +
                ", mEndTimestampInMillis=" + mEndTimestampInMillis +
                ", mGlobal=" + mGlobal +
                ", mApplications=" + mApplications +
                ", mApplicationsInfo=" + mApplicationsInfo +
                '}';
    }
    //endregion


    public void removeDuplicateApplications() {
        // LinkedHashMap keeps first-insertion order, which here is the reverse order of last
        // occurrence.
        LinkedHashMap<Integer, ApplicationInfo> uidInfoMap = new LinkedHashMap<>();
        ArrayList<ApplicationInfo> reversedApplications = new ArrayList<>(mApplicationsInfo);

        // Walk from the end so that the last entry of each uid is kept
        for (int i = reversedApplications.size() - 1; i >= 0; i--) {
            ApplicationInfo info = reversedApplications.get(i);

            if (!uidInfoMap.containsKey(info.getUid())) {
                uidInfoMap.put(info.getUid(), info);
            }
        }

        // The list is refilled in place, so any holder of the same list, including the one passed
        // to the constructor, sees the deduplicated content. Example: [A uid 1, B uid 2, C uid 1]
        // becomes [C, B], the survivors in reverse order of their last positions.
        mApplicationsInfo.clear();
        mApplicationsInfo.addAll(uidInfoMap.values());
    }
}
