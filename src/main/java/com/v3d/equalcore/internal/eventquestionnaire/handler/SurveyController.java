/*
 * Forwards survey actions for one configured event questionnaire to the survey manager, which is
 * fetched from the ManagerRegistry on every call. Both actions key the manager call by the cell
 * set's event questionnaire identifier. Each catches the manager's checked exceptions and logs
 * their message at debug level instead of rethrowing them.
 */
package com.v3d.equalcore.internal.eventquestionnaire.handler;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.model.rule.cells.cellset.CellSet;
import com.v3d.equalcore.internal.eventquestionnaire.EventQuestionnaireProvider;
import com.v3d.equalcore.internal.eventquestionnaire.QuestionnaireTimes;
import com.v3d.equalcore.internal.exception.EQFunctionalException;
import com.v3d.equalcore.internal.exception.EQTechnicalException;
import com.v3d.equalcore.internal.survey.service.EQSurveyImplManager;

import java.sql.SQLException;

/**
 * Executes survey actions
 */
public class SurveyController {

    /** Service context */
    public final ManagerRegistry serviceContext;

    /**
     * SurveyController constructor
     * @param serviceContext
     */
    public SurveyController(ManagerRegistry serviceContext) {
        super();
        this.serviceContext = serviceContext;
    }

    /**
     * Cancels active survey
     * @param cellset Event Questionnaire configuration
     */
    public void cancelSurvey(CellSet cellset) {
        EQLog.i("V3D-EQ-EVENT-QUEST", "cancelSurvey(Event Questionnaire: " + cellset.getEventQuestionnaireId() + ")");
        
        EQSurveyImplManager eqSurveyManager = serviceContext.getSurveyManager();
        try {
            eqSurveyManager.cancelEventQuestionnaireSurvey(cellset.getEventQuestionnaireId());
        } catch (SQLException | EQFunctionalException | EQTechnicalException e) {
            // Database, functional and technical failures end here as a debug log, so the caller
            // cannot tell whether a survey was actually cancelled.
            EQLog.d("V3D-EQ-EVENT-QUEST", e.getMessage());
        }            
    }

    /**
     * Shows new survey
     * @param cellset Event Questionnaire configuration
     */
    public void showSurvey(CellSet cellset) {
        EQLog.i("V3D-EQ-EVENT-QUEST", "showSurvey(Event Questionnaire: " + cellset.getEventQuestionnaireId() + ")");

        EQSurveyImplManager eqSurveyManager = serviceContext.getSurveyManager();
        try {
        	// A single clock reading is used both as the display time and as the base for the
        	// expiry delay, so the two refer to the same instant.
        	long actualTimestamp = System.currentTimeMillis();
            // The remaining lifetime is computed by QuestionnaireTimes from the cell set relative
            // to that same timestamp.
            eqSurveyManager.showEventQuestionnaireSurvey(cellset, 
            		  actualTimestamp, 
            		  cellset.getEventQuestionnaireId(), 
            		  EventQuestionnaireProvider.startInternal(), 
            		  QuestionnaireTimes.timeUntilExpiry(actualTimestamp, cellset));
            
        } catch (EQTechnicalException e) {
            // Only technical exceptions are caught here, whereas cancelSurvey also absorbs SQL and
            // functional ones.
            EQLog.d("V3D-EQ-EVENT-QUEST", e.getMessage());
        }

    }

}
