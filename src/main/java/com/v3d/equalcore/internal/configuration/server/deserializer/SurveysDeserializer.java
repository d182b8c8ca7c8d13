/*
 * Collects the surveys listed under "survey" into a Surveys holder, delegating each entry to the
 * context's Survey deserialization. One survey may arrive as an object and several as an array.
 */
package com.v3d.equalcore.internal.configuration.server.deserializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.configuration.server.model.survey.Survey;
import com.v3d.equalcore.internal.configuration.server.model.survey.Surveys;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SurveysDeserializer implements JsonDeserializer<Surveys> {

    @Override
    public Surveys deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Surveys surveys = new Surveys();
        // If the incoming element is not a JSON object, the cast throws ClassCastException, which
        // is caught and logged as a warning. In that case the returned Surveys never had setSurvey
        // called on it.
        try {
            JsonObject jsonObject = (JsonObject) json;
            List<Survey> surveysList = new ArrayList<Survey>();
            // A missing key, or a value of any type other than array or object, still results in
            // an empty list being set.
            if (jsonObject.has("survey")) {
                JsonElement jsonElement = jsonObject.get("survey");
                if (jsonElement instanceof JsonArray) {
                    JsonArray surveyArray = (JsonArray) jsonElement;
                    for (int i = 0; i < surveyArray.size(); i++) {
                        surveysList.add((Survey) context.deserialize(surveyArray.get(i), Survey.class));
                    }
                } else if (jsonElement instanceof JsonObject) {
                    surveysList.add((Survey) context.deserialize((JsonObject) jsonElement, Survey.class));
                }
            }
            surveys.setSurvey(surveysList);
        } catch (ClassCastException classCastException) {
            EQLog.w("survey", "survey balise is empty");
        }
        return surveys;
    }
}
