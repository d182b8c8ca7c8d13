package com.v3d.equalcore.internal.configuration.server.model.event.questionnaire;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * {@link EventQuestionnaire} represents EventQuestionnaire part of EventQuestionnaires parameters into configuration file.
 * Contains all subset items
 */
public class EventQuestionnaire {

    /**
     * The int fields default to 0 when their keys are absent. Gson leaves a primitive untouched on
     * an explicit JSON null.
     */
    @SerializedName("identifier")
    @Expose
    public int mIdentifier;

    @SerializedName("survey_id")
    @Expose
    public int mSurveyId;

    @SerializedName("redisplay_delay")
    @Expose
    public int mRedisplayDelay;

    @SerializedName("validity_duration")
    @Expose
    public int mValidityDuration;

    /**
     * The JSON key is "trigger" (singular) but it holds an array. The list starts empty, so it can
     * be iterated without a null check unless the JSON sends null.
     */
    @SerializedName("trigger")
    @Expose
    public ArrayList<EventQuestionnaireTrigger> mEventQuestionnaireTriggers = new ArrayList<>();

    /**
     * @return Triggers of {@link EventQuestionnaire}
     */
    public ArrayList<EventQuestionnaireTrigger> getEventQuestionnaireTriggers() {
        return mEventQuestionnaireTriggers;
    }

    /**
     * @return Identifier
     */
    public int getIdentifier() {
        return mIdentifier;
    }

    /**
     * @return Redisplay Delay
     */
    public int getRedisplayDelay() {
        return mRedisplayDelay;
    }

    /**
     * @return Survey Identifier
     */
    public int getSurveyId() {
        return mSurveyId;
    }

    /**
     * @return Validity Duration
     */
    public int getValidityDuration() {
        return mValidityDuration;
    }

    /**
     * Set Triggers of {@link EventQuestionnaire}
     * @param eventQuestionnaireTriggers : Triggers
     */
    public void setEventQuestionnaireTriggers(ArrayList<EventQuestionnaireTrigger> eventQuestionnaireTriggers) {
        // Keeps the caller's list itself, not a copy. Passing null makes later iteration of the
        // triggers fail.
        mEventQuestionnaireTriggers = eventQuestionnaireTriggers;
    }

    /**
     * Set Identifier
     * @param identifier : Identifier
     */
    public void setIdentifier(int identifier) {
        mIdentifier = identifier;
    }

    /**
     * Set Redisplay Delay
     * @param redisplayDelay : Redisplay Delay
     */
    public void setRedisplayDelay(int redisplayDelay) {
        mRedisplayDelay = redisplayDelay;
    }

    /**
     * Set Survey Identifier
     * @param surveyId : Survey Identifier
     */
    public void setSurveyId(int surveyId) {
        mSurveyId = surveyId;
    }

    /**
     * Set Validity Duration
     * @param validityDuration : Validity Duration
     */
    public void setValidityDuration(int validityDuration) {
        mValidityDuration = validityDuration;
    }

}
