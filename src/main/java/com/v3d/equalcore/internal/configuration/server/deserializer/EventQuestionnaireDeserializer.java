package com.v3d.equalcore.internal.configuration.server.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.v3d.equalcore.internal.configuration.server.model.event.questionnaire.EventQuestionnaire;
import com.v3d.equalcore.internal.configuration.server.model.event.questionnaire.EventQuestionnaireTrigger;

import java.lang.reflect.Type;

/**
 * Reads one event questionnaire: its ids, delays and one or several triggers.
 */
public class EventQuestionnaireDeserializer implements JsonDeserializer<EventQuestionnaire> {

    @Override
    public EventQuestionnaire deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        EventQuestionnaire questionnaire = new EventQuestionnaire();
        JsonObject object = JsonLists.asObject(json);
        questionnaire.setIdentifier(JsonLists.readInt(object, "identifier", questionnaire.getIdentifier()));
        questionnaire.setSurveyId(JsonLists.readInt(object, "survey_id", questionnaire.getSurveyId()));
        questionnaire.setRedisplayDelay(JsonLists.readInt(object, "redisplay_delay", questionnaire.getRedisplayDelay()));
        questionnaire.setValidityDuration(JsonLists.readInt(object, "validity_duration", questionnaire.getValidityDuration()));
        questionnaire.setEventQuestionnaireTriggers(JsonLists.read(object, "trigger", EventQuestionnaireTrigger.class, context));
        return questionnaire;
    }
}
