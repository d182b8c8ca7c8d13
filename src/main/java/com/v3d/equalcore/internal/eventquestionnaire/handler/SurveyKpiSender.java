/*
 * Builds survey-related KPI objects and posts each one through KpiEnvelopeDispatcher inside a
 * KpiEnvelope whose optional bundle sets isResult to false. One method records an event
 * questionnaire KPI, with start and end data filled by KpiCollector from the statistics provider.
 * The other two fill an EQSurveyKpi. One adds the answered questions of a completed survey plus
 * scenario and service from a stored survey record. The other adds only identifiers, with the
 * service and mode fixed to event questionnaire in SSM. The class keeps no state beyond its two
 * injected dependencies.
 */
package com.v3d.equalcore.internal.eventquestionnaire.handler;

import android.os.Bundle;
import android.text.TextUtils;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.result.data.EQQuestionAnswerData;
import com.v3d.equalcore.internal.KpiCollector;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.kpi.base.EventQuestionnaireKpi;
import com.v3d.equalcore.internal.kpi.survey.EQSurveyAnswerKpi;
import com.v3d.equalcore.internal.kpi.survey.EQSurveyKpi;
import com.v3d.equalcore.internal.kpi.survey.EQSurveyQuestionKpi;
import com.v3d.equalcore.internal.kpidispatch.KpiEnvelopeDispatcher;
import com.v3d.equalcore.internal.kpidispatch.envelope.Envelope;
import com.v3d.equalcore.internal.kpidispatch.envelope.KpiEnvelope;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.survey.service.EQAnswerImpl;
import com.v3d.equalcore.internal.survey.service.EQQuestionImpl;
import com.v3d.equalcore.internal.survey.service.EQSurveyImpl;
import com.v3d.equalcore.internal.survey.service.EQSurveyORM;

/**
 * Sends survey KPIs with events and questions answers
 */
public class SurveyKpiSender {

    /** Service context */
    public final ManagerRegistry serviceContext;

    /** Statistics provider */
    public final ProviderService statsProvider;


    /**
     * SurveyKpiSender constructor
     *
     * @param serviceContext
     *            service context
     * @param statsProvider
     *            statistics provider
     */
    public SurveyKpiSender(ManagerRegistry serviceContext, ProviderService statsProvider) {
        super();
        this.serviceContext = serviceContext;
        this.statsProvider = statsProvider;
    }

    /**
     * Sends Event Questionnaire KPI
     * @param offsetSinceBoot EQ offset since boot
     * @param endId End ID for EQ KPI
     */
    public void sendEventQuestionnaireKpi(long offsetSinceBoot, int endId) {

        // Start data is recorded first, passing the same offset for both offset arguments and
        // iteration 0. The end id and end KPIs are then added to the same object before it is
        // posted.
        EventQuestionnaireKpi eventQuestionnaireKpi = new EventQuestionnaireKpi(EQServiceMode.SSM);

        // Fill kpi with start data
        KpiCollector.getInstance().recordKpiWithIteration(eventQuestionnaireKpi, offsetSinceBoot,
                offsetSinceBoot, 0, statsProvider);

        // Fill kpi with end data
        eventQuestionnaireKpi.mEventQuestionnaireKpiPart.setEndId(endId);

        KpiCollector.getInstance().recordEndKpis(eventQuestionnaireKpi, statsProvider);

        EQLog.i("V3D-EQ-EVENT-QUEST", "KPI: " + eventQuestionnaireKpi + " status: " + endId);

        Bundle optionalFieldsBundle = new Bundle();
        // Every envelope built in this class carries isResult set to false.
        optionalFieldsBundle.putSerializable("isResult", false);

        KpiEnvelope kpiEnvelope = new KpiEnvelope(eventQuestionnaireKpi, optionalFieldsBundle);
        KpiEnvelopeDispatcher.postEnvelope((Envelope) kpiEnvelope, serviceContext);
    }
    
