/*
 * Maps a ScanProfile to GpsRoamingScheduleParams with a minimum-latency schedule, and maps the
 * params back to a ScanProfile.
 */
package com.v3d.equalcore.internal.scheduling.mapper;

import com.v3d.equalcore.internal.configuration.model.rule.ScanProfile;
import com.v3d.equalcore.internal.schedule.params.GpsRoamingScheduleParams;
import com.v3d.equalcore.internal.task.ScheduleCriteria;

/**
 * Schedule throttled mapper.
 */
public class ThrottledScheduleMapper {

    public GpsRoamingScheduleParams toTask(final ScanProfile profile) {
        // A zero or negative interval gives the default params, whatever isEnabled says.
        if (profile.getInterval() > 0) {
            ScheduleCriteria criteria = new ScheduleCriteria();
            // Seconds to milliseconds: an interval of 120 gives a minimum latency of 120000, not
            // exact, with network type 1.
            criteria.setMinimumLatency(profile.getInterval() * 1000);
            criteria.setIsExactTimeRequired(false);
            criteria.setRequiredNetworkType(1);
            // Eleven arguments go in the GpsRoamingScheduleParams constructor order, with the
            // criteria last.
            return new GpsRoamingScheduleParams(profile.isEnabled(), profile.getInterval(), profile.getSurveyId(), profile.getSurveyStatus(), profile.isShowStatus(), profile.isTwoWays(), profile.getOperatorName(), profile.getGpsConfig(), profile.isWifiModeEnabled(), profile.getRoamingMode(), criteria);
        } else {
            return new GpsRoamingScheduleParams();
        }
    }

    public ScanProfile toModel(final GpsRoamingScheduleParams params) {
        // Ten getters feed the ScanProfile constructor by position. The criteria are not carried
        // back.
        return new ScanProfile(params.isEnabled(), params.getCount(), params.getTimeout(), params.getUrl(), params.isPending(), params.isWifiOnly(), params.getName(), params.getGpsConfig(), params.isForced(), params.getRoamingMode());
    }
}
