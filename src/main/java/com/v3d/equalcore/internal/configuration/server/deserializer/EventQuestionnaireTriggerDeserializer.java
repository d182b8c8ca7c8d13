package com.v3d.equalcore.internal.configuration.server.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.v3d.equalcore.internal.configuration.server.model.event.questionnaire.EventQuestionnaireTrigger;
import com.v3d.equalcore.internal.configuration.server.model.event.questionnaire.EventQuestionnaireTriggerParameter;

import java.lang.reflect.Type;

/**
 * Reads one questionnaire trigger: its type and one or several "trigger_parameter" entries.
 */
public class EventQuestionnaireTriggerDeserializer implements JsonDeserializer<EventQuestionnaireTrigger> {

    @Override
    public EventQuestionnaireTrigger deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        EventQuestionnaireTrigger trigger = new EventQuestionnaireTrigger();
        JsonObject object = JsonLists.asObject(json);
        if (object.get("type") != null && object.get("type").isJsonPrimitive()) {
            trigger.setType(object.get("type").getAsString());
        }
        trigger.setEventQuestionnaireTriggerParameters(JsonLists.read(object, "trigger_parameter", EventQuestionnaireTriggerParameter.class, context));
        return trigger;
    }
}
