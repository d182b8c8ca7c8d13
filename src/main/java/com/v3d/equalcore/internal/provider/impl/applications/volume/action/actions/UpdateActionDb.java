/*
 * Rolls the stored snapshot forward to now. updateSnapshot queries each bucket since the last
 * snapshot's end, appends hourly samples from the deltas, and returns the newest capture.
 * executeWithSnapshot then replaces that capture with one starting at the start of today when its
 * window began more than 24 hours earlier; the samples already appended are kept.
 */
package com.v3d.equalcore.internal.provider.impl.applications.volume.action.actions;

import android.content.Context;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.provider.impl.applications.volume.cube.model.input.ApplicationVolumeSample;
import com.v3d.equalcore.internal.provider.impl.applications.volume.cube.model.input.BucketSplitter;
import com.v3d.equalcore.internal.provider.impl.applications.volume.cube.model.input.TimeRange;
import com.v3d.equalcore.internal.provider.impl.applications.volume.delta.model.SnapshotDelta;
import com.v3d.equalcore.internal.provider.impl.applications.volume.snapshot.SnapshotParser;
import com.v3d.equalcore.internal.provider.impl.applications.volume.snapshot.SnapshotRequest;
import com.v3d.equalcore.internal.provider.impl.applications.volume.snapshot.data.ApplicationVolume;
import com.v3d.equalcore.internal.provider.impl.applications.volume.snapshot.data.GlobalData;
import com.v3d.equalcore.internal.provider.impl.applications.volume.snapshot.data.Snapshot;
import com.v3d.equalcore.internal.provider.impl.applications.volume.loader.filter.InstalledAppsQuery;
import com.v3d.equalcore.internal.provider.impl.applications.volume.store.SnapshotStore;
import com.v3d.equalcore.internal.provider.impl.applications.volume.source.application.loader.model.ApplicationInfo;
import com.v3d.equalcore.internal.utils.DateUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class UpdateActionDb extends ActionTask {
    public UpdateActionDb(Context context, int periodType, String periodName,
                          SnapshotParser snapshotProcessor, SnapshotStore snapshotStore,
                          boolean refreshApps) {
        super(context, periodType, periodName, snapshotProcessor, snapshotStore, refreshApps);
    }

    @Override
    public Snapshot executeWithSnapshot(Snapshot aSnapshot,
                                  long currentTimeStamp,
                                  ArrayList<ApplicationVolumeSample> incomingDeltas) throws Exception {

        // Installed apps are loaded once here and reused both for the empty baselines in
        // updateSnapshot and for a reset snapshot.
        ArrayList<ApplicationInfo> installedApps = appsSource.loadApplications(new InstalledAppsQuery());
        Snapshot newSnapshot =
                updateSnapshot(installedApps, aSnapshot, currentTimeStamp, incomingDeltas);
        // For example, a window begun at 08:00 yesterday is expired at 09:00 today (25 hours
        // later) but not at 07:00 today.
        if (isWindowExpired(newSnapshot.getBeginTime(), currentTimeStamp)) {
            newSnapshot =
                    snapshotProcessor.parse(
                            new SnapshotRequest.Builder(
                                            installedApps, periodName, periodType)
                                    .setBeginTime(DateUtils.truncateToDay(currentTimeStamp))
                                    .setEndTime(currentTimeStamp)
                                    .build());
        }

        return newSnapshot;

    }

    private boolean isWindowExpired(long beginOfCurrentDataWindow, long currentTimeStamp) {

        // the current data window started more than 24h ago
        return beginOfCurrentDataWindow + 86400000L < currentTimeStamp;

    }

    /**
     * incomingDeltas is only appended to, never cleared, so samples from earlier calls stay in it.
     */
    public Snapshot updateSnapshot(
                                final ArrayList<ApplicationInfo> installedApps,
                                final Snapshot lastLoadedSnapshot,
                                long currentTimeStamp,
                                List<ApplicationVolumeSample> incomingDeltas) throws Exception {

        Snapshot currentSnapshot = lastLoadedSnapshot;

        // Holds the union of the apps known to the last snapshot and those from the no-argument
        // loadApplications. The LinkedHashSet drops duplicates by equals and keeps first-seen
        // order, so the parser also gets apps that are no longer loaded.
        LinkedHashSet<ApplicationInfo> allKnownApps = new LinkedHashSet<ApplicationInfo>() {{
            addAll(lastLoadedSnapshot.getApplicationsInfo());
            addAll(UpdateActionDb.this.appsSource.loadApplications());
        }};

        long lastEndTime = lastLoadedSnapshot.getEndTime();
        // Unlike SnapshotDeltaActionTask, this window is not clamped: it runs from the last
        // snapshot's end to currentTimeStamp however long that gap is.
        List<TimeRange> rangesForBuckets = ActionTask.splitIntoBuckets(lastEndTime, currentTimeStamp,
                snapshotProcessor.getParsingMethod());
        List<TimeRange> kpis = DateUtils.buildIntervals(lastEndTime, currentTimeStamp, 3600000L);

        EQLog.i("UpdateActionDb", "Will request buckets " + rangesForBuckets
                + " for KPIs " + kpis + " (" + lastEndTime + " -> " + currentTimeStamp + ")");

        // the first bucket is compared against the last loaded snapshot, the next ones against an empty one
        Snapshot partialSnapshot = currentSnapshot;

        for (TimeRange range : rangesForBuckets) {

            // The empty baseline has begin and end equal to the range start and no global or
            // application volumes, so the delta holds the whole bucket's usage. It takes its ids
            // and parsing method from the previous range's capture.
            if (partialSnapshot == null) {
                partialSnapshot = new Snapshot(currentSnapshot.getParsingMethod(), currentSnapshot.getSubscriberId(),
                        currentSnapshot.getSubscriptionId(),
                        range.getStartTimeInMillis(), range.getStartTimeInMillis(),
                        new ArrayList<GlobalData>(),
                        new ArrayList<ApplicationVolume>(), installedApps);
            }

            // Each range is parsed with the merged app list, not with installedApps alone.
            currentSnapshot =
                    snapshotProcessor.parse(
                            new SnapshotRequest.Builder(new ArrayList<>(allKnownApps), periodName, periodType)
                                    .setBeginTime(range.getStartTimeInMillis())
                                    .setEndTime(range.getEndTimeInMillis())
                                    .build());

            SnapshotDelta delta =
                    deltaCalculator.compareSnapshots(currentSnapshot, partialSnapshot);


            incomingDeltas.addAll(
                    BucketSplitter.splitBuckets(
                            dataMapper.toBuckets(delta),
                            range,
                            kpis));

            // Clearing partialSnapshot here is what makes every later range use a fresh empty
            // baseline.
            partialSnapshot = null;
        }

        // clear resources
        currentSnapshot.removeDuplicateApplications();

        return currentSnapshot;
    }

}
