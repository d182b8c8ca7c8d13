package com.v3d.equalcore.internal.configuration.server.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.v3d.equalcore.internal.configuration.server.model.Period;
import com.v3d.equalcore.internal.configuration.server.model.Scheduling;

import java.lang.reflect.Type;

/**
 * Reads the scheduling section: the enabled flag and one or several periods.
 */
public class SchedulingDeserializer implements JsonDeserializer<Scheduling> {

    @Override
    public Scheduling deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Scheduling scheduling = new Scheduling();
        JsonObject object = JsonLists.asObject(json);
        scheduling.setEnabled(JsonLists.readBoolean(object, "enabled"));
        scheduling.setPeriod(JsonLists.read(object, "period", Period.class, context));
        return scheduling;
    }
}
