/*
 * For each RAT session monitor, fills a snapshot for the monitor's SIM slot and, when that SIM is
 * READY, dispatches it to the monitor. Unlike the DAT task, there is no Wi-Fi slot filter here.
 * All futures are awaited after dispatch, each failure is logged, and the task then reschedules
 * itself.
 */
package com.v3d.equalcore.internal.timebasedmonitoring.alarmtasks;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.result.enums.EQSimStatus;
import com.v3d.equalcore.internal.KpiCollector;
import com.v3d.equalcore.internal.kpi.base.EQSnapshotKpi;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.scheduler2.ScheduledTask;
import com.v3d.equalcore.internal.scheduler2.TaskScheduler;
import com.v3d.equalcore.internal.timebasedmonitoring.rat.RatSessionMonitor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

public class RatAlarmTask implements ScheduledTask {

   public final List<RatSessionMonitor> ratItems;

   public final KpiCollector snapshotFactory;

   public final ProviderService provider;

    public RatAlarmTask(List<RatSessionMonitor> ratItems, KpiCollector snapshotFactory, ProviderService inProvider) {

        this.ratItems = ratItems;
        this.snapshotFactory = snapshotFactory;
        this.provider = inProvider;
    }

    @Override
    public void executeTask(TaskScheduler scheduler) {

        EQLog.v("V3D-EQ-TBM", "Executing RAT Alarm Task");
        // Collected during the loop and awaited afterwards, so monitors process their snapshots
        // concurrently.
        ArrayList<Future<?>> taskFutures = new ArrayList<>();
        for (RatSessionMonitor activeItem : this.ratItems) {

            EQSnapshotKpi storedSnapshot = new EQSnapshotKpi();
            // fill snapshot with filter
            storedSnapshot = this.snapshotFactory.fillSnapshotWithIndex(storedSnapshot, activeItem.getSimIdentifier().getSlotIndex(), provider);

            // A monitor whose SIM is not READY gets no snapshot and no future this round.
            if (storedSnapshot.getSimInfo().getProtoStatus() != EQSimStatus.READY) {
                continue;
            }


            Future<?> future = activeItem.onAlarm(storedSnapshot);
            taskFutures.add(future);
        }

        for (Future<?> future : taskFutures) {
            try {
                // Waits for each monitor in list order; an exception is logged and the remaining
                // futures are still awaited before rescheduling.
                future.get();
            } catch (Exception e) {
                EQLog.w("V3D-EQ-TBM", e, "Exception raised");
            }
        }

        // schedule the next task
        scheduler.schedule(this);
    }

    /**
     * Does nothing, as the task holds only final references.
     */
    @Override
    public void stop() {

    }



}
