/*
 * Computes volume samples by chaining captures. Each bucket range since the last stored snapshot
 * is parsed with that snapshot's application list, compared with the capture before it, and turned
 * into hourly samples. The last capture is returned so ActionTask can keep it as the next
 * baseline.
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
import com.v3d.equalcore.internal.provider.impl.applications.volume.snapshot.data.Snapshot;
import com.v3d.equalcore.internal.provider.impl.applications.volume.store.SnapshotStore;
import com.v3d.equalcore.internal.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SnapshotDeltaActionTask extends ActionTask {

    public SnapshotDeltaActionTask(Context context, int periodType, String periodName,
                              SnapshotParser snapshotProcessor, SnapshotStore storage,
                              boolean refreshApps) {
        super(context, periodType, periodName, snapshotProcessor, storage, refreshApps);
    }

    @Override
    public Snapshot executeWithSnapshot(Snapshot lastCapture, long currentTimestamp,
                                                  ArrayList<ApplicationVolumeSample> appInputs) throws Exception {

        // The window starts at the last capture's end, but never more than three days before now,
        // so usage before that point is not queried after a long gap.
        long startTimestamp = clampStart(System.currentTimeMillis(), lastCapture.getEndTime(), 3, TimeUnit.DAYS);
        EQLog.v("V3D-APP-STATS", "executeWithLastSnapshot: endTimestamp:" + lastCapture.getEndTime());
        EQLog.v("V3D-APP-STATS", "use " + startTimestamp + " as starting point");
        List<TimeRange> ranges = splitIntoBuckets(startTimestamp, currentTimestamp, snapshotProcessor.getParsingMethod());
        // Hour intervals are built once for the whole window and passed unchanged with every range
        // to BucketSplitter.
        List<TimeRange> hours = DateUtils.buildIntervals(startTimestamp, currentTimestamp, 3600000L);

        Snapshot previous = lastCapture;
        for (TimeRange range : ranges) {

            Snapshot currentSnapshot = snapshotProcessor.parse(new SnapshotRequest.Builder(lastCapture.getApplicationsInfo(), periodName, periodType)
                            .setBeginTime(range.getStartTimeInMillis())
                            .setEndTime(range.getEndTimeInMillis())
                    .build());

            // Each delta is taken against the previous capture in the chain, starting with
            // lastCapture, so every range yields only the change since the prior capture.
            SnapshotDelta delta = deltaCalculator.compareSnapshots(currentSnapshot, previous);

            appInputs.addAll(BucketSplitter.splitBuckets(dataMapper.toBuckets(delta), range, hours));

            previous = currentSnapshot;
        }

        // With no ranges, for example under an unknown parsing method, lastCapture itself is
        // returned and no samples are added.
        return previous;
    }

}
