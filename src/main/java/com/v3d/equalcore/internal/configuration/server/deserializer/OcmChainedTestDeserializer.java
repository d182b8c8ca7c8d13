package com.v3d.equalcore.internal.configuration.server.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.v3d.equalcore.internal.configuration.server.model.OcmChainedTest;
import com.v3d.equalcore.internal.configuration.server.model.OcmChainedtestScenario;

import java.lang.reflect.Type;

/**
 * Reads the on-click chained tests: the enabled flag and one or several "chainedtest" scenarios.
 */
public class OcmChainedTestDeserializer implements JsonDeserializer<OcmChainedTest> {

    @Override
    public OcmChainedTest deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        OcmChainedTest test = new OcmChainedTest();
        JsonObject object = JsonLists.asObject(json);
        test.setEnabled(JsonLists.readBoolean(object, "enabled"));
        test.setOcmChainedtestScenario(JsonLists.read(object, "chainedtest", OcmChainedtestScenario.class, context));
        return test;
    }
}
