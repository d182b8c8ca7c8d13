/*
 * On each run, builds a fresh snapshot through the KPI collector, hands it to the battery session
 * and waits on the returned future before asking the scheduler to run this task again. The three
 * fields are set once in the constructor and shared by every run.
 */
package com.v3d.equalcore.internal.timebasedmonitoring.alarmtasks;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.KpiCollector;
import com.v3d.equalcore.internal.kpi.base.EQSnapshotKpi;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.scheduler2.ScheduledTask;
import com.v3d.equalcore.internal.scheduler2.TaskScheduler;
import com.v3d.equalcore.internal.timebasedmonitoring.battery.BatteryTbmSession;

import java.util.concurrent.Future;

/**
 * Passes a battery snapshot to the battery session each time the task runs
 */

public class BatteryAlarmTask implements ScheduledTask {

   public final BatteryTbmSession batteryCollector;

   public final KpiCollector snapshotFactory;
   public final ProviderService provider;

    public BatteryAlarmTask(BatteryTbmSession collector, KpiCollector inSnapshotFactory, ProviderService inProvider) {

        this.batteryCollector = collector;
        this.snapshotFactory = inSnapshotFactory;
        this.provider = inProvider;
    }

    @Override
    public void executeTask(TaskScheduler scheduler) {

        EQLog.v("V3D-EQ-TBM", "Executing Battery Alarm Task");

        // Filling the snapshot and waiting on the session share one try block, so a failure in
        // either skips the rest of this run.
        try {
            EQSnapshotKpi storedSnapshot = new EQSnapshotKpi();
            // fill snapshot with filter
            storedSnapshot = this.snapshotFactory.fillSnapshot(storedSnapshot, provider);

            Future<?> future = batteryCollector.onAlarm(storedSnapshot);
            // Blocks until the session has finished with the snapshot, so rescheduling below
            // happens only after this run's work is done.
            future.get();

        } catch (Exception e) {
            // Any exception is logged and swallowed, so the task still reschedules itself and a
            // single failure does not end the monitoring cycle.
            EQLog.w("V3D-EQ-TBM", e, "Exception raised");
        }

        // schedule the next task
        scheduler.schedule(this);
    }

    /**
     * Does nothing, as the task holds only final references and no per-run state to release.
     */
    @Override
    public void stop() {

    }



}
