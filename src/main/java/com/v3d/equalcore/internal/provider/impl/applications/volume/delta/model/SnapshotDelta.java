/*
 * Holds the result of one snapshot comparison: owner, parsing method, time span, and the kept
 * global and per-application deltas. The constructor turns the delta lists into maps keyed by each
 * record's getKey. The getters return those maps and the info list directly, so callers share one
 * mutable instance.
 */
package com.v3d.equalcore.internal.provider.impl.applications.volume.delta.model;

import com.v3d.equalcore.internal.provider.impl.applications.volume.snapshot.data.ApplicationVolume;
import com.v3d.equalcore.internal.provider.impl.applications.volume.snapshot.data.GlobalData;
import com.v3d.equalcore.internal.provider.impl.applications.volume.source.application.loader.model.ApplicationInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class SnapshotDelta {

    public final String subscriberId;
    public final Integer subscriptionId;
    public final int parsingMethod;
    /**
     * DeltaCalculator sets this to the previous snapshot's end time and endTimestampInMillis to
     * the current snapshot's end time.
     */
    public final long beginTimestampInMillis;
    public final long endTimestampInMillis;
    /**
     * Filled only in the constructor; the reference is final but the map itself stays mutable.
     */
    public final HashMap<String,GlobalData> globalDeltas;
    public final HashMap<String,ApplicationVolume> applicationDeltas;
    public final ArrayList<ApplicationInfo> applicationsInfo;

    public SnapshotDelta(String subscriberId,
                         Integer subscriptionId,
                         long beginTimestampInMillis,
                         long endTimestampInMillis,
                         int parsingMethod,
                         ArrayList<GlobalData> pGlobalData,
                         ArrayList<ApplicationVolume> applications,
                         ArrayList<ApplicationInfo> pApplicationsInfo) {

        this.subscriberId = subscriberId;
        this.subscriptionId = subscriptionId;
        this.beginTimestampInMillis = beginTimestampInMillis;
        this.endTimestampInMillis = endTimestampInMillis;
        this.parsingMethod = parsingMethod;
        // If two records share a key, only the later one in the list is kept, since put replaces
        // the earlier value; a null list throws NullPointerException in the for-each.
        this.globalDeltas = new HashMap<>();
        for(GlobalData globalData : pGlobalData) {
            this.globalDeltas.put(globalData.getKey(),globalData);
        }
        this.applicationDeltas = new HashMap<>();
        for (ApplicationVolume application : applications) {
            this.applicationDeltas.put(application.getKey(),application);
        }
        // Stored as given, not copied, so later changes to the caller's list show through here.
        this.applicationsInfo = pApplicationsInfo;
    }

    public HashMap<String, ApplicationVolume> getApplicationDeltas() {
        return applicationDeltas;
    }

    public ArrayList<ApplicationInfo> getApplicationsInfo() {
        return applicationsInfo;
    }

    public long getBeginTimestampInMillis() {
        return beginTimestampInMillis;
    }

    public long getEndTimestampInMillis() {
        return endTimestampInMillis;
    }

    public HashMap<String, GlobalData> getGlobalDeltas() {
        return globalDeltas;
    }

    public int getParsingMethod() {
        return parsingMethod;
    }

    public String getSubscriberId() {
        return subscriberId;
    }

    public Integer getSubscriptionId() {
        return subscriptionId;
    }

    @Override
    public String toString() {
        // Prints both maps and the info list in full, so the output grows with the number of
        // applications.
        final StringBuilder sb = new StringBuilder("SnapshotDelta{");
        sb.append("mSubscriberId='").append(subscriberId).append('\'');
        sb.append(", mSubscriptionId=").append(subscriptionId);
        sb.append(", mParsingMethod=").append(parsingMethod);
        sb.append(", mBeginTimestampInMillis=").append(beginTimestampInMillis);
        sb.append(", mEndTimestampInMillis=").append(endTimestampInMillis);
        sb.append(", mGlobal=").append(globalDeltas);
        sb.append(", mApplications=").append(applicationDeltas);
        sb.append(", mApplicationsInfo=").append(applicationsInfo);
        sb.append('}');
        return sb.toString();
    }
}
