/*
 * For each DAT SIM session, fills a snapshot for that session's SIM slot and dispatches it only if
 * the SIM is ready and, on Wi-Fi, only for slot 0. Sessions are dispatched first and run
 * concurrently. The task then waits on every future, logs each failure on its own and reschedules
 * itself.
 */
package com.v3d.equalcore.internal.timebasedmonitoring.alarmtasks;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.result.enums.EQSimStatus;
import com.v3d.equalcore.internal.KpiCollector;
import com.v3d.equalcore.internal.kpi.base.EQSnapshotKpi;
import com.v3d.equalcore.internal.kpi.enums.EQNetworkType;
import com.v3d.equalcore.internal.kpi.part.EQSimKpiPart;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.scheduler2.ScheduledTask;
import com.v3d.equalcore.internal.scheduler2.TaskScheduler;
import com.v3d.equalcore.internal.timebasedmonitoring.dat.TbmDatSimSession;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

public class DatAlarmTask implements ScheduledTask {

   public final List<TbmDatSimSession> datItems;
   public final KpiCollector snapshotFactory;
   public final ProviderService provider;

    public DatAlarmTask(List<TbmDatSimSession> datItems, KpiCollector snapshotFactory, ProviderService provider) {

        this.datItems = datItems;
        this.snapshotFactory = snapshotFactory;
        this.provider = provider;
    }

    @Override
    public void executeTask(TaskScheduler scheduler) {

        EQLog.v("V3D-EQ-TBM", "Executing DAT Alarm Task");

        // Futures are gathered here and awaited only after the loop, so sessions work in parallel
        // rather than one after another.
        ArrayList<Future<?>> taskFutures = new ArrayList<>();

        for (TbmDatSimSession activeItem : this.datItems) {

            // A new snapshot per session keeps one slot's SIM and network data from leaking into
            // another session's snapshot.
            EQSnapshotKpi storedSnapshot = new EQSnapshotKpi();
            // fill snapshot with filter
            storedSnapshot = this.snapshotFactory.fillSnapshotWithIndex(storedSnapshot, activeItem.getSimIdentifier().getSlotIndex(), provider);

            EQSimKpiPart simPart = storedSnapshot.getSimInfo();

            // May be null; the check below tests for null before unboxing, so a missing slot
            // number is treated like any slot other than 0.
            Integer simSlot = simPart.getSlotNumber();

            // Any status other than READY skips the session for this round, and no future is added
            // for it.
            if (simPart.getProtoStatus() != EQSimStatus.READY) {
                continue;
            }

            // Only monitor sub ID N#0 for wifi KPI. For cellular networks, always monitor the current subscription
            if ((simSlot == null || simSlot != 0) && storedSnapshot.getTechnologyInfo().getTechnologyBearer() == EQNetworkType.WIFI) {
                continue;
            }

            // Reached for slot 0 on any bearer, or for any slot on a non-Wi-Fi bearer; for example
            // slot 1 on Wi-Fi is skipped, while slot 1 on cellular is dispatched.
            Future<?> future = activeItem.onAlarm(storedSnapshot);
            taskFutures.add(future);
        }

        for (Future<?> future : taskFutures) {
            try {
                // An exception from one session is logged and does not stop the wait on the
                // remaining futures.
                future.get();
            } catch (Exception e) {
                EQLog.w("V3D-EQ-TBM", e, "Exception raised");
            }
        }

        // schedule the next task
        scheduler.schedule(this);
    }

    /**
     * Does nothing, as the task keeps no state between runs.
     */
    @Override
    public void stop() {

    }
}
