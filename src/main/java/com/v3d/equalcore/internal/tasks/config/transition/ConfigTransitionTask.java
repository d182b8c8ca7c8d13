/*
 * Scheduled task that checks ConfigUpdateManager for pending server transitions and, if there are
 * any, runs an update task. The update task's listener decides what happens next. A received
 * configuration is handed to the engine controller, and the task then removes itself from the
 * scheduler. An up-to-date answer or a functional or technical error puts it back on the schedule.
 * A technical error, or an IOException while fetching, also posts a CONFIG_FAILED boot KPI. With
 * no transitions the task just reschedules itself, and stop cancels an update that is still in
 * flight.
 */
package com.v3d.equalcore.internal.tasks.config.transition;

import android.os.Bundle;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.KpiCollector;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.engine.ConfigurationListener;
import com.v3d.equalcore.internal.engine.EngineController;
import com.v3d.equalcore.internal.engine.config.ConfigUpdateManager;
import com.v3d.equalcore.internal.configuration.server.RequestContext;
import com.v3d.equalcore.internal.configuration.server.model.ServerConfiguration;
import com.v3d.equalcore.internal.enums.EQBootFlag;
import com.v3d.equalcore.internal.exception.EQFunctionalException;
import com.v3d.equalcore.internal.exception.EQTechnicalException;
import com.v3d.equalcore.internal.kpidispatch.KpiEnvelopeDispatcher;
import com.v3d.equalcore.internal.kpidispatch.envelope.Envelope;
import com.v3d.equalcore.internal.kpidispatch.envelope.KpiEnvelope;
import com.v3d.equalcore.internal.scheduler2.ScheduledTask;
import com.v3d.equalcore.internal.scheduler2.TaskScheduler;
import com.v3d.equalcore.internal.utils.executor.AsyncTaskBase;

import java.io.IOException;

public class ConfigTransitionTask implements ScheduledTask {

    public final ConfigUpdateManager configUpdateManager;

    /**
     * Holds the most recently created update task so that stop can cancel it; it stays null until
     * an execution finds pending transitions.
     */
    public AsyncTaskBase transition;
    public final EngineController engineController;
    public final ManagerRegistry bootKpiSink;

    public ConfigTransitionTask(ConfigUpdateManager configUpdateManager, EngineController engineController, ManagerRegistry bootKpiSink) {
        this.configUpdateManager = configUpdateManager;
        this.engineController = engineController;
        this.bootKpiSink = bootKpiSink;
    }

    @Override
    public void executeTask(final TaskScheduler scheduler) {
        // A null pair means nothing is pending.
        final androidx.core.util.Pair<Integer, RequestContext> serverTransitions = configUpdateManager.getServerTransitions();
        if (serverTransitions != null) {
            transition = configUpdateManager.createUpdateTask(false, serverTransitions, new ConfigurationListener() {
                @Override
                public void onConfigurationReceived(ServerConfiguration config) {
                    try {
                        // An IOException here still reaches the removal below, so a failed fetch
                        // is reported but not retried by this task.
                        engineController.fetch(config);
                    } catch (IOException e) {
                        notifyConfigFailed();
                    }
                    // Reached after both a successful and a failed fetch, ending the task's
                    // scheduling.
                    scheduler.remove(ConfigTransitionTask.this);
                }

                @Override
                public void onUptodate() {
                    scheduler.schedule(ConfigTransitionTask.this);
                }

                @Override
                public void onTechnicalError(EQTechnicalException exception) {
                    notifyConfigFailed();
                    scheduler.schedule(ConfigTransitionTask.this);
                }

                @Override
                public void onFunctionalError(EQFunctionalException exception) {
                    scheduler.schedule(ConfigTransitionTask.this);
                }
            });

            transition.run();
        } else {
            // The task stays scheduled, so the check repeats on a later run.
            EQLog.d("V3D-EQ-CONFIG", "Transition won't be triggered");
            scheduler.schedule(this);
        }
    }

    @Override
    public void stop() {
        // Guards the case where stop runs before any update task was created.
        if (transition != null) {
            transition.cancel();
        }
    }

    /**
     * Builds a CONFIG_FAILED boot KPI from the registry's provider and user-metrics managers and
     * posts it with an "isResult" extra of false.
     */
    private void notifyConfigFailed() {
        Bundle extra = new Bundle();
        extra.putSerializable("isResult", false);
        KpiEnvelopeDispatcher.postEnvelope(
                (Envelope) new KpiEnvelope(KpiCollector.getInstance().createBootKpi(EQBootFlag.CONFIG_FAILED, bootKpiSink.getProviderManager(), bootKpiSink.getUserMetricsManager()), extra),
                bootKpiSink);
    }
}
