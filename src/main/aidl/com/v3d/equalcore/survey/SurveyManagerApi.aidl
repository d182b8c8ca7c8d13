package com.v3d.equalcore.survey;

import com.v3d.equalcore.external.manager.survey.EQSurvey;

/** Surveys (SURVEY_MANAGER). */
interface SurveyManagerApi {
    void send(in EQSurvey survey);
}
