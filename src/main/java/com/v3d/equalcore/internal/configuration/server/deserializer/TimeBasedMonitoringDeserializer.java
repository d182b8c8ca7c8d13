/*
 * Fills a TimeBasedMonitoring model with the services listed under "service", each deserialized
 * through the Gson context as a Service. Other keys in the object are not read.
 */
package com.v3d.equalcore.internal.configuration.server.deserializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.v3d.equalcore.internal.configuration.server.model.tbm.Service;
import com.v3d.equalcore.internal.configuration.server.model.tbm.TimeBasedMonitoring;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TimeBasedMonitoringDeserializer implements JsonDeserializer<TimeBasedMonitoring> {

    @Override
    public TimeBasedMonitoring deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        TimeBasedMonitoring timeBasedMonitoring = new TimeBasedMonitoring();
        JsonObject jsonObject = (JsonObject) json;
        List<Service> services = new ArrayList<Service>();
        // The "service" value may be an array, giving one Service per element in order, or a
        // single object, giving one Service.
        if (jsonObject.has("service")) {
            JsonElement surveyTest = jsonObject.get("service");
            if (surveyTest instanceof JsonArray) {
                JsonArray jsonArray = (JsonArray) surveyTest;
                for (int i = 0; i < jsonArray.size(); i++) {
                    services.add((Service) context.deserialize(jsonArray.get(i), Service.class));
                }
            } else if (surveyTest instanceof JsonObject) {
                services.add((Service) context.deserialize((JsonObject) surveyTest, Service.class));
            }
        }
        // The list is set even when "service" is absent or of another type, so in those cases the
        // model gets an empty list.
        timeBasedMonitoring.setService(services);
        return timeBasedMonitoring;
    }
}
