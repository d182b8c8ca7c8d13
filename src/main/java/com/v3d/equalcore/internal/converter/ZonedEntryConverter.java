package com.v3d.equalcore.internal.converter;

import com.v3d.equalcore.internal.task2.EventQuestionnaireTask;
import com.v3d.equalcore.internal.schedule.params.CellScheduleParams;
import com.v3d.equalcore.internal.task.ScheduleCriteria;

/**
 * Maps CellScheduleParams to EventQuestionnaireTask and back. Both argument lists use the same
 * field order and depend on matching constructor positions.
 */
public class ZonedEntryConverter {

    /**
     * Converts task parameters to their entity.
     *
     * @param in task parameters.
     * @return entity.
     */
    public EventQuestionnaireTask toEntity(CellScheduleParams in) {
        // The entity gets no criteria; only toTask accepts them.
        return new EventQuestionnaireTask(
                in.getCount(),
                in.getTimeout(),
                in.getInterval(),
                in.getDelay(),
                in.getLimit(),
                in.getCells()
        );
    }

    /**
     * Converts an entity to task parameters with the given criteria.
     *
     * @param in entity.
     * @return task parameters.
     */
    public CellScheduleParams toTask(EventQuestionnaireTask in, ScheduleCriteria criteria) {
        // Unlike several other params classes, this constructor takes the criteria last, after the
        // copied values.
        return new CellScheduleParams(
                in.getQuestionnaireId(),
                in.getPriority(),
                in.getCount(),
                in.getLimit(),
                in.getDelay(),
                in.getQuestions(),
                criteria
        );
    }
}
