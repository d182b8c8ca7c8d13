/*
 * Converts a SnapshotDelta into the list of volume samples for one snapshot interval. Each
 * application delta with known info and an accepted connection type becomes a sample, and its
 * bytes are summed per connection type. Each global delta then yields an "OS Services" sample
 * holding the global bytes not already attributed to applications. The list ends with an
 * ApplicationInput carrying the delta's interval and subscriber.
 */
package com.v3d.equalcore.internal.provider.impl.applications.volume.cube.model.input;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.provider.impl.applications.volume.loader.ApplicationInfoMapBuilder;
import com.v3d.equalcore.internal.provider.impl.applications.volume.delta.model.SnapshotDelta;
import com.v3d.equalcore.internal.provider.impl.applications.volume.snapshot.data.ApplicationVolume;
import com.v3d.equalcore.internal.provider.impl.applications.volume.snapshot.data.GlobalData;
import com.v3d.equalcore.internal.provider.impl.applications.volume.source.application.loader.model.ApplicationInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapperFromSnapshotDeltaToData {

    // Helper to build app info map
    public final ApplicationInfoMapBuilder appInfoMapBuilder = new ApplicationInfoMapBuilder();
    // Helper to convert application volumes to buckets
    public final ApplicationBucketConverter bucketConverter = new ApplicationBucketConverter();

    public List<ApplicationVolumeSample> toBuckets(final SnapshotDelta delta) {
        ArrayList<ApplicationVolumeSample> buckets = new ArrayList<>();
        // Running per-connection-type totals of application bytes, seeded at zero for keys -1, 0
        // and 1 so the global pass can subtract them.
        Map<Integer, Long> downloadForGlobal = new HashMap<Integer, Long>() {
            {
                put(-1, 0l);
                put(0, 0l);
                put(1, 0l);
            }
        };
        Map<Integer, Long> uploadForGlobal = new HashMap<Integer, Long>() {
            {
                put(-1, 0l);
                put(0, 0l);
                put(1, 0l);
            }
        };
        // Application info is keyed by uid, which is how each volume below finds its info.
        Map<Integer, ApplicationInfo> appInfoMap = appInfoMapBuilder.mergeApplications(delta.getApplicationsInfo());
        for (ApplicationVolume appVolume : delta.getApplicationDeltas().values()) {
            // A volume with uid -5 is kept only when its connection type is 0; every other uid
            // passes this check.
            boolean appThrowOutterCapsuleOsAndroidVolume = (appVolume.getUid() != -5 || appVolume.getConnectionType() == 0);
            if (! appThrowOutterCapsuleOsAndroidVolume) {
                continue;
            }
            ApplicationInfo info = appInfoMap.get(appVolume.getUid());
            // Volumes without info or with connection type 2 produce no sample and add nothing to
            // the per-type totals.
            if (info != null && appVolume.getConnectionType() != 2 ) {
                ApplicationVolumeSample bucket = bucketConverter.createBucket(delta.getParsingMethod(),
                        appVolume, info);
                buckets.add(bucket);
                EQLog.d("V3D-APP-STATS", "Application data : [ connection type: " + appVolume.getConnectionType() + ", Download: " +appVolume.getDownloadedBytes() + ", Upload : " + appVolume.getUploadedBytes() + "]");
                downloadForGlobal.put(appVolume.getConnectionType() , downloadForGlobal.get(appVolume.getConnectionType()) + appVolume.getDownloadedBytes());
                uploadForGlobal.put(appVolume.getConnectionType() ,   uploadForGlobal.get(appVolume.getConnectionType()) + appVolume.getUploadedBytes());
            }
        }
        for (GlobalData globalData : delta.getGlobalDeltas().values()) {
            if (globalData == null || globalData.getConnectionType() == 2) {
                continue;
            }
            int connectionType = globalData.getConnectionType();
            EQLog.d("V3D-APP-STATS", "Application data : [ connection type: " + connectionType + ", Download: " +globalData.getDownloadedBytes() + ", Upload : " + globalData.getUploadedBytes() + "]");
            // Global bytes minus the application total for the same type, floored at 0: global
            // 10,000 with apps summing 7,000 gives 3,000, and apps summing 12,000 give 0.
            long diffDownload = Math.max(0  , globalData.getDownloadedBytes() - downloadForGlobal.get(connectionType) );
            long diffUpload = Math.max(0   ,   globalData.getUploadedBytes() - uploadForGlobal.get(connectionType) );
            // The OS sample uses state and roaming -1, an empty version and the delta's interval
            // rather than any interval of the global entry.
            ApplicationVolumeSample bucket = new ApplicationVolumeSample(delta.getParsingMethod(), "com.android.os", "",
                    "OS Services", -1, -1, bucketConverter.toNetworkGeneration(connectionType), delta.getBeginTimestampInMillis(), delta.getEndTimestampInMillis(), diffDownload, diffUpload, false,false,globalData.getSubscriberId(), globalData.getSubscriptionId());
            buckets.add(bucket);
        }
        // Entry carrying the snapshot interval and the subscriber
        buckets.add(new ApplicationInput(delta.getBeginTimestampInMillis(), delta.getEndTimestampInMillis(), delta.getSubscriberId() , delta.getSubscriptionId() ));
        return buckets;
    }



}
