package com.v3d.equalcore.internal.configuration.server.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.v3d.equalcore.internal.configuration.server.model.slm.applicationstats.ApplicationStatisticsServices;
import com.v3d.equalcore.internal.configuration.server.model.slm.applicationstats.ApplicationStatisticsThroughput;
import com.v3d.equalcore.internal.configuration.server.model.slm.applicationstats.ApplicationStatisticsUsage;
import com.v3d.equalcore.internal.configuration.server.model.slm.applicationstats.ApplicationStatisticsVolume;

import java.lang.reflect.Type;

/**
 * Reads the three application statistics services; an absent or empty one stays null.
 */
public class ApplicationStatisticsServicesDeserializer implements JsonDeserializer<ApplicationStatisticsServices> {

    @Override
    public ApplicationStatisticsServices deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        ApplicationStatisticsServices services = new ApplicationStatisticsServices();
        JsonObject object = JsonLists.asObject(json);
        if (object.get("application_statistics_throughput") instanceof JsonObject) {
            services.setApplicationStatisticsThroughput((ApplicationStatisticsThroughput) context.deserialize(object.get("application_statistics_throughput"), ApplicationStatisticsThroughput.class));
        }
        if (object.get("application_statistics_usage") instanceof JsonObject) {
            services.setApplicationStatisticsUsage((ApplicationStatisticsUsage) context.deserialize(object.get("application_statistics_usage"), ApplicationStatisticsUsage.class));
        }
        if (object.get("application_statistics_volume") instanceof JsonObject) {
            services.setApplicationStatisticsVolume((ApplicationStatisticsVolume) context.deserialize(object.get("application_statistics_volume"), ApplicationStatisticsVolume.class));
        }
        return services;
    }
}
