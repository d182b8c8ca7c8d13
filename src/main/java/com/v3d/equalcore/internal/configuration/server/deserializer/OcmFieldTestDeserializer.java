package com.v3d.equalcore.internal.configuration.server.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.v3d.equalcore.internal.configuration.server.model.OcmFieldTest;
import com.v3d.equalcore.internal.configuration.server.model.OcmFieldtestScenario;

import java.lang.reflect.Type;

/**
 * Reads the on-click field tests: the enabled flag and one or several "fieldtest" scenarios.
 */
public class OcmFieldTestDeserializer implements JsonDeserializer<OcmFieldTest> {

    @Override
    public OcmFieldTest deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        OcmFieldTest test = new OcmFieldTest();
        JsonObject object = JsonLists.asObject(json);
        test.setEnabled(JsonLists.readBoolean(object, "enabled"));
        test.setOcmFieldtestScenario(JsonLists.read(object, "fieldtest", OcmFieldtestScenario.class, context));
        return test;
    }
}
