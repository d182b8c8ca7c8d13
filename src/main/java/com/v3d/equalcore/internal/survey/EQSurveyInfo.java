/*
 * Holds one answered survey and turns it into a survey KPI. populateKpi copies the identifiers and
 * every answer into an EQSurveyKpi, then posts it in an envelope unless the service mode is OCM.
 * The public fields must be set before populateKpi is called, and mListResponse must not be null,
 * or the loop throws.
 */
package com.v3d.equalcore.internal.survey;

import android.os.Bundle;

import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.kpi.survey.EQSurveyAnswerKpi;
import com.v3d.equalcore.internal.kpi.survey.EQSurveyKpi;
import com.v3d.equalcore.internal.kpi.survey.EQSurveyQuestionKpi;
import com.v3d.equalcore.internal.kpidispatch.KpiEnvelopeDispatcher;
import com.v3d.equalcore.internal.kpidispatch.envelope.Envelope;
import com.v3d.equalcore.internal.kpidispatch.envelope.KpiEnvelope;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Bean to access survey results with their description<br/>
 * It is linked to the answers of the displayed questions.
 */
public class EQSurveyInfo implements Serializable {

    public String mDqaId;

    public EQService mService;
    public EQServiceMode mServiceMode;
    public ArrayList<EQSurveyModel> mListResponse;

    public int mSurveyId;
    public long mScenarioId;

    /**
     * Get the EQSurveyKpi object to use
     *
     * @param builder : registry used to post the KPI envelope
     */
    public EQSurveyKpi populateKpi(ManagerRegistry builder) {

        EQSurveyKpi surveyKpi = new EQSurveyKpi();
        surveyKpi.setDqaId(mDqaId);

        // The index counts every entry, so question positions follow list order; for example, the
        // third entry goes to position 2.
        int index = 0;
        for (EQSurveyModel temp : mListResponse) {
            // A non-null comment replaces the answer label as the answer text and marks the answer
            // with true; otherwise the label is used with false.
            if (temp.getComment() != null) {
                surveyKpi.addQuestionsResponses(index, new EQSurveyQuestionKpi(
                        temp.getIdQuestion(),
                        temp.getLabelQuestion(),
                        new EQSurveyAnswerKpi(temp.getIdAnwser(), temp.getComment(), true)));

            } else {
                surveyKpi.addQuestionsResponses(index, new EQSurveyQuestionKpi(
                        temp.getIdQuestion(),
                        temp.getLabelQuestion(),
                        new EQSurveyAnswerKpi(temp.getIdAnwser(), temp.getLabelAnwser(), false)));
            }
            index++;
        }
        surveyKpi.setScenarioId(mScenarioId);
        surveyKpi.setService(mService);
        surveyKpi.setServiceMode(mServiceMode);
        surveyKpi.setSurveyId(mSurveyId);

        if(mServiceMode != EQServiceMode.OCM) {
            Bundle optimizerBundle = new Bundle();
            // The envelope's bundle marks this KPI as not a result.
            optimizerBundle.putSerializable("isResult", false);
            KpiEnvelopeDispatcher.postEnvelope((Envelope) new KpiEnvelope(surveyKpi, optimizerBundle), builder);

        }
        // The KPI is returned whether or not it was posted.
        return surveyKpi;
    }

}
