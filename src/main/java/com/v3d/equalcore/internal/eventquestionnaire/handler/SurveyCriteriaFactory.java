/*
 * Turns questionnaire timing into a ScheduleCriteria start time. Each entry point reads the clock
 * once and derives launch, expiry and next display times plus a before-launch flag, from either
 * follow-up schedule params or a cell set configuration. It hands them to buildCriteria, which
 * picks the start epoch or returns null when the flag is false.
 */
package com.v3d.equalcore.internal.eventquestionnaire.handler;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.configuration.model.rule.cells.cellset.CellSet;
import com.v3d.equalcore.internal.eventquestionnaire.QuestionnaireTimes;
import com.v3d.equalcore.internal.schedule.params.CellScheduleParams;
import com.v3d.equalcore.internal.task.ScheduleCriteria;

import java.util.Arrays;

/**
 * Builds schedule criteria for event questionnaire tasks
 */
public class SurveyCriteriaFactory {

    /**
     * Creates criteria according to given params and schedule
     * @param scheduleParams
     * @return Criteria object
     */
    public ScheduleCriteria createCriteria(CellScheduleParams scheduleParams,  boolean useNextDisplay) {
        
        long date = System.currentTimeMillis();
    
        Long launchTime = QuestionnaireTimes.getFollowUpLaunchDate(scheduleParams);
        Long expiryTime = QuestionnaireTimes.getFollowUpExpiryDate(scheduleParams);
        long nextDisplayTime = QuestionnaireTimes.nextFollowUpDisplayTime(date, scheduleParams);
        boolean isFrontBeforeLaunch = QuestionnaireTimes.isBeforeFollowUpLaunch(date, scheduleParams);
 
        // The schedule params' count is passed as the id, which only reaches the debug log in
        // newScheduleCriteria and is not stored in the criteria.
        return buildCriteria(launchTime, expiryTime, date, isFrontBeforeLaunch, nextDisplayTime, scheduleParams.getCount(), useNextDisplay);
    }

    /**
     * Creates criteria according to given configuration and schedule
     * @param cellSet
     * @return Criteria object
     */
    public ScheduleCriteria createCriteriaFromConfig(CellSet cellSet,  boolean useNextDisplay) {
        
        long date = System.currentTimeMillis();
        
        Long launchTime = QuestionnaireTimes.getLaunchDate(cellSet);
        Long expiryTime = QuestionnaireTimes.getExpiryDate(cellSet);
        long nextDisplayTime = QuestionnaireTimes.nextDisplayTime(date, cellSet);
        boolean isFrontBeforeLaunch = QuestionnaireTimes.isBeforeLaunch(date, cellSet);
 
        // Here the event questionnaire identifier fills the id slot, again used only for logging.
        return buildCriteria(launchTime, expiryTime, date, isFrontBeforeLaunch, nextDisplayTime, cellSet.getEventQuestionnaireId(), useNextDisplay);
    }

    /**
     * Creates criteria with given params
     * @param launchTime
     * @param expiryTime
     * @param currentDate
     * @param isFrontBeforeLaunch
     * @param nextDisplayTime
     * @return Criteria object
     */
    public ScheduleCriteria buildCriteria(Long launchTime, 
            Long expiryTime, 
            long currentDate,
            boolean isFrontBeforeLaunch,
            long nextDisplayTime, 
            int id, 
            boolean useNextDisplay) {
        
        // The epoch starts at now. Example: now 1000, useNextDisplay with next display 1500,
        // launch 2000, expiry 1800. The epoch becomes 1500, is raised to the launch 2000, then is
        // capped by expiry to 1800.
        long epoch = currentDate;
        if (isFrontBeforeLaunch) {
            
            if(useNextDisplay)
            {
                epoch = nextDisplayTime;
            }
            if (launchTime != null && epoch < launchTime) {
                epoch = launchTime;
            }

            // Expiry is applied last, so the start never exceeds a known expiry, even when that
            // puts it before launch.
            return newScheduleCriteria(id,  expiryTime != null ? Math.min(expiryTime, epoch) : epoch);
        } else {
            // When the flag is false no criteria is built, so callers must handle null.
            return null;
        }
    }

    /**
     * Create Criteria object with id and epoch
     * @param id
     * @param epoch 
     * @return Criteria object
     */
    private ScheduleCriteria newScheduleCriteria(int id, long epoch) {

        // The id and the full calling stack appear only in this log line.
        EQLog.d("V3D-EQ-EVENT-QUEST", "scheduleTask(id:" + id + " + date:" + epoch + ") " + Arrays.toString(Thread.currentThread().getStackTrace()));

        ScheduleCriteria scheduleCriteria = new ScheduleCriteria();

        scheduleCriteria.setStartTimestamp(epoch);
        // Network type 0 and non-exact timing are the same for every criteria this class builds.
        scheduleCriteria.setRequiredNetworkType(0);
        scheduleCriteria.setIsExactTimeRequired(false);

        return scheduleCriteria;
    }

}
