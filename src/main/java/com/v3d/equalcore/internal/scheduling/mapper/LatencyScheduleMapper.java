package com.v3d.equalcore.internal.scheduling.mapper;

import com.v3d.equalcore.internal.configuration.model.rule.CubeConfiguration;
import com.v3d.equalcore.internal.schedule.params.FlagScheduleParams;
import com.v3d.equalcore.internal.task.ScheduleCriteria;

/**
 * Schedule latency mapper.
 */
public class LatencyScheduleMapper {

    public FlagScheduleParams toTask(final CubeConfiguration cube) {
        if (cube.getCount() > 0) {
            ScheduleCriteria criteria = new ScheduleCriteria();
            // Count times 1000 is the minimum latency, e.g. 30 gives 30000. A count of zero or
            // less gives the default params.
            criteria.setMinimumLatency(cube.getCount() * 1000);
            criteria.setIsExactTimeRequired(false);
            criteria.setRequiredNetworkType(0);
            return new FlagScheduleParams(cube.isEnabled(), cube.getInterval(), 100, cube.getCount(), cube.getTimeout(), cube.getLabel(), criteria);
        } else {
            return new FlagScheduleParams();
        }
    }

    /**
     * The fixed 100 and the criteria are not passed into the CubeConfiguration.
     */
    public CubeConfiguration toModel(final FlagScheduleParams params) {
        return new CubeConfiguration(params.isEnabled(), params.getInterval(), params.getCount(), params.getTimeout(), params.getLabel());
    }
}
