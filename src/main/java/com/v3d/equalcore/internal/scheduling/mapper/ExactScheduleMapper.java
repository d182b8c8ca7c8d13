package com.v3d.equalcore.internal.scheduling.mapper;

import com.v3d.equalcore.internal.configuration.model.rule.CubeConfiguration;
import com.v3d.equalcore.internal.schedule.params.FlagScheduleParams;
import com.v3d.equalcore.internal.task.ScheduleCriteria;
import com.v3d.equalcore.internal.utils.DateUtils;

import java.util.concurrent.TimeUnit;

/**
 * Schedule exact mapper.
 */
public class ExactScheduleMapper {

    public FlagScheduleParams toTask(final CubeConfiguration cube) {
        // The interval only gates scheduling. Timing does not use it: the start is one day after
        // truncateToDay of now, at an exact time, with doze allowed.
        if (cube.getInterval() > 0) {
            ScheduleCriteria criteria = new ScheduleCriteria();
            criteria.setStartTimestamp(DateUtils.truncateToDay(System.currentTimeMillis()) + TimeUnit.DAYS.toMillis(1));
            criteria.setIsExactTimeRequired(true);
            criteria.setDozeAuthorized(true);
            criteria.setRequiredNetworkType(0);
            // The fixed third argument is 200 here. LatencyScheduleMapper passes 100 in the same
            // place.
            return new FlagScheduleParams(cube.isEnabled(), cube.isRestricted(), 200, cube.getInterval(), cube.getTechnoDetail(), cube.getMinDurationSeconds(), criteria);
        } else {
            return new FlagScheduleParams();
        }
    }
}
