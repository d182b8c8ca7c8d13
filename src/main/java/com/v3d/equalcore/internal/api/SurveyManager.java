/*
 * Component with one operation that submits a survey with the customer's answer and may throw
 * technical or functional checked exceptions.
 */
package com.v3d.equalcore.internal.api;

import com.v3d.equalcore.external.manager.survey.EQSurvey;
import com.v3d.equalcore.internal.exception.EQFunctionalException;
import com.v3d.equalcore.internal.exception.EQTechnicalException;

public interface SurveyManager extends Component{
    /**
     * Submits a survey result
     */
    void submitSurvey(EQSurvey survey, String customerAnswer)
            throws EQTechnicalException, EQFunctionalException;
}
