package com.v3d.equalcore.internal.survey;

import android.content.Intent;

import com.v3d.equalcore.internal.kernel.KernelMode;
import com.v3d.equalcore.internal.kernel.runtime.KernelRepository;

import java.io.Serializable;

/**
 * Factory for surveys.
 */
public class EQSurveyFactory implements Serializable {

    /**
     * Get the survey sent by the surveys manager
     *
     * @param intentWithSurvey the intent containing the survey
     * @return {@link EQSurveyInfo} the survey fully built
     */
    public static EQSurveyInfo getSurveyInfoFromIntent(Intent intentWithSurvey) {

        EQSurveyInfo surveyInfoObject = null;

        // Returns null when the intent, its extras or the "survey_infos" entry is missing. An
        // entry of another type throws ClassCastException.
        if (intentWithSurvey != null && intentWithSurvey.getExtras() != null) {
            surveyInfoObject = (EQSurveyInfo) intentWithSurvey.getExtras().get("survey_infos");
        }

        return surveyInfoObject;

    }


    /**
     * Return the compile name of local broadcast
     *
     * @return BROADCAST_SURVEY_SLM String
     */
    public static String getSurveySlmBroadcastName() {
        // The name follows the full kernel's package name, giving
        // "<package>.BROADCAST_SURVEY_SLM". Senders and receivers must resolve the same kernel.
        return KernelRepository.getInstance().getKernel(KernelMode.FULL).getPackageName() + ".BROADCAST_SURVEY_SLM";
    }

}
