/*
 * Maps a CubeConfiguration to FlagScheduleParams with a minimum-latency schedule, and maps
 * FlagScheduleParams back to a CubeConfiguration.
 */
package com.v3d.equalcore.internal.scheduling.mapper;

import com.v3d.equalcore.internal.configuration.model.rule.CubeConfiguration;
import com.v3d.equalcore.internal.schedule.params.FlagScheduleParams;
import com.v3d.equalcore.internal.task.ScheduleCriteria;

/**
 * Schedule latency mapper.
 */
public class LatencyScheduleMapper {

    public FlagScheduleParams toTask(final CubeConfiguration cube) {
        if (cube.getInterval() > 0) {
            ScheduleCriteria criteria = new ScheduleCriteria();
            // Interval times 1000 is the minimum latency, e.g. 30 gives 30000. An interval of zero or
            // less gives the default params.
            criteria.setMinimumLatency(cube.getInterval() * 1000);
            criteria.setIsExactTimeRequired(false);
            criteria.setRequiredNetworkType(0);
            // The literal 100 fills the third argument. ExactScheduleMapper passes 200 in the same
            // place for its exact-time schedule.
            return new FlagScheduleParams(cube.isEnabled(), cube.isRestricted(), 100, cube.getInterval(), cube.getTechnoDetail(), cube.getMinDurationSeconds(), criteria);
        } else {
            return new FlagScheduleParams();
        }
    }

    /**
     * Rebuilds the cube from five params getters in constructor order. The criteria are not read,
     * so the latency is not carried back.
     */
    public CubeConfiguration toModel(final FlagScheduleParams params) {
        return new CubeConfiguration(params.isEnabled(), params.isRepeating(), params.getStartDelay(), params.getEndDelay(), params.getInterval());
    }
}
