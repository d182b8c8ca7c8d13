/*
 * Computes the wait in milliseconds before a FlagScheduleParams runs, chosen by its timeout value.
 */
package com.v3d.equalcore.internal.scheduling.delay;

import com.v3d.equalcore.internal.schedule.params.FlagScheduleParams;
import com.v3d.equalcore.internal.utils.DateUtils;

public class KpiDelayCalculator {

    public long getDelay(FlagScheduleParams params) {
        long delay = 0;

        switch (params.getTimeout()) {
            case 100:
                // Timeout 100: start delay scaled by 1000, e.g. 5 gives 5000.
                delay = params.getStartDelay() * 1000L;
                break;
            case 200:
                // Time left until the beginning of the next day
                delay = DateUtils.truncateToDay(System.currentTimeMillis()) + 86400000L - System.currentTimeMillis();
                break;
        }
        // Timeout 200 at 18:00 gives 21600000; any other timeout returns 0.
        return delay;
    }
}
