/*
 * Maps an slm JSON object onto an Slm model: the enable and rawdata booleans, an optional Gps
 * sub-object, and a list of survey tests. Nested Gps and SurveyTest values go through the Gson
 * context, so any deserializer registered for those types is applied to them.
 */
package com.v3d.equalcore.internal.configuration.server.deserializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.v3d.equalcore.internal.configuration.server.model.Gps;
import com.v3d.equalcore.internal.configuration.server.model.SurveyTest;
import com.v3d.equalcore.internal.configuration.server.model.slm.Slm;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SlmDeserializer implements JsonDeserializer<Slm> {

    @Override
    public Slm deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {

        Slm slm = new Slm();

        JsonObject jsonObject = (JsonObject) json;

        // Each scalar is set only when its key is present, so the model's defaults hold otherwise.
        if (jsonObject.has("enable")) {
            slm.setEnable(jsonObject.get("enable").getAsBoolean());
        }

        if (jsonObject.has("gps")) {
            slm.setGps((Gps) context.deserialize(jsonObject.get("gps"), Gps.class));
        }

        if (jsonObject.has("rawdata")) {
            slm.setRawdata(jsonObject.get("rawdata").getAsBoolean());
        }

        // The list is created before the key check, so setSurveyTest always receives a list. It is
        // empty when "surveytest" is missing or is neither an object nor an array, and an array of
        // three tests gives three entries.
        List<SurveyTest> surveyTests = new ArrayList<SurveyTest>();
        if (jsonObject.has("surveytest")) {
            JsonElement surveyTest = jsonObject.get("surveytest");
            if (surveyTest instanceof JsonArray) {
                JsonArray jsonArray = (JsonArray) surveyTest;
                for (int i = 0; i < jsonArray.size(); i++) {
                    surveyTests.add((SurveyTest) context.deserialize(jsonArray.get(i), SurveyTest.class));
                }
            } else if (surveyTest instanceof JsonObject) {
                surveyTests.add((SurveyTest) context.deserialize(surveyTest, SurveyTest.class));
            }
        }

        slm.setSurveyTest(surveyTests);
        return slm;
    }

}
