package com.v3d.equalcore.internal.services.application.statistics.task;

import android.content.Context;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.configuration.model.polling.PollingConfig;
import com.v3d.equalcore.internal.cube.exception.NotInitializedException;
import com.v3d.equalcore.internal.database.cube.SdkCubeDatabase;
import com.v3d.equalcore.internal.provider.EventHistory;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.scheduler2.ScheduledTask;
import com.v3d.equalcore.internal.scheduler2.TaskScheduler;
import com.v3d.equalcore.internal.services.application.statistics.ApplicationStatisticsActionExecutor;
import com.v3d.equalcore.internal.services.application.statistics.ApplicationStatisticsService;
import com.v3d.equalcore.internal.services.application.statistics.StatisticsDataListener;
import com.v3d.equalcore.internal.services.application.statistics.cube.ApplicationStatisticsCube;
import com.v3d.equalcore.internal.services.application.statistics.cube.write.CubeInsertionModel;
import com.v3d.equalcore.internal.services.application.statistics.cube.write.CubeInsertionModelMapper;
import com.v3d.equalcore.internal.utils.executor.TaskExecutor;

import java.util.ArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Base of the application statistics alarm tasks (built by scheduler2/TaskFactory): each run
 * executes one {@link ApplicationStatisticsActionExecutor.Action} on the probe executor, waits for
 * it (at most {@link #MAX_WAIT_SECONDS}) and reschedules itself.
 * <p>
 * The collected buckets go to the running {@link ApplicationStatisticsService} (which inserts them
 * in the cube and generates the KPIs). When the service is not running, they are only inserted
 * in the ApplicationStatisticsCube of the SDK database; the KPIs are then built on the next
 * consolidation done by the service.
 */
public abstract class ApplicationStatisticsTask implements ScheduledTask, StatisticsDataListener {

    private static final String TAG = "V3D-APP-STATS";
    private static final long MAX_WAIT_SECONDS = 120;

    public final Context context;
    public final TaskExecutor executor;
    public final PollingConfig config;
    public final ProviderService eventProvider;
    public final KpiAnonymousFilter anonymousFilter;
    public final SdkCubeDatabase database;
    public final ApplicationStatisticsActionExecutor actionExecutor;
    private final CubeInsertionModelMapper modelMapper = new CubeInsertionModelMapper();

    protected ApplicationStatisticsTask(Context context, TaskExecutor executor, PollingConfig config,
                                        ProviderService eventProvider, KpiAnonymousFilter anonymousFilter,
                                        SdkCubeDatabase database) {
        this.context = context;
        this.executor = executor;
        this.config = config;
        this.eventProvider = eventProvider;
        this.anonymousFilter = anonymousFilter;
        this.database = database;
        this.actionExecutor = new ApplicationStatisticsActionExecutor(context, executor, config, eventProvider, this);
    }

    /** The action run by this task. */
    protected abstract ApplicationStatisticsActionExecutor.Action getAction();

    public PollingConfig getConfig() {
        return config;
    }

    @Override
    public void executeTask(TaskScheduler scheduler) {
        EQLog.v(TAG, "Executing " + getClass().getSimpleName());
        try {
            Future<?> future = actionExecutor.execute(getAction(), null);
            if (future != null) {
                future.get(MAX_WAIT_SECONDS, TimeUnit.SECONDS);
            }
        } catch (Exception e) {
            EQLog.w(TAG, getClass().getSimpleName() + " failed: " + e);
        }
        scheduler.schedule(this);
    }

    @Override
    public void stop() {
    }

    @Override
    public void onNewData(ArrayList<EventHistory.TimedEntry> timedEntries) {
        ApplicationStatisticsService service = ApplicationStatisticsService.getRunningInstance();
        if (service != null) {
            service.onNewData(timedEntries);
            return;
        }
        if (database == null) {
            EQLog.w(TAG, "No SDK database, " + timedEntries.size() + " buckets dropped");
            return;
        }
        try {
            ApplicationStatisticsCube cube = database.getCube(ApplicationStatisticsCube.class);
            for (EventHistory.TimedEntry entry : timedEntries) {
                CubeInsertionModel model = modelMapper.toInsertionModel(entry);
                if (model != null) {
                    cube.insertDataNow(model, "DATE", null);
                }
            }
        } catch (NotInitializedException e) {
            EQLog.w(TAG, "ApplicationStatisticsCube not ready, " + timedEntries.size() + " buckets dropped");
        }
    }
}
