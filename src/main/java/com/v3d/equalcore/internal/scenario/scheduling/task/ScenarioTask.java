/*
 * Runs a scenario as a scheduled task. Each constructor builds one Scenario in SSM mode.
 * executeTask then gives it a TaskScheduler whose calls are passed on to the outer scheduler with
 * this task in place of the task the scenario names, so the outer scheduler later runs executeTask
 * again on the same scenario. When starting throws EQFunctionalException, the task schedules
 * itself again; stop ends the running scenario.
 */
package com.v3d.equalcore.internal.scenario.scheduling.task;

import android.content.Context;
import android.os.Looper;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.api.cache.PreferenceStore;
import com.v3d.equalcore.internal.configuration.model.scenario.ScenarioConfig;
import com.v3d.equalcore.internal.exception.EQFunctionalException;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.scenario.Scenario;
import com.v3d.equalcore.internal.scenario.state.store.PreferencesStateStore;
import com.v3d.equalcore.internal.scheduler2.ScheduledTask;
import com.v3d.equalcore.internal.scheduler2.TaskScheduler;
import com.v3d.equalcore.internal.task.ScheduleCriteria;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

/**
 * Scenario task class
 *
 */
public class ScenarioTask implements ScheduledTask {

    private static final String TAG = "V3D-EQ-SCENARIO";

    public final Scenario scenario;

    /**
     * Scenario default constructor
     *
     * @param context        Context
     * @param scenarioConfig scenario configuration
     */
    public ScenarioTask(Context context, ScenarioConfig scenarioConfig, PreferenceStore preferenceStore, PermissionContext permissionContext, KpiAnonymousFilter kpiFilter, ManagerRegistry registry, ProviderService providerService, Looper looper) {
        // Wraps the plain preference store in a PreferencesStateStore so the scenario's state is
        // saved to and loaded from preferences keyed by its identifier.
        this(context, scenarioConfig, new PreferencesStateStore(preferenceStore), permissionContext, kpiFilter, registry, providerService, looper);
    }

    /**
     * Scenario full constructor
     *
     * @param context        Context
     * @param scenarioConfig config
     * @param sStore         scenario state store
     */
    public ScenarioTask(
            Context context, ScenarioConfig scenarioConfig, PreferencesStateStore sStore, PermissionContext permissionContext,
            KpiAnonymousFilter filter, ManagerRegistry registry, ProviderService providerService, Looper looper) {
        // The scenario is built once here, so every run of executeTask starts this same instance.
        scenario = new Scenario(
                context, scenarioConfig,
                EQServiceMode.SSM, true, sStore, permissionContext, filter, registry, providerService, looper);
    }

    @Override
    public void executeTask(final TaskScheduler scheduler) {
        EQLog.v(TAG, "executeTask()");
        try {
            // Wrap the scheduler so that the scenario's scheduling requests are forwarded for this task.
            scenario.setResultCallback(new TaskScheduler() {
                @Override
                public void schedule(ScheduledTask task) {
                    // The base behaviour runs first, then the outer scheduler receives
                    // ScenarioTask.this rather than task, so it holds this wrapper and not the
                    // scenario's own task.
                    super.schedule(task);
                    scheduler.schedule(ScenarioTask.this);
                }

                @Override
                public void remove(ScheduledTask task) {
                    super.remove(task);
                    // Removal follows the same rule: forwarded scheduling in this callback always
                    // registers the wrapper, so the wrapper is what gets removed.
                    scheduler.remove(ScenarioTask.this);
                }

                @Override
                public void scheduleWithCriteria(ScheduledTask task, ScheduleCriteria criteria) {
                    super.scheduleWithCriteria(task, criteria);
                    // The criteria are passed on unchanged; only the task is swapped for this
                    // wrapper.
                    scheduler.scheduleWithCriteria(ScenarioTask.this, criteria);
                }

                @Override
                public void scheduleWithCriteriaFlag(ScheduledTask task, ScheduleCriteria criteria, boolean isBlockingJobService) {
                    // The blocking-job flag reaches both the base class and the outer scheduler.
                    super.scheduleWithCriteriaFlag(task, criteria, isBlockingJobService);
                    scheduler.scheduleWithCriteriaFlag(ScenarioTask.this, criteria, isBlockingJobService);
                }

            });
            // Started only after the callback is set, so scheduling requests the scenario makes
            // from then on go through the wrapper.
            scenario.start();
        } catch (EQFunctionalException e) {
            EQLog.d(TAG, "Couldn't start the scenario: " + e.getLocalizedMessage());
            // A failed start is not dropped: the task is put back on the outer scheduler so it is
            // tried again when next run.
            scheduler.schedule(this);
        }
    }

    @Override
    public void stop() {
        // Interrupt the running scenario.
        scenario.stop("No more allotted time");
    }

}
