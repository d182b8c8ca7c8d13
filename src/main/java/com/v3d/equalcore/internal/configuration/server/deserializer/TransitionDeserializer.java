/*
 * Converts a transition JSON object into a Transition with an optional id and priority and a list
 * of TransitionFilter values built by parseFilter. Filters are parsed by hand. Each one has a
 * required type, an optional operator, an optional list of string values and an optional
 * reverseFilter flag. A non-object input returns a Transition with none of these setters called.
 */
package com.v3d.equalcore.internal.configuration.server.deserializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.v3d.equalcore.internal.configuration.server.model.Transition;
import com.v3d.equalcore.internal.configuration.server.model.TransitionFilter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TransitionDeserializer implements JsonDeserializer<Transition> {

    /**
     * Builds one filter from its object. "type" is read unconditionally, so each filter object
     * needs that key.
     */
    private TransitionFilter parseFilter(JsonObject jsonObject) {
        TransitionFilter filter = new TransitionFilter();
        if (jsonObject.has("operator")) {
            filter.setOperator(jsonObject.get("operator").getAsString());
        }
        filter.setType(jsonObject.get("type").getAsString());

        // "value" may be an array of scalars or a single primitive: ["a","b"] gives two values and
        // "a" alone gives a one-item list. Any other element type leaves the list empty.
        LinkedList<String> values = new LinkedList<String>();
        if (jsonObject.has("value")) {
            JsonElement jsonElement = jsonObject.get("value");
            if (jsonElement instanceof JsonArray) {
                JsonArray jsonArrayValue = (JsonArray) jsonElement;
                for (int i = 0; i < jsonArrayValue.size(); i++) {
                    values.add(jsonArrayValue.get(i).getAsString());
                }
            } else if (jsonElement instanceof JsonPrimitive) {
                values.add(((JsonPrimitive) jsonElement).getAsString());
            }
            // setValue runs only when "value" exists, so a filter without that key keeps its
            // default value list.
            filter.setValue(values);
        }
        if (jsonObject.has("reverseFilter")) {
            filter.setReverseFilter(jsonObject.get("reverseFilter").getAsBoolean());
        }
        return filter;
    }

    @Override
    public Transition deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Transition transition = new Transition();
        if (json instanceof JsonObject) {
            JsonObject jsonObject = json.getAsJsonObject();
            if (jsonObject.has("id")) {
                transition.setId(jsonObject.get("id").getAsInt());
            }

            if (jsonObject.has("priority")) {
                transition.setPriority(jsonObject.get("priority").getAsInt());
            }

            ArrayList<TransitionFilter> transitionFilters = new ArrayList<TransitionFilter>();
            if (jsonObject.has("filter")) {
                JsonElement filterElement = jsonObject.get("filter");
                // Array elements are cast to JsonObject, so every filter entry must be an object.
                // A single filter object gives a one-element list.
                if (filterElement instanceof JsonArray) {
                    JsonArray filterArray = (JsonArray) filterElement;
                    for (int i = 0; i < filterArray.size(); i++) {
                        transitionFilters.add(parseFilter((JsonObject) filterArray.get(i)));
                    }
                } else if (filterElement instanceof JsonObject) {
                    transitionFilters.add(parseFilter((JsonObject) filterElement));
                }
            }
            // This is set inside the object branch, so the filter list is present, possibly empty,
            // whenever the input was an object.
            transition.setTransitionFilters(transitionFilters);
        }
        return transition;
    }
}
