/*
 * Computes the wait in milliseconds before a KpiScheduleParams runs, chosen by its count value.
 */
package com.v3d.equalcore.internal.scheduling.delay;

import com.v3d.equalcore.internal.schedule.params.KpiScheduleParams;
import com.v3d.equalcore.internal.utils.DateUtils;

public class LegacyDelayCalculator {

    public long getDelay(KpiScheduleParams params) {
        long delay = 0;

        switch (params.getCount()) {
            case 1:
                // Count 1: timeout scaled by 1000, e.g. 60 gives 60000.
                delay = params.getTimeout() * 1000L;
                break;
            case 2:
                // Time left until the beginning of the next day
                delay = DateUtils.truncateToDay(System.currentTimeMillis()) + 86400000L - System.currentTimeMillis();
                break;
        }
        // Count 2 at 22:00 gives 7200000; any other count returns 0.
        return delay;
    }
}
