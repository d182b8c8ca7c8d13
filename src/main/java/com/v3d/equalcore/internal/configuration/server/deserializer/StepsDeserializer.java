/*
 * Turns the "step" member of a JSON object into a Steps list, choosing the concrete Step subclass
 * for each entry from its "steptype" string. Each entry goes through createStep, which asks the
 * Gson context to deserialize the same object as the matching class. Because of that, registered
 * deserializers such as those for Ftptest and Throughputtest take part. The public static
 * stepTypes array and buildStepMap expose the same set of type names.
 */
package com.v3d.equalcore.internal.configuration.server.deserializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.v3d.equalcore.internal.configuration.server.model.Steps;
import com.v3d.equalcore.internal.configuration.server.model.steps.Coveragetest;
import com.v3d.equalcore.internal.configuration.server.model.steps.Ftptest;
import com.v3d.equalcore.internal.configuration.server.model.steps.Mailtest;
import com.v3d.equalcore.internal.configuration.server.model.steps.Mmstest;
import com.v3d.equalcore.internal.configuration.server.model.steps.Mscoretest;
import com.v3d.equalcore.internal.configuration.server.model.steps.Pause;
import com.v3d.equalcore.internal.configuration.server.model.steps.Pingtest;
import com.v3d.equalcore.internal.configuration.server.model.steps.ScoringTest;
import com.v3d.equalcore.internal.configuration.server.model.steps.Smstest;
import com.v3d.equalcore.internal.configuration.server.model.steps.Step;
import com.v3d.equalcore.internal.configuration.server.model.steps.Throughputtest;
import com.v3d.equalcore.internal.configuration.server.model.steps.Videotest;
import com.v3d.equalcore.internal.configuration.server.model.steps.Voicetest;
import com.v3d.equalcore.internal.configuration.server.model.steps.Webtest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StepsDeserializer implements JsonDeserializer<Steps> {

    /**
     * Returns whatever createStep produced, including null for an unrecognised type.
     */
    private Step parseStep(JsonDeserializationContext context, JsonObject jsonObject) {
        Step step = createStep(context, jsonObject);

        if (step == null) {
            return null;
        }
        return step;
    }

    /**
     * Switches on the string value of "steptype". The keys "shooterstep" and "scoringstep" map to
     * Mscoretest and ScoringTest, whose names differ from their keys. Any type string not listed
     * returns null, and that null is still added to the list by the caller.
     */
    private Step createStep(JsonDeserializationContext context, JsonObject jsonObject) {
        // A step object without "steptype" makes get return null, so every step entry needs that
        // key before getAsString can be called.
        switch (jsonObject.get("steptype").getAsString()) {
            case "coveragetest":
                return context.deserialize(jsonObject, Coveragetest.class);
            case "throughputtest":
                return context.deserialize(jsonObject, Throughputtest.class);
            case "ftptest":
                return context.deserialize(jsonObject, Ftptest.class);
            case "mailtest":
                return context.deserialize(jsonObject, Mailtest.class);
            case "mmstest":
                return context.deserialize(jsonObject, Mmstest.class);
            case "shooterstep":
                return context.deserialize(jsonObject, Mscoretest.class);
            case "scoringstep":
                return context.deserialize(jsonObject, ScoringTest.class);
            case "pingtest":
                return context.deserialize(jsonObject, Pingtest.class);
            case "smstest":
                return context.deserialize(jsonObject, Smstest.class);
            case "videotest":
                return context.deserialize(jsonObject, Videotest.class);
            case "voicetest":
                return context.deserialize(jsonObject, Voicetest.class);
            case "webtest":
                return context.deserialize(jsonObject, Webtest.class);
            case "pause":
                return context.deserialize(jsonObject, Pause.class);
            default:
                return null;
        }
    }

    /**
     * Holds the same thirteen type strings that createStep switches on. A new step type has to
     * appear both here and in that switch for the two to agree.
     */
    public static final String[] stepTypes = {"coveragetest", "throughputtest", "ftptest", "mailtest",
            "mmstest", "shooterstep", "scoringstep", "pingtest", "smstest", "videotest",
            "voicetest", "webtest", "pause"};

    /**
     * Builds a fresh map from every entry of stepTypes to the string "step", for example
     * "pingtest" to "step". Each call returns a new HashMap.
     */
    public static HashMap<String, String> buildStepMap() {
        HashMap<String, String> stepMap = new HashMap<String, String>();
        for (String stepType : stepTypes) {
            stepMap.put(stepType, "step");
        }
        return stepMap;
    }

    @Override
    public Steps deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        Steps steps = new Steps();
        List<Step> stepsList = new ArrayList<Step>();
        JsonObject jsonObject = (JsonObject) json;
        JsonElement stepElement = jsonObject.get("step");

        // A lone step arrives as an object. Anything else is treated as an array whose elements
        // are each cast to JsonObject, and their order is kept in the list.
        if (stepElement instanceof JsonObject) {
            stepsList.add(parseStep(context, (JsonObject) stepElement));

        } else {
            JsonArray stepArray = (JsonArray) stepElement;
            for (int i = 0; i < stepArray.size(); i++) {
                stepsList.add(parseStep(context, (JsonObject) stepArray.get(i)));
            }
        }
        steps.setSteps(stepsList);
        return steps;
    }
}
