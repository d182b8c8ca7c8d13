package com.v3d.equalcore.internal.configuration.server.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.v3d.equalcore.internal.configuration.server.model.SsmChainedTest;
import com.v3d.equalcore.internal.configuration.server.model.SsmChainedtestScenario;

import java.lang.reflect.Type;

/**
 * Reads the scheduled chained tests: the enable flag and one or several "chainedtest" scenarios.
 */
public class SsmChainedTestDeserializer implements JsonDeserializer<SsmChainedTest> {

    @Override
    public SsmChainedTest deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        SsmChainedTest test = new SsmChainedTest();
        JsonObject object = JsonLists.asObject(json);
        test.setEnable(JsonLists.readBoolean(object, "enable") || JsonLists.readBoolean(object, "enabled"));
        test.setSsmChainedtestScenarios(JsonLists.read(object, "chainedtest", SsmChainedtestScenario.class, context));
        return test;
    }
}
