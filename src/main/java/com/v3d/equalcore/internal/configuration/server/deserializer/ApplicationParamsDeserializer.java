package com.v3d.equalcore.internal.configuration.server.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.v3d.equalcore.internal.configuration.server.model.slm.applicationusage.ApplicationParams;
import com.v3d.equalcore.internal.configuration.server.model.slm.applicationusage.MonitoredApplication;

import java.lang.reflect.Type;

/**
 * Reads the application usage parameters; "monitoredapplication" may be one object or an array.
 */
public class ApplicationParamsDeserializer implements JsonDeserializer<ApplicationParams> {

    @Override
    public ApplicationParams deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        ApplicationParams params = new ApplicationParams();
        JsonObject object = JsonLists.asObject(json);
        params.setRefreshidle(JsonLists.readInt(object, "refreshidle", params.getRefreshidle()));
        params.setRefreshfull(JsonLists.readInt(object, "refreshfull", params.getRefreshfull()));
        params.setMonitoredApplication(JsonLists.read(object, "monitoredapplication", MonitoredApplication.class, context));
        return params;
    }
}
