/*
 * Gathers the "transition" entries of a JSON object into a Transitions value, delegating each
 * entry to the Gson context as a Transition.
 */
package com.v3d.equalcore.internal.configuration.server.deserializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.v3d.equalcore.internal.configuration.server.model.Transition;
import com.v3d.equalcore.internal.configuration.server.model.Transitions;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TransitionsDeserializer  implements JsonDeserializer<Transitions> {
    @Override
    public Transitions deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // The list is built up front and passed to the Transitions constructor on every path. A
        // non-object input or a missing "transition" key therefore yields a Transitions over an
        // empty list rather than null.
        ArrayList<Transition> transitionsList = new ArrayList<Transition>();
        if (json instanceof JsonObject) {
            JsonObject object = json.getAsJsonObject();
            if(object.has("transition")) {
                JsonElement transitionElement = object.get("transition");

                // An array gives one Transition per element, in order. A single object gives a
                // one-element list, and other element types add nothing.
                if (transitionElement instanceof JsonArray) {
                    JsonArray array = transitionElement.getAsJsonArray();
                    for (int i = 0; i < array.size(); i++) {
                        transitionsList.add(context.<Transition>deserialize(array.get(i), Transition.class));
                    }
                } else if (transitionElement instanceof JsonObject) {
                    transitionsList.add(context.<Transition>deserialize(transitionElement.getAsJsonObject(), Transition.class));
                }
            }
        }
        return new Transitions(transitionsList);
    }
}
