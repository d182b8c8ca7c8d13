/*
 * Computes the wait in milliseconds before a MonitoringTaskConfig runs, chosen by its priority
 * value.
 */
package com.v3d.equalcore.internal.scheduling.delay;

import com.v3d.equalcore.internal.schedule.params.MonitoringTaskConfig;
import com.v3d.equalcore.internal.utils.DateUtils;

public class CurrentDelayCalculator {

    public long getDelay(MonitoringTaskConfig scheduledTask) {
        long delay = 0;

        switch (scheduledTask.getPriority()) {
            case 1:
                // Priority 1: retry count scaled by 1000, e.g. 30 gives 30000.
                delay = scheduledTask.getRetryCount() * 1000L;
                break;
            case 2:
                // Time left until the beginning of the next day
                delay = DateUtils.truncateToDay(System.currentTimeMillis()) + 86400000L - System.currentTimeMillis();
                break;
        }
        // Priority 2 at 18:00 gives 21600000; any other priority returns 0.
        return delay;
    }
}
