/*
 * Computes traffic deltas between two snapshots by subtracting, key by key, the previous
 * snapshot's global and per-application byte counters from the current one's. compareSnapshots is
 * the entry point. It first checks that both snapshots share a parsing method, then runs
 * diffGlobal and diffApplications and wraps their lists in a SnapshotDelta that spans the previous
 * end time to the current end time. Each diff finds the previous record by getKey, subtracts, and
 * drops any result with a negative counter or with no bytes in either direction. The class holds
 * no state.
 */
package com.v3d.equalcore.internal.provider.impl.applications.volume.delta;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.provider.impl.applications.volume.delta.model.SnapshotDelta;
import com.v3d.equalcore.internal.provider.impl.applications.volume.snapshot.data.ApplicationVolume;
import com.v3d.equalcore.internal.provider.impl.applications.volume.snapshot.data.GlobalData;
import com.v3d.equalcore.internal.provider.impl.applications.volume.snapshot.data.Snapshot;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class DeltaCalculator {


    /**
     * Returns a minus b over the span from b's end time to a's end time, using a's dimensions. It
     * throws IllegalStateException if the two records differ in background mode, connection type,
     * roaming or UID, so a key match between different dimensions fails instead of mixing
     * counters. Example: 5000 down/800 up minus 3000/800 gives 2000/0.
     */
    private ApplicationVolume subs(ApplicationVolume a, ApplicationVolume b){

        if(!sameDimension(a, b)) {
            throw new IllegalStateException("Can't subtract two applications without the same dimension (" + a + ", " + b + ")");
        }

        return new ApplicationVolume(
                a.getSubscriberId(),
                a.getSubscriptionId(),
                b.getEndTime(),
                a.getEndTime(),
                a.getUid(),
                a.getBackgroundMode(),
                a.getConnectionType(),
                a.getRoaming(),
                a.getDownloadedBytes() - b.getDownloadedBytes(),
                a.getUploadedBytes() - b.getUploadedBytes()
        );
    }

    public SnapshotDelta compareSnapshots(Snapshot actualSnapshot, Snapshot previousSnapshot) {

        // Counters from different parsing methods are not subtracted; the result keeps the same
        // time span and the current applications info but has empty global and application lists.
        if(actualSnapshot.getParsingMethod() != previousSnapshot.getParsingMethod()) {
            EQLog.i("V3D-APP-STATS", "Try to compare two snapshot take from two various sources (" + actualSnapshot.getParsingMethod() + " and " + previousSnapshot.getParsingMethod() + ")");
            return new SnapshotDelta(
                    actualSnapshot.getSubscriberId(),
                    actualSnapshot.getSubscriptionId(),
                    previousSnapshot.getEndTime(),
                    actualSnapshot.getEndTime(),
                    actualSnapshot.getParsingMethod(),
                    new ArrayList<GlobalData>(),
                    new ArrayList<ApplicationVolume>(),
                    actualSnapshot.getApplicationsInfo()
            );
        }


        // Both diffs iterate only the current snapshot's values, so an entry present only in the
        // previous snapshot adds nothing to the delta.
        return new SnapshotDelta(
                actualSnapshot.getSubscriberId(),
                actualSnapshot.getSubscriptionId(),
                previousSnapshot.getEndTime(),
                actualSnapshot.getEndTime(),
                actualSnapshot.getParsingMethod(),
                diffGlobal(actualSnapshot.getGlobal().values(), previousSnapshot.getGlobal()),
                diffApplications(actualSnapshot.getApplications().values(), previousSnapshot.getApplications(), previousSnapshot.getEndTime()),
                actualSnapshot.getApplicationsInfo()
        );
    }

    private ArrayList<GlobalData> diffGlobal(Collection<GlobalData> actualGlobal, HashMap<String,GlobalData> previousGlobal) {

        ArrayList<GlobalData> monitors = new ArrayList<>();

        for(GlobalData actualMorethan : actualGlobal) {

            if(actualMorethan == null) {
                continue;
            }
            // A null result here means the key is new since the previous snapshot.
            GlobalData previousMorethan = previousGlobal.get(actualMorethan.getKey());
            GlobalData deltaMorethan = diffGlobalRecord(actualMorethan, previousMorethan);

            // Example: current 500 down/100 up minus previous 200/100 gives 300/0, which is kept;
            // a counter that went from 200 to 100 gives -100 and the record is dropped, as is a
            // 0/0 result.
            if(deltaMorethan.getUploadedBytes() < 0 ||
                    deltaMorethan.getDownloadedBytes() < 0 ||
                    ((deltaMorethan.getUploadedBytes() <= 0) && (deltaMorethan.getDownloadedBytes() <= 0))) {
                // skip negative or empty deltas
                continue;
            }
            monitors.add(deltaMorethan);
        }
        return monitors;
    }

    /**
     * With no previous record the result has zero timestamps, -1 for background mode, connection
     * type and roaming, and zero bytes, so diffGlobal filters it out: a global key first seen in
     * the current snapshot contributes no delta.
     */
    private GlobalData diffGlobalRecord(GlobalData actualRecord, GlobalData pPreviousRecord) {
        if(pPreviousRecord == null) {
            return new GlobalData(
                    actualRecord.getSubscriberId(),
                    actualRecord.getSubscriptionId(),
                    0,
                    0,
                    -1,
                    -1,
                    -1,
                    0,
                    0
            );

        }

        return new GlobalData(
                actualRecord.getSubscriberId(),
                actualRecord.getSubscriptionId(),
                pPreviousRecord.getEndTime(),
                actualRecord.getEndTime(),
                actualRecord.getBackgroundMode(),
                actualRecord.getConnectionType(),
                actualRecord.getRoaming(),
                actualRecord.getDownloadedBytes() - pPreviousRecord.getDownloadedBytes(),
                actualRecord.getUploadedBytes() - pPreviousRecord.getUploadedBytes()
        );
    }

    /**
     * previousEndTime becomes the start of the span for applications missing from the previous
     * map.
     */
    public ArrayList<ApplicationVolume> diffApplications(Collection<ApplicationVolume> actualApplications, HashMap<String,ApplicationVolume> previousApplications, long previousEndTime)
    {
        ArrayList<ApplicationVolume> finalResult = new ArrayList<ApplicationVolume>();
        for(ApplicationVolume actualMorethan : actualApplications)
        {
            if(actualMorethan == null)
            	continue;
            ApplicationVolume previousMorethan = previousApplications.get(actualMorethan.getKey());
            // An application new since the previous snapshot gets a zero-byte baseline with its
            // own dimensions, so subs cannot throw and the delta equals its full counters,
            // starting at previousEndTime; first seen with 4096 down and 0 up, it yields a 4096/0
            // delta.
            if(previousMorethan == null) {
                previousMorethan = new ApplicationVolume(
                        actualMorethan.getSubscriberId(),
                        actualMorethan.getSubscriptionId(),
                        actualMorethan.getBeginTime(),
                        previousEndTime,
                        actualMorethan.getUid(),
                        actualMorethan.getBackgroundMode(),
                        actualMorethan.getConnectionType(),
                        actualMorethan.getRoaming(),
                        0,
                        0
                );

            }
            ApplicationVolume deltaMorethan = subs(actualMorethan, previousMorethan);

            // final filters
            // we refuse to transfer negative or empty values
            if(deltaMorethan.getUploadedBytes() < 0 || deltaMorethan.getDownloadedBytes() < 0 || ((deltaMorethan.getUploadedBytes() <= 0) && (deltaMorethan.getDownloadedBytes() <= 0)))
                continue;
            finalResult.add(deltaMorethan);
        }
        return finalResult;
    }

    /**
     * These four fields must all match before subs may subtract two records.
     */
    private boolean sameDimension(ApplicationVolume a, ApplicationVolume b) {
        return (a.getBackgroundMode() == b.getBackgroundMode()) &&
                (a.getConnectionType() == b.getConnectionType()) &&
                (a.getRoaming() == b.getRoaming()) &&
                (a.getUid() == b.getUid());
    }

}
