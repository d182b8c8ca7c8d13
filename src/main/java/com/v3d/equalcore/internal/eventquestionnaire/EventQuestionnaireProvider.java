/*
 * Receives survey results for the event questionnaire service and turns them into KPIs plus
 * persisted follow-up state. start registers this object with the registry's survey manager under
 * the internal service config name, then cancels leftover event questionnaire surveys. stop
 * cancels them again and only then unregisters. Each accepted survey goes through
 * saveSurveyAnswer, which loads the follow-up wrapper, merges the configured follow-ups into it,
 * sends two KPIs, marks the questionnaire answered and saves the wrapper back.
 */
package com.v3d.equalcore.internal.eventquestionnaire;

import android.content.Context;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.manager.survey.EQSurveyConsumer;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.model.rule.ScenarioListConfig;
import com.v3d.equalcore.internal.enums.EQServiceFactory;
import com.v3d.equalcore.internal.exception.EQFunctionalException;
import com.v3d.equalcore.internal.exception.EQTechnicalException;
import com.v3d.equalcore.internal.tasks.AbstractManager;
import com.v3d.equalcore.internal.eventquestionnaire.handler.CounterPersistTask;
import com.v3d.equalcore.internal.eventquestionnaire.handler.FollowUpCounterStore;
import com.v3d.equalcore.internal.eventquestionnaire.handler.SurveyKpiSender;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.services.event.questionnaire.followup.FollowUpEventQuestionnaireWrapper;
import com.v3d.equalcore.internal.survey.service.EQSurveyImpl;
import com.v3d.equalcore.internal.survey.service.EQSurveyImplManager;
import com.v3d.equalcore.internal.survey.service.EQSurveyORM;

public class EventQuestionnaireProvider extends AbstractManager<ScenarioListConfig> implements EQSurveyConsumer {

    private static final String TAG = "V3D-EQ-EVENT-QUEST";

    public final ManagerRegistry surveyManagerProvider;
    /**
     * Follow-up store taken from the persist task given to the constructor; it loads and saves the
     * wrapper that records which questionnaires were answered.
     */
    public final FollowUpCounterStore followUpManager;
    /**
     * Built in the constructor from the same registry and the provider service; it sends both the
     * event questionnaire KPI and the survey result KPI.
     */
    public final SurveyKpiSender answerRecorder;

    public EventQuestionnaireProvider(Context context,
                                      ScenarioListConfig configuration,
                                      ManagerRegistry surveyManager,
                                      ProviderService provider,
                                      CounterPersistTask persisterTask) {
        super(context, configuration);
        this.surveyManagerProvider = surveyManager;
        this.followUpManager = persisterTask.getCounter();
        this.answerRecorder = new SurveyKpiSender(this.surveyManagerProvider, provider);
    }

    /**
     * The status passed here is the KPI status already mapped by onReceiveSurvey, not the raw
     * survey status. The wrapper is reloaded on each call, so the merge and the answered flag
     * apply to the latest saved state. Save runs last, so if a KPI send throws, the answered flag
     * is not persisted.
     */
    private void saveSurveyAnswer(EQSurveyImpl survey, EQSurveyORM surveyOrm, int status) {
        int eventQuestionId = survey.getEventQuestionnaireIdentifier();
        FollowUpEventQuestionnaireWrapper wrapper = followUpManager.loadWrapper();
        // Merge the follow-ups of the configuration into the wrapper
        followUpManager.mergeFollowUps(getConfig(), wrapper);
        // Send the event questionnaire kpi (result)
        answerRecorder.sendEventQuestionnaireKpi(surveyOrm.getScenarioId(), status);
        // Send the result itself
        answerRecorder.sendSurveyResultKpi(survey, surveyOrm);
        // Mark the answer as received
        wrapper.setAnswered(eventQuestionId);
        // Save it
        followUpManager.save(wrapper);
    }

    /**
     * Returns the config name of the internal counterpart of the event questionnaire service. It
     * is the key used both when registering and when removing the survey consumer, so both calls
     * must get the same value.
     */
    public static String startInternal () {
        return EQServiceFactory.toInternalService(EQService.EVENT_QUESTIONNAIRE).getConfigName();
    }

    public String getProviderIdentifier() {
        return startInternal();
    }

    @Override
    public String getName() {
        return "EventQuestionnaires";
    }

    @Override
    public void onReceiveSurvey(EQSurveyImpl eqSurvey, EQSurveyORM surveyOrm, int status) {
        if (surveyOrm != null && eqSurvey != null) {
            EQLog.v(TAG,"onReceiveSurvey(ORM survey id:"+surveyOrm.getId()+" + status:"+status + ")");
            EQLog.v(TAG,"SurveyWorker(survey id:"+eqSurvey.getSurvey().getId()+" ("+eqSurvey.getSurveyLabel()+"), event questionnaire id: "+eqSurvey.getEventQuestionnaireIdentifier() + ")");
            EQLog.v(TAG,"onReceiveSurveyAnswer("+ eqSurvey.getRequestCode() +")");
            // Raw status 0 is recorded as KPI status 1 and raw status 2 as KPI status 5; any other
            // status is only logged, and nothing is sent or saved.
            switch (status) {
                case 0:
                    saveSurveyAnswer(eqSurvey, surveyOrm, 1);
                    break;
                case 2:
                    saveSurveyAnswer(eqSurvey, surveyOrm, 5);
                    break;
                default:
                    EQLog.w(TAG, "Receive survey with status " + status);
                    break;
            }
        } else {
            EQLog.w(TAG, "Try to save Kpi without Informations");
        }
    }

    @Override
    public void start() {
        EQLog.i(TAG, "start()");
        EQSurveyImplManager submitter = surveyManagerProvider.getSurveyManager();

        // Register as survey consumer
        try {
            // A failed registration is only logged, and the cleanup below still runs.
            submitter.addSurveyConsumer(getProviderIdentifier(), this);
        } catch (EQFunctionalException e){
            EQLog.d(TAG, "Can't add surveyConsumerInterface : "+e);
        }

        // Clean up any remaining surveys in the DB
        try {
            // Surveys left from an earlier run are cancelled on each start, after registering.
            submitter.cancelSurveysForService(EQService.EVENT_QUESTIONNAIRE);
        } catch (EQTechnicalException e) {
            EQLog.i(TAG, "Can't cancel surveys from DB : %s" + e);
        }
    }

    @Override
    public void stop(EQKpiEvents manager) {
        EQLog.i(TAG, "stop()");
        EQSurveyImplManager submitter = surveyManagerProvider.getSurveyManager();

        //Clean Surveys
        try {
            // Cancellation runs while this object is still registered as a consumer; removal
            // follows.
            submitter.cancelSurveysForService(EQService.EVENT_QUESTIONNAIRE);
        } catch (EQTechnicalException e) {
            EQLog.i(TAG, "Can't cancel surveys from DB : " + e);
        }

        // Remove callback
        try {
            submitter.removeSurveyConsumer(getProviderIdentifier());
        } catch (EQFunctionalException e){
            EQLog.d(TAG, e.getMessage());
        }
    }
}
