package com.v3d.equalcore.internal.configuration.server.deserializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * Shared reading of the XML-born JSON: a repeated element arrives as an array, a single one as an
 * object, and an empty one as a string.
 */
final class JsonLists {

    private JsonLists() {
    }

    /** The objects under the key (one object or an array of them); other entries are skipped. */
    static <T> ArrayList<T> read(JsonObject parent, String key, Class<T> type, JsonDeserializationContext context) {
        ArrayList<T> list = new ArrayList<>();
        JsonElement element = parent.get(key);
        JsonArray array = new JsonArray();
        if (element instanceof JsonArray) {
            array = (JsonArray) element;
        } else if (element != null) {
            array.add(element);
        }
        for (JsonElement item : array) {
            if (item.isJsonObject()) {
                list.add(context.<T>deserialize(item, type));
            }
        }
        return list;
    }

    /** The int under the key, or the fallback when it is absent or not a number. */
    static int readInt(JsonObject parent, String key, int fallback) {
        try {
            JsonElement element = parent.get(key);
            return element != null && element.isJsonPrimitive() ? element.getAsInt() : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static boolean readBoolean(JsonObject parent, String key) {
        JsonElement element = parent.get(key);
        return element != null && element.isJsonPrimitive() && ("true".equalsIgnoreCase(element.getAsString()) || "1".equals(element.getAsString()));
    }

    /** The object itself, or an empty object for an empty element. */
    static JsonObject asObject(JsonElement json) {
        return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
    }

    /** The constant named by the value (case ignored) or at the index it gives; the fallback otherwise. */
    static <E extends Enum<E>> E readEnum(JsonElement json, Class<E> type, E fallback) {
        if (json == null || !json.isJsonPrimitive()) {
            return fallback;
        }
        String value = json.getAsString().trim();
        E[] constants = type.getEnumConstants();
        for (E constant : constants) {
            if (constant.name().equalsIgnoreCase(value)) {
                return constant;
            }
        }
        try {
            int index = Integer.parseInt(value);
            return index >= 0 && index < constants.length ? constants[index] : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
