package com.v3d.equalcore.internal.configuration.server.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.v3d.equalcore.internal.configuration.server.model.Gps;
import com.v3d.equalcore.internal.configuration.server.model.event.questionnaire.EventQuestionnaire;
import com.v3d.equalcore.internal.configuration.server.model.event.questionnaire.EventQuestionnaires;

import java.lang.reflect.Type;

/**
 * Reads the event questionnaires section: gps, maximum survey count and one or several questionnaires.
 */
public class EventQuestionnairesDeserializer implements JsonDeserializer<EventQuestionnaires> {

    @Override
    public EventQuestionnaires deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        EventQuestionnaires questionnaires = new EventQuestionnaires();
        JsonObject object = JsonLists.asObject(json);
        if (object.get("gps") instanceof JsonObject) {
            questionnaires.setGps((Gps) context.deserialize(object.get("gps"), Gps.class));
        }
        questionnaires.setMaximumSurvey(JsonLists.readInt(object, "maximum_survey", questionnaires.getMaximumSurvey()));
        questionnaires.setEventQuestionnaires(JsonLists.read(object, "event_questionnaire", EventQuestionnaire.class, context));
        return questionnaires;
    }
}
