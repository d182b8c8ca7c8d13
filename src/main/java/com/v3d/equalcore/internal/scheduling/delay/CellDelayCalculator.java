package com.v3d.equalcore.internal.scheduling.delay;

import com.v3d.equalcore.internal.schedule.params.NetworkScheduleParams;

/**
 * Period of an application statistics task, in ms. The mappers put the schedule type in count
 * (0 rounded, 1 delayed, 2 next day) and the interval in seconds in timeout.
 */
public class CellDelayCalculator {

    public long getDelay(NetworkScheduleParams params) {
        return params.getCount() == 2 ? 86400000L : params.getTimeout() * 1000L;
    }
}
