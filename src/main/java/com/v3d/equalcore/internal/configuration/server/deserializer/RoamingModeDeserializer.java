package com.v3d.equalcore.internal.configuration.server.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.v3d.equalcore.external.manager.RoamingMode;

import java.lang.reflect.Type;

/**
 * Reads the roaming mode by name or index (0 off, 1 on, 2 Wi-Fi only); OFF otherwise.
 */
public class RoamingModeDeserializer implements JsonDeserializer<RoamingMode> {

    @Override
    public RoamingMode deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return JsonLists.readEnum(json, RoamingMode.class, RoamingMode.OFF);
    }
}
