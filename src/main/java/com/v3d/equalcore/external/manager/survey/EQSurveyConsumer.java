/*
 * Callback that receives one survey implementation together with its ORM object and a count of
 * missed surveys.
 */
package com.v3d.equalcore.external.manager.survey;

import com.v3d.equalcore.internal.survey.service.EQSurveyImpl;
import com.v3d.equalcore.internal.survey.service.EQSurveyORM;

/**
 * Interface used to retrieve {@link EQSurvey}
 */
public interface EQSurveyConsumer {

    void onReceiveSurvey(EQSurveyImpl survey, EQSurveyORM orm, int missedSurveyCount);

}
