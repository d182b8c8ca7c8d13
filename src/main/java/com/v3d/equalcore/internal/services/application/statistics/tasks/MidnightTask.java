package com.v3d.equalcore.internal.services.application.statistics.tasks;

import android.content.Context;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.equalcore.internal.configuration.model.polling.PollingConfig;
import com.v3d.equalcore.internal.database.cube.SdkCubeDatabase;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.services.application.statistics.ApplicationStatisticsActionExecutor;
import com.v3d.equalcore.internal.services.application.statistics.task.ApplicationStatisticsTask;
import com.v3d.equalcore.internal.utils.executor.TaskExecutor;

/**
 * Runs the consolidation just after midnight so the day is closed (next-day schedule, count 2).
 */
public class MidnightTask extends ApplicationStatisticsTask {

    public MidnightTask(Context context, TaskExecutor executor, PollingConfig config, ProviderService eventProvider,
                KpiAnonymousFilter anonymousFilter, SdkCubeDatabase database) {
        super(context, executor, config, eventProvider, anonymousFilter, database);
    }

    @Override
    protected ApplicationStatisticsActionExecutor.Action getAction() {
        return ApplicationStatisticsActionExecutor.Action.UPDATE_ALARM_GENERATE_KPI;
    }
}