    /**
     * Sends the result of one survey: surveyData supplies the answers and the survey id, and
     * surveyToSend supplies the scenario, service and service mode.
     */
    public void sendSurveyResultKpi(EQSurveyImpl surveyData, EQSurveyORM surveyToSend) {
        
        EQLog.v("V3D-EQ-EVENT-QUEST", "sendSurveyKPI");
        
        // The index numbers the responses in the order the survey returns them, so the first is
        // keyed 0, the second 1, and so on.
        int index = 0;
        EQSurveyKpi surveyKpi = new EQSurveyKpi();
        EQSurveyQuestionKpi questionKpi = null;
        // Questions are attached only for a completed survey.
        if (surveyData.isCompleted()) {
            for (EQQuestionAnswerData questionAnswerData : surveyData.getQuestionAnswers()) {
                EQQuestionImpl question = questionAnswerData.getQuestion();
    
                EQAnswerImpl answer = questionAnswerData.getAnswer();
                
                // Without a comment the answer label is reported. Otherwise the comment takes the
                // label's place as the answer text, so an answer commented "slow" is sent as
                // "slow" with the same answer id.
                if (TextUtils.isEmpty(answer.getComment())) {
                    questionKpi = new EQSurveyQuestionKpi(question.getId(), question.getLabel(), new EQSurveyAnswerKpi(
                            answer.getId(), answer.getLabel(), answer.isFreeText()));
                    
                }
                else {
                    questionKpi = new EQSurveyQuestionKpi(question.getId(), question.getLabel(), new EQSurveyAnswerKpi(
                            answer.getId(), answer.getComment(), answer.isFreeText()));
                }
                
                surveyKpi.addQuestionsResponses(index++, questionKpi);
                
            }
        }
        // These fields are set whether or not the survey was completed, so an unfinished survey
        // still produces a KPI carrying only identifiers.
        surveyKpi.setScenarioId(surveyToSend.getScenarioId());
        surveyKpi.setService(surveyToSend.getService());
        surveyKpi.setServiceMode(surveyToSend.getServiceMode());
        surveyKpi.setSurveyId(surveyData.getSurvey().getId());
        
        EQLog.d("V3D-EQ-EVENT-QUEST", "Save Survey Kpi :" + surveyKpi);
        Bundle optionalFieldsBundle = new Bundle();
        optionalFieldsBundle.putSerializable("isResult", false);
        KpiEnvelope kpiEnvelope = new KpiEnvelope(surveyKpi, optionalFieldsBundle);
        KpiEnvelopeDispatcher.postEnvelope((Envelope) kpiEnvelope, serviceContext);
        
    }

    /**
     * Sends a survey KPI without answers for the event questionnaire
     * 
     * @param surveyId
     * @param scenarioId
     */
    public void sendSurveyKpi(int surveyId, long scenarioId) {
        
        EQLog.v("V3D-EQ-EVENT-QUEST", "sendSurveyKPI");
        

        // No questions are added here. The scenario and survey ids come from the caller, and the
        // service and mode are fixed rather than read from a stored record.
        EQSurveyKpi surveyKpi = new EQSurveyKpi();
       

        surveyKpi.setScenarioId(scenarioId);
        surveyKpi.setService(EQService.EVENT_QUESTIONNAIRE);
        surveyKpi.setServiceMode(EQServiceMode.SSM);
        surveyKpi.setSurveyId(surveyId);

        EQLog.d("V3D-EQ-EVENT-QUEST", "Save Survey Kpi :" + surveyKpi);
        Bundle optionalFieldsBundle = new Bundle();
        optionalFieldsBundle.putSerializable("isResult", false);
        KpiEnvelope kpiEnvelope = new KpiEnvelope(surveyKpi, optionalFieldsBundle);
        KpiEnvelopeDispatcher.postEnvelope((Envelope) kpiEnvelope, serviceContext);
        
    }

}
