package com.v3d.equalcore.internal.configuration.server.model.event.questionnaire;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * {@link EventQuestionnaireTriggerParameter} represents EventQuestionnaireTriggerParameter part of EventQuestionnaireTrigger parameters into configuration file.
 * Contains all subset items
 */
public class EventQuestionnaireTriggerParameter {

    @SerializedName("type")
    @Expose
    public String mType;

    /**
     * Read from the JSON key "content" and exposed as getValue. It defaults to "" when absent,
     * while mType stays null.
     */
    @SerializedName("content")
    @Expose
    public String mValue = "";

    /**
     * @return Type
     */
    public String getType() {
        return mType;
    }

    /**
     * @return Value
     */
    public String getValue() {
        return mValue;
    }

}
