/*
 * Declares the broadcast action and extra keys for new surveys and survey events, the TIMEOUT and
 * CANCELED values, and a send method for handing a survey back.
 */
package com.v3d.equalcore.external.manager;

import com.v3d.equalcore.external.manager.survey.EQSurvey;

/**
 * Interface to get surveys to display to the user<br/>
 *
 */
public interface EQSurveyManager extends EQManagerInterface {

    String ACTION_NEW_SURVEY = "com.v3d.equalone.ACTION_NEW_SURVEY";

    String ACTION_SURVEY_EVENT = "com.v3d.equalone.ACTION_SURVEY_EVENT";

    String EXTRA_REQUEST_CODE = "com.v3d.eqcore.equalone.EXTRA_REQUEST_CODE";

    String EXTRA_SURVEY = "com.v3d.eqcore.equalone.EXTRA_SURVEY";

    String SURVEY_TIMEOUT = "TIMEOUT";

    String SURVEY_CANCELED = "CANCELED";

    void send( EQSurvey pSurvey );
}
