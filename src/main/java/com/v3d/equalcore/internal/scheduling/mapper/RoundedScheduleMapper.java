/*
 * Maps an enabled PollingConfig to NetworkScheduleParams whose start is the next ten-minute
 * boundary on the default Calendar, not exact, with network type 0. A disabled config gives the
 * default params. The reverse mapping is inherited from ScheduleMapper.
 */
package com.v3d.equalcore.internal.scheduling.mapper;

import com.v3d.equalcore.internal.configuration.model.polling.PollingConfig;
import com.v3d.equalcore.internal.schedule.params.NetworkScheduleParams;
import com.v3d.equalcore.internal.task.ScheduleCriteria;

import java.util.Calendar;

/**
 * Schedule mapper.
 */
public class RoundedScheduleMapper extends ScheduleMapper {

    public NetworkScheduleParams toModel(final PollingConfig config) {
        if (config.isEnabled()) {
            Calendar calendar = Calendar.getInstance();
            // Minutes past the last ten-minute mark, read before the seconds are cleared.
            final int sub = calendar.get(Calendar.MINUTE) % 10;

            calendar.set(Calendar.MILLISECOND, 0);
            calendar.set(Calendar.SECOND, 0);

            // For example, 14:37:25.500 gives sub 7; it becomes 14:37:00.000, then 14:30, then
            // 14:40. At exactly 14:40 sub is 0, so the start is 14:50, which is always later than
            // now. Calendar.add rolls over hours and days, so 23:55 gives 00:00 the next day.
            calendar.add(Calendar.MINUTE, -sub);
            calendar.add(Calendar.MINUTE, 10);

            ScheduleCriteria criteria = new ScheduleCriteria();
            criteria.setStartTimestamp(calendar.getTimeInMillis());
            criteria.setIsExactTimeRequired(false);
            criteria.setRequiredNetworkType(0);
            return new NetworkScheduleParams(criteria, config.isEnabled(), 0, config.getIntervalSeconds(), config.getMonitoringMode(), config.getVolumeThreshold(), config.getUsageThreshold(), config.getThroughputThreshold(), config.isVolumeEnabled(), config.isUsageEnabled(), config.isThroughputEnabled(), config.getApplicationRegexes(), config.getCampaignId());
        } else {
            return new NetworkScheduleParams();
        }
    }
}
