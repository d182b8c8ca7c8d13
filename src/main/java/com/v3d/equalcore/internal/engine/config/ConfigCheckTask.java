/*
 * Runs one scheduled configuration check. executeTask asks ConfigUpdateManager for an update task
 * built with the current server transitions, then runs it on the calling thread. The listener
 * decides what the scheduler does next: a received configuration is handed to the engine
 * controller and the task removes itself, while up-to-date, technical and functional outcomes
 * schedule it again. Technical errors and a failed store also post a CONFIG_FAILED boot KPI
 * through the session. stop cancels the last task created, if there is one.
 */
package com.v3d.equalcore.internal.engine.config;

import android.os.Bundle;

import com.v3d.equalcore.internal.KpiCollector;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.server.model.ServerConfiguration;
import com.v3d.equalcore.internal.engine.ConfigurationListener;
import com.v3d.equalcore.internal.engine.EngineController;
import com.v3d.equalcore.internal.enums.EQBootFlag;
import com.v3d.equalcore.internal.exception.EQFunctionalException;
import com.v3d.equalcore.internal.exception.EQTechnicalException;
import com.v3d.equalcore.internal.kpi.base.EQBootKpi;
import com.v3d.equalcore.internal.kpidispatch.KpiEnvelopeDispatcher;
import com.v3d.equalcore.internal.kpidispatch.envelope.KpiEnvelope;
import com.v3d.equalcore.internal.scheduler2.ScheduledTask;
import com.v3d.equalcore.internal.scheduler2.TaskScheduler;
import com.v3d.equalcore.internal.utils.executor.AsyncTaskBase;

import java.io.IOException;

/**
 * Scheduler task for checking refreshing configuration.
 * 
 */
public class ConfigCheckTask implements ScheduledTask {

	public final ConfigUpdateManager updater;
	public final EngineController configStore;
	public final ManagerRegistry session;
	/**
	 * Last update task created by executeTask, kept so stop can cancel it; null until the first
	 * execution.
	 */
	public AsyncTaskBase runningTask;

	/**
	 * Constructor.
	 * 
	 * @param updater Configuration updater.
	 * @param configStore Engine controller storing the configuration.
	 * @param session Session registry.
	 */
	public ConfigCheckTask(ConfigUpdateManager updater, EngineController configStore, ManagerRegistry session) {
		this.updater = updater;
		this.configStore = configStore;
		this.session = session;
	}

	@Override
	public void executeTask(final TaskScheduler scheduler) {
		// Passing false keeps the connectivity check in the update task, so Wi-Fi-only or roaming
		// restrictions come back as functional errors and the check is rescheduled.
		runningTask = this.updater.createUpdateTask(false, updater.getServerTransitions(), new ConfigurationListener() {

			@Override
            public void onConfigurationReceived(ServerConfiguration model) {
		        // Success, updating stored configuration
                try {
                    configStore.fetch(model);
                } catch (IOException e) {
                    // A failed store still falls through to remove, so once a configuration has
                    // been received this task is not rescheduled, even when fetch throws.
                    sendConfigFailedKpi();
                }

                scheduler.remove(ConfigCheckTask.this);
            }

			@Override
            public void onUptodate() {
                // Nothing on the server, reschedule
                scheduler.schedule(ConfigCheckTask.this);
            }

			@Override
            public void onTechnicalError(EQTechnicalException e) {
                // Oops, reschedule
                sendConfigFailedKpi();
                scheduler.schedule(ConfigCheckTask.this);
            }

			@Override
            public void onFunctionalError(EQFunctionalException e) {
                // Functional problem, reschedule
                scheduler.schedule(ConfigCheckTask.this);
            }
        });
        // run is called directly, so this blocks until the load finishes. If connectivity is
        // refused without an exception, or the task was cancelled, no callback fires and the
        // scheduler is left as it is.
        runningTask.run();
	}

	@Override
	public void stop() {
		if (runningTask != null) {
			runningTask.cancel();
		}
	}


    /**
     * Wraps a CONFIG_FAILED boot KPI, with isResult set to false, in an envelope and posts it
     * through the session registry.
     */
    private void sendConfigFailedKpi() {
        Bundle extras = new Bundle();
        extras.putSerializable("isResult", Boolean.FALSE);

        EQBootKpi bootKpi = KpiCollector.getInstance().createBootKpi(EQBootFlag.CONFIG_FAILED, session.getProviderManager(), session.getUserMetricsManager());
        KpiEnvelope configFailedEnvelop = new KpiEnvelope(bootKpi, extras);
        KpiEnvelopeDispatcher.postEnvelope(configFailedEnvelop, session);
    }
}
