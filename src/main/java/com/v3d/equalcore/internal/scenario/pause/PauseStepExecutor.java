/*
 * Pauses for a configured number of seconds using a Timer task that fires every second. runStep
 * sets duration and remaining, marks the step ready, schedules the task and emits an immediate
 * tick. Each run subtracts one and either emits a tick with the whole seconds left or, once the
 * count reaches zero or a stop was requested, resets the counters, cancels the task and reports
 * with reportLegacy(null). onCancel only sets the flag that the next run reads.
 */
package com.v3d.equalcore.internal.scenario.pause;

import android.content.Context;
import android.os.Looper;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.model.scenario.step.PauseStepConfig;
import com.v3d.equalcore.internal.kpi.EQKpiBase;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.resource.Resource;
import com.v3d.equalcore.internal.scenario.EQBaseStepExecutor;
import com.v3d.equalcore.internal.scenario.KpiTerminationChecker;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PauseStepExecutor extends EQBaseStepExecutor<PauseStepConfig> {

    //Timer
    private Timer timer = new Timer("TIMER_PauseStepExecutor_StartTimeout_" + System.currentTimeMillis());

    //If Pause is stop
    private boolean stopped;

    //Quantity of time to pause : -1 if timer is not running
    private double duration = -1;
    //Remaining time
    private double remaining = -1;

    public PauseStepExecutor(Context context, PauseStepConfig config,
                             KpiAnonymousFilter anonymousFilter,
                             KpiTerminationChecker terminationChecker,
                             ManagerRegistry managerRegistry,
                             ProviderService providerService,
                             Looper looper
    ) {
        super(context, config, terminationChecker, managerRegistry, providerService, anonymousFilter, looper);
    }

    @Override
    public ArrayList<Resource> getResources() {
        return new ArrayList<>();
    }

    @Override
    public boolean onCancel(String data) {

        EQLog.v("V3D-EQ-SCENARIO", "stop pause step");

        // duration is positive only between runStep and the end of the pause; afterwards it is -1.
        // A configured duration of 0 also makes this return false.
        if (this.duration > 0) {
            this.stopped = true;
            return true;
        } else {
            EQLog.w("V3D-EQ-SCENARIO", "pause step already stopped");
            return false;
        }
    }

    @Override
    public void runStep(EQServiceMode serviceMode, long startTime, int iteration) {

        EQLog.v("V3D-EQ-SCENARIO", "start pause step (" + stepConfig.getDuration() + ")");

        // Both counters start from the configured duration; stopped is cleared so an earlier
        // cancel does not end this run.
        this.duration = this.remaining = stepConfig.getDuration();
        this.stopped = false;

        onScenarioStepReady();

        // For a duration of 3: the immediate tick sends 3, runs at 1 s and 2 s send 2 and 1, and
        // the run at 3 s reaches 0 and reports. With 0 the first run gives -1 and reports at once.
        this.timer.schedule(new TimerTask() {

            @Override
            public void run() {

                remaining -= 1D;

                if (remaining <= 0 || stopped) {
                    EQLog.v("V3D-EQ-SCENARIO", "End of Pause at : " + System.currentTimeMillis());
                    // stop timer
                    duration = -1;
                    remaining = -1;
                    // Cancels only this TimerTask, not the Timer, so a later runStep can schedule
                    // on the same timer.
                    this.cancel();
                    // send result
                    reportLegacy(null);

                } else {
                    // send tick
                    onRawData((int) remaining, -1, null);
                }
            }
        }, 1000, 1000);

        // send first tick
        onRawData((int) remaining, -1, null);
    }

    @Override
    public EQKpiBase createKpi(EQServiceMode serviceMode, long stepStartTime, int iteration, String data) {
        // A pause produces no KPI when cancelled.
        return null;
    }

    @Override
    public EQKpiBase createFallbackKpi(EQServiceMode serviceMode, long stepStartTime, int iteration, String data) {
        // Likewise, no KPI is built on failure.
        return null;
    }
}
