package com.v3d.equalcore.internal.configuration.server.model.event.questionnaire;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * {@link EventQuestionnaireTrigger} represents EventQuestionnaireTrigger part of EventQuestionnaire parameters into configuration file.
 * Contains all subset items
 */
public class EventQuestionnaireTrigger {

    /**
     * Application Usage Launches Type
     */
    public static final String KEY_APPLICATION_USAGE_LAUNCHES = "application_usage_launches";

    /**
     * Application Usage Duration Type
     */
    public static final String KEY_APPLICATION_USAGE_DURATION = "application_usage_duration";

    /**
     * Date Time Type
     */
    public static final String KEY_DATE_TIME = "date_time";

    /**
     * Not checked against the KEY_ constants above. Any other string is kept, and the value stays
     * null when the key is absent.
     */
    @SerializedName("type")
    @Expose
    public String mType;

    /**
     * The JSON key "trigger_parameter" is singular but holds an array. The list defaults to empty.
     */
    @SerializedName("trigger_parameter")
    @Expose
    public ArrayList<EventQuestionnaireTriggerParameter> mEventQuestionnaireTriggerParameters = new ArrayList<>();

    /**
     * @return Event Questionnaire Trigger Parameters of {@link EventQuestionnaireTrigger}
     */
    public ArrayList<EventQuestionnaireTriggerParameter> getEventQuestionnaireTriggerParameters() {
        return mEventQuestionnaireTriggerParameters;
    }

    /**
     * @return Type
     */
    public String getType() {
        return mType;
    }

    /**
     * Set Event Questionnaire Trigger Parameters
     *
     * @param eventQuestionnaireTriggerParameters : Event Questionnaire Trigger Parameters
     */
    public void setEventQuestionnaireTriggerParameters(ArrayList<EventQuestionnaireTriggerParameter> eventQuestionnaireTriggerParameters) {
        // Keeps the given list reference; null is accepted as is.
        mEventQuestionnaireTriggerParameters = eventQuestionnaireTriggerParameters;
    }

    /**
     * Set Type
     *
     * @param type : Type
     */
    public void setType(String type) {
        mType = type;
    }

}
