package com.v3d.equalcore.internal.configuration.server.model.event.questionnaire;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.v3d.equalcore.internal.configuration.server.model.Gps;

import java.util.ArrayList;

/**
 * {@link EventQuestionnaires} represents EventQuestionnaires part of parameters into configuration file.
 * Contains all subset items
 */
public class EventQuestionnaires {

    /**
     * Non-null by default; it becomes null only through an explicit JSON null or setGps(null).
     */
    @SerializedName("gps")
    @Expose
    public Gps gps = new Gps();

    /**
     * 0 when "maximum_survey" is absent.
     */
    @SerializedName("maximum_survey")
    @Expose
    public int mMaximumSurvey;

    /**
     * The JSON key "event_questionnaire" is singular but holds the array. The list starts empty.
     */
    @SerializedName("event_questionnaire")
    @Expose
    public ArrayList<EventQuestionnaire> mEventQuestionnaires = new ArrayList<>();

    /**
     * @return Event Questionnaire of {@link EventQuestionnaires}
     */
    public ArrayList<EventQuestionnaire> getEventQuestionnaires() {
        return mEventQuestionnaires;
    }

    /**
     * @return GPS parameters
     */
    public Gps getGps() {
        return gps;
    }

    /**
     * @return Maximum Survey of {@link EventQuestionnaires}
     */
    public int getMaximumSurvey() {
        return mMaximumSurvey;
    }

    /**
     * Set Event Questionnaire of {@link EventQuestionnaires}
     * @param mEventQuestionnaires : Event Questionnaire
     */
    public void setEventQuestionnaires(ArrayList<EventQuestionnaire> mEventQuestionnaires) {
        // Keeps the given list reference; a null here reaches callers of getEventQuestionnaires.
        this.mEventQuestionnaires = mEventQuestionnaires;
    }

    /**
     * Set GPS parameters
     * @param gps : GPS parameters
     */
    public void setGps(Gps gps) {
        this.gps = gps;
    }

    /**
     * Set Maximum Survey of {@link EventQuestionnaires}
     * @param mMaximumSurvey : Maximum Survey
     */
    public void setMaximumSurvey(int mMaximumSurvey) {
        this.mMaximumSurvey = mMaximumSurvey;
    }
}
