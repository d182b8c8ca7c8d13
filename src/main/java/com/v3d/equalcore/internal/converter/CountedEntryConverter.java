package com.v3d.equalcore.internal.converter;

import com.v3d.equalcore.internal.task2.TicketTask;
import com.v3d.equalcore.internal.schedule.params.GpsRoamingScheduleParams;
import com.v3d.equalcore.internal.task.ScheduleCriteria;

/**
 * Maps GpsRoamingScheduleParams to TicketTask and back. Several booleans and counters lie next to
 * each other, so the positional order has to be kept in step with both constructors.
 */
public class CountedEntryConverter {

    /**
     * Converts task parameters to their entity.
     *
     * @param in task parameters.
     * @return entity.
     */
    public TicketTask toEntity(GpsRoamingScheduleParams in) {
        // The entity gets no criteria.
        return new TicketTask(
                in.isEnabled(),
                in.getCount(),
                in.getTimeout(),
                in.getUrl(),
                in.isPending(),
                in.isWifiOnly(),
                in.getName(),
                in.getGpsConfig(),
                in.isForced(),
                in.getRoamingMode()
        );
    }

    /**
     * Converts an entity to task parameters with the given criteria.
     *
     * @param in entity.
     * @return task parameters.
     */
    public GpsRoamingScheduleParams toTask(TicketTask in, ScheduleCriteria criteria) {
        // Criteria come last in this params constructor, after the roaming mode.
        return new GpsRoamingScheduleParams(
                in.isEnabled(),
                in.getCount(),
                in.getRetries(),
                in.getTicketId(),
                in.isClosed(),
                in.isPending(),
                in.getStatus(),
                in.getGpsConfig(),
                in.isRequired(),
                in.getRoamingMode(),
                criteria
        );
    }
}
