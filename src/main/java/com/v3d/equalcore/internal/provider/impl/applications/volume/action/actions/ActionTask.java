/*
 * Base for tasks that turn stored usage snapshots into per-application volume samples. compute
 * loads the last snapshot saved for periodType. If there is none, it captures a fresh baseline and
 * returns no samples; otherwise the subclass's executeWithSnapshot compares new captures against
 * the stored one and fills the sample list. The resulting snapshot is only kept in lastSnapshot,
 * so callers must call saveSnapshot after a successful compute to make it the next baseline.
 */
package com.v3d.equalcore.internal.provider.impl.applications.volume.action.actions;

import android.content.Context;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.provider.impl.applications.volume.cube.model.input.ApplicationVolumeSample;
import com.v3d.equalcore.internal.provider.impl.applications.volume.cube.model.input.MapperFromSnapshotDeltaToData;
import com.v3d.equalcore.internal.provider.impl.applications.volume.cube.model.input.TimeRange;
import com.v3d.equalcore.internal.provider.impl.applications.volume.delta.DeltaCalculator;
import com.v3d.equalcore.internal.provider.impl.applications.volume.snapshot.SnapshotParser;
import com.v3d.equalcore.internal.provider.impl.applications.volume.snapshot.SnapshotRequest;
import com.v3d.equalcore.internal.provider.impl.applications.volume.snapshot.data.Snapshot;
import com.v3d.equalcore.internal.provider.impl.applications.volume.loader.ApplicationLoader;
import com.v3d.equalcore.internal.provider.impl.applications.volume.loader.filter.InstalledAppsQuery;
import com.v3d.equalcore.internal.provider.impl.applications.volume.store.SnapshotHolder;
import com.v3d.equalcore.internal.provider.impl.applications.volume.store.SnapshotStore;
import com.v3d.equalcore.internal.provider.impl.applications.volume.source.application.loader.model.ApplicationInfo;
import com.v3d.equalcore.internal.provider.sim.identifier.trigger.ThrowingSupplier;
import com.v3d.equalcore.internal.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class ActionTask implements ThrowingSupplier<ArrayList<ApplicationVolumeSample>> {

    public final ApplicationLoader appsSource;
    public final String periodName;
    public final int periodType;
    public final MapperFromSnapshotDeltaToData dataMapper;
    public final boolean refreshApps;
    public final SnapshotParser snapshotProcessor;
    public final SnapshotStore storage;
    public final DeltaCalculator deltaCalculator;

    // last computed snapshot, persisted by saveSnapshot()
    public Snapshot lastSnapshot = null;

    /**
     * Convenience constructor that creates its own ApplicationLoader, mapper and delta calculator;
     * the second constructor lets callers supply them.
     */
    public ActionTask(Context context, int periodType, String periodName, SnapshotParser snapshotProcessor,
                      SnapshotStore storage, boolean refreshApps) {
        this(periodType, periodName, snapshotProcessor, storage,
                new ApplicationLoader(context), new MapperFromSnapshotDeltaToData(),
                new DeltaCalculator(), refreshApps);
    }

    public ActionTask(int periodType, String periodName, SnapshotParser snapshotProcessor, SnapshotStore storage,
               ApplicationLoader appsSource, MapperFromSnapshotDeltaToData dataMapper,
               DeltaCalculator deltaCalculator, boolean refreshApps) {
        this.periodType = periodType;
        this.periodName = periodName;
        this.refreshApps = refreshApps;
        this.storage = storage;
        this.snapshotProcessor = snapshotProcessor;
        this.appsSource = appsSource;
        this.deltaCalculator = deltaCalculator;
        this.dataMapper = dataMapper;
    }

    /**
     * Splits the window from startTimestamp to endTimestamp into query ranges by parsing method.
     * Types 1, 2 and 4 give the whole window as one range, type 3 gives ranges cut at multiples of
     * 7,200,000 ms (two hours), and any other type gives an empty list, in which case callers run
     * no bucket at all.
     */
    public static List<TimeRange> splitIntoBuckets(long startTimestamp, long endTimestamp,
                                                    int actionType) {
        ArrayList<TimeRange> ranges = new ArrayList<>();
        if (actionType == 1 || actionType == 2) {
            ranges.add(new TimeRange(startTimestamp, endTimestamp));

        } else if (actionType == 3) {

            // Each range runs from t to ceilToMultiple(t, 7,200,000), capped at endTimestamp, and
            // the next range starts there. No range is built when startTimestamp is not below
            // endTimestamp.
            for (long t = startTimestamp; t < endTimestamp; t = DateUtils.ceilToMultiple(t, 7200000L)) {
                ranges.add(new TimeRange(
                        Math.max(t, DateUtils.floorToMultiple(t, 7200000L)),
                        Math.min(DateUtils.ceilToMultiple(t, 7200000L), endTimestamp)));
            }

        } else if (actionType == 4) {
            ranges.add(new TimeRange(startTimestamp, endTimestamp));
        }

        return ranges;
    }

    private Snapshot createSnapshot() throws Exception {

        // load installed apps from platform
        ArrayList<ApplicationInfo> installedApps =
                appsSource.loadApplications(new InstalledAppsQuery());
        // Only the end time is set here; the begin time is left to the builder's default.
        long currentTimeStamp = System.currentTimeMillis();

        return snapshotProcessor.parse(new SnapshotRequest.Builder(installedApps, periodName, periodType)
                        .setEndTime(currentTimeStamp)
                .build());
    }

    private SnapshotHolder tryLoadingSnapshot() {
        return storage.load(periodType);
    }

    /**
     * Does nothing until compute has succeeded at least once; stores the snapshot wrapped in a
     * SnapshotHolder.
     */
    public void saveSnapshot() {
        if (lastSnapshot != null) {
            EQLog.i("V3D-APP-STATS", "Will save snapshot "+lastSnapshot.toLogString());
            storage.save(new SnapshotHolder(lastSnapshot));
        }
    }

    /**
     * Keeps the window start no older than maxDuration before now. With now = 300,000,000,
     * maxDuration of 3 days (259,200,000 ms) and begin = 10,000,000, the result is 40,800,000; a
     * begin of 50,000,000 is kept as is.
     */
    public long clampStart(long now, long begin, int maxDuration, TimeUnit timeUnit) {
        long start = now - timeUnit.toMillis(maxDuration);
        return Math.max(begin, start);
    }

    @Override
    public ArrayList<ApplicationVolumeSample> compute() throws Exception {
        EQLog.w("V3D-APP-STATS", "Start task (" + Thread.currentThread().getName() + ", "+Thread.currentThread().getId()+")");
        SnapshotHolder loadedSnapshot = tryLoadingSnapshot();
        ArrayList<ApplicationVolumeSample> appInputs = new ArrayList<>();

        Snapshot currentSnapshot;
        if (loadedSnapshot == null) {
            // no last snapshot to compare against
            // will create one then leave.
            currentSnapshot = createSnapshot();

        } else {

            // The subclass appends samples to appInputs, and the snapshot it returns becomes the
            // candidate baseline.
            currentSnapshot = executeWithSnapshot(loadedSnapshot.getSnapshot(),
                    System.currentTimeMillis(), appInputs);

        }

        // Rebuilds the snapshot with a freshly loaded app list while keeping its parsing method,
        // ids, times and volumes, so the next run queries the currently installed apps.
        if (refreshApps) {
            ArrayList<ApplicationInfo> freshApps =
                    appsSource.loadApplications(new InstalledAppsQuery());
            currentSnapshot = new Snapshot(currentSnapshot.getParsingMethod(), periodName,
                    currentSnapshot.getSubscriptionId(), currentSnapshot.getBeginTime(), currentSnapshot.getEndTime(),
                    currentSnapshot.getGlobal(), currentSnapshot.getApplications(), freshApps);
        }

        // This line is reached only when no earlier step threw; if one did, lastSnapshot keeps its
        // earlier value.
        lastSnapshot = currentSnapshot;

        return appInputs;
    }

    public abstract Snapshot executeWithSnapshot(Snapshot lastCapture, long currentTimestamp,
                                                           ArrayList<ApplicationVolumeSample> appInputs) throws Exception;
}
