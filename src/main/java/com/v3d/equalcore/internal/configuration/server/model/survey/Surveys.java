package com.v3d.equalcore.internal.configuration.server.model.survey;

import java.util.ArrayList;
import java.util.List;

/**
 * The "surveys" section, filled by SurveysDeserializer.
 */
public class Surveys {

    public List<Survey> survey = new ArrayList<Survey>();

    public List<Survey> getSurvey() {
        return survey;
    }

    public void setSurvey(List<Survey> survey) {
        this.survey = survey;
    }
}
