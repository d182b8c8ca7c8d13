/*
 * Builds a Throughputtest step from JSON: the list of "throughputtesturl" entries, each
 * deserialized through the context as Throughputtesturl, and the "useractivity" flag. The shape
 * follows the Ftptest parsing, but the array branch is taken only for an actual JsonArray.
 */
package com.v3d.equalcore.internal.configuration.server.deserializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.v3d.equalcore.internal.configuration.server.model.steps.Throughputtest;
import com.v3d.equalcore.internal.configuration.server.model.steps.Throughputtesturl;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ThroughputtestDeserializer implements JsonDeserializer<Throughputtest> {

    @Override
    public Throughputtest deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Throughputtest throughputtest = new Throughputtest();
        List<Throughputtesturl> throughputtestURLs = new ArrayList<Throughputtesturl>();
        JsonObject jsonObject = (JsonObject) json;
        JsonElement throughputtestElement = jsonObject.get("throughputtesturl");
        // useractivity defaults to false and becomes true only if the key is present with a true
        // value.
        boolean isUserActivity = false;
        if (jsonObject.has("useractivity")) {
            isUserActivity = jsonObject.get("useractivity").getAsBoolean();
        }

        // A single URL entry arrives as an object; several arrive as an array, anything else gives no URL.
        if (throughputtestElement instanceof JsonObject) {
            throughputtestURLs.add((Throughputtesturl) context.deserialize(throughputtestElement, Throughputtesturl.class));

        } else if (throughputtestElement instanceof JsonArray) {

            JsonArray throughputtesturlArray = (JsonArray) throughputtestElement;
            for (int i = 0; i < throughputtesturlArray.size(); i++) {
                // Entries keep their array order, so the first URL in the JSON becomes index 0 of
                // the list.
                throughputtestURLs.add((Throughputtesturl) context.deserialize(throughputtesturlArray.get(i), Throughputtesturl.class));
            }

        }
        // Both setters run on every path, so the result always carries a URL list, possibly an
        // empty one.
        throughputtest.setThroughputtesturl(throughputtestURLs);
        throughputtest.setUseractivity(isUserActivity);

        return throughputtest;
    }
}
