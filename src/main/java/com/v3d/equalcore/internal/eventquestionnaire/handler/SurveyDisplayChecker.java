package com.v3d.equalcore.internal.eventquestionnaire.handler;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.eventquestionnaire.QuestionnaireTimes;
import com.v3d.equalcore.internal.services.event.questionnaire.followup.FollowUpEventQuestionnaireWrapper;

/**
 * Checks whether a survey may still be displayed today
 */
public class SurveyDisplayChecker {

    /**
     * Counts displays since startOfDayMillis; with a maximum of 3, a count of 2 allows one more
     * and 3 blocks.
     */
    public boolean canShowToday(int maxSurveysPerDay, FollowUpEventQuestionnaireWrapper wrapper) {
        int counter = wrapper.getSurveyDisplayPerDay(QuestionnaireTimes.startOfDayMillis());
        
        EQLog.v("V3D-EQ-EVENT-QUEST", "canBeShowSurveyToday(now " + counter + " + max " + maxSurveysPerDay + ")");
        
        // A maximum of 0 means no daily limit
        return maxSurveysPerDay == 0 || counter < maxSurveysPerDay;
    }
    
    
}
