package com.v3d.equalcore.internal.configuration.server.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.v3d.equalcore.external.ClusterStatus;

import java.lang.reflect.Type;

/**
 * Reads the cluster status by name or index; MASTER otherwise.
 */
public class ClusterStatusDeserializer implements JsonDeserializer<ClusterStatus> {

    @Override
    public ClusterStatus deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return JsonLists.readEnum(json, ClusterStatus.class, ClusterStatus.MASTER);
    }
}
