package com.v3d.equalcore.internal.spooler2;

import com.v3d.equalcore.internal.exception.EQFunctionalException;
import com.v3d.equalcore.internal.exception.EQTechnicalException;
import com.v3d.equalcore.internal.scheduler2.ScheduledTask;
import com.v3d.equalcore.internal.scheduler2.TaskScheduler;
import com.v3d.equalcore.internal.spooler.SendResultListener;

import java.util.concurrent.Future;

/**
 * Spooler task that controls recurring operations related to send KPIs : spooler and actual send kpis
 */
public class SpoolerTask implements ScheduledTask {

    /**
     * The spooler whose cycle this task runs.
     */
    public final KpiSpooler owner;

    /**
     * Replaced on every execution, so stop() cancels only the latest cycle.
     */
    public Future<?> future;

    public SpoolerTask(KpiSpooler owner) {
        this.owner = owner;
    }

    @Override
    public void executeTask(final TaskScheduler scheduler) {
        // Every outcome reschedules this same task. The next run therefore depends on one of these
        // callbacks arriving.
        future = owner.scheduleSpooling(new SendResultListener() {
            @Override
            public void onTechnicalError(EQTechnicalException e) {
                //Schedule next task regardless errors
                scheduler.schedule(SpoolerTask.this);
            }

            @Override
            public void onNoDataToSend() {
                //Schedule next task regardless errors
                scheduler.schedule(SpoolerTask.this);
            }

            @Override
            public void onSuccess() {
                //Schedule next task regardless errors
                scheduler.schedule(SpoolerTask.this);
            }

            @Override
            public void onFunctionalError(EQFunctionalException e) {
                //Schedule next task regardless errors
                scheduler.schedule(SpoolerTask.this);
            }
        });
    }

    @Override
    public void stop() {
        if(future != null) {
            // cancel(true) also interrupts the thread if the cycle is already running.
            future.cancel(true);
        }
    }
}
