/*
 * Maps a CellSet to CellScheduleParams scheduled to start at once, and maps CellScheduleParams
 * back to a CellSet.
 */
package com.v3d.equalcore.internal.scheduling.mapper;

import com.v3d.equalcore.internal.configuration.model.rule.cells.cellset.CellSet;
import com.v3d.equalcore.internal.schedule.params.CellScheduleParams;
import com.v3d.equalcore.internal.task.ScheduleCriteria;

/**
 * Schedule periodic mapper.
 */
public class PeriodicScheduleMapper {

    public CellScheduleParams toTask(final CellSet set) {
        // There is no guard here: every CellSet gets a schedule starting at the current time, not
        // exact, with network type 0.
        ScheduleCriteria criteria = new ScheduleCriteria();
        criteria.setStartTimestamp(System.currentTimeMillis());
        criteria.setIsExactTimeRequired(false);
        criteria.setRequiredNetworkType(0);
        return new CellScheduleParams(set.getEventQuestionnaireId(), set.getSurveyId(), set.getRedisplayDelay(), set.getValidityDuration(), set.getMaximumSurvey(), set.getTriggers(), criteria);
    }

    /**
     * Builds the CellSet from six params getters in constructor order. The criteria are not read.
     */
    public CellSet toModel(final CellScheduleParams params) {
        return new CellSet(params.getCount(), params.getTimeout(), params.getInterval(), params.getDelay(), params.getLimit(), params.getCells());
    }
}
