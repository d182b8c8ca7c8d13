package com.v3d.equalcore.internal.configuration.server.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonArray;
import com.v3d.equalcore.internal.configuration.server.model.slm.applicationstats.ApplicationStatisticsParameters;
import com.v3d.equalcore.internal.configuration.server.model.slm.applicationstats.ApplicationStatisticsRegex;

import java.util.ArrayList;

import java.lang.reflect.Type;

/**
 * Reads the application statistics parameters; each "application_statistics_regex" entry is the
 * regex text (or an element holding it as content), one or several.
 */
public class ApplicationStatisticsParametersDeserializer implements JsonDeserializer<ApplicationStatisticsParameters> {

    @Override
    public ApplicationStatisticsParameters deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        ApplicationStatisticsParameters parameters = new ApplicationStatisticsParameters();
        JsonObject object = JsonLists.asObject(json);
        parameters.setInterval(JsonLists.readInt(object, "interval", 0));
        parameters.setMonitoringConditions(JsonLists.readInt(object, "monitoring_conditions", 0));
        parameters.setTechnologyDetail(JsonLists.readInt(object, "technology_detail", 0));
        ArrayList<ApplicationStatisticsRegex> regexes = new ArrayList<>();
        JsonElement element = object.get("application_statistics_regex");
        JsonArray array = new JsonArray();
        if (element instanceof JsonArray) {
            array = (JsonArray) element;
        } else if (element != null) {
            array.add(element);
        }
        for (JsonElement item : array) {
            if (item.isJsonPrimitive() && !item.getAsString().isEmpty()) {
                regexes.add(new ApplicationStatisticsRegex(item.getAsString()));
            } else if (item.isJsonObject()) {
                regexes.add((ApplicationStatisticsRegex) context.deserialize(item, ApplicationStatisticsRegex.class));
            }
        }
        parameters.setApplicationStatisticsRegex(regexes);
        return parameters;
    }
}
