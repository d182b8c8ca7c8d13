package com.v3d.equalcore.internal.configuration.model.rule.cells.cellset;

import com.v3d.equalcore.internal.configuration.model.rule.cells.cellset.match.CellMatch;

import java.util.ArrayList;

/**
 * Cellset available for configuration
 */
public class CellSet {

    /**
     * Triggers of the event questionnaire
     */
    public final ArrayList<CellMatch> triggers;

    /**
     * Maximum number of survey displays
     */
    public final int maximumSurvey;

    /**
     * Event questionnaire identifier
     */
    public final int eventQuestionnaireId;
    /**
     * Survey identifier
     */
    public final int surveyId;
    /**
     * Redisplay delay
     */
    public final int redisplayDelay;
    /**
     * Validity duration in seconds
     */
    public final int validityDuration;


    /**
     * Constructor
     *
     * @param eventQuestionnaireId Event questionnaire identifier
     * @param surveyId             Survey identifier
     * @param redisplayDelay       Redisplay delay
     * @param validityDuration     Validity duration in seconds
     * @param maximumSurvey        Maximum number of survey displays
     * @param triggers             Triggers
     */
    public CellSet(int eventQuestionnaireId, int surveyId, int redisplayDelay, int validityDuration, int maximumSurvey, ArrayList<CellMatch> triggers) {
        // Fields are stored as given; eventQuestionnaireId and maximumSurvey are kept but play no
        // part in matches.
        this.eventQuestionnaireId = eventQuestionnaireId;
        this.surveyId = surveyId;
        this.redisplayDelay = redisplayDelay;
        this.validityDuration = validityDuration;
        this.maximumSurvey = maximumSurvey;
        // A null list becomes an empty one, so matches can read sizes without a null check.
        if (triggers == null)
            this.triggers = new ArrayList<>(0);
        else
            this.triggers = triggers;
    }

    /**
     * @return Triggers of the event questionnaire
     */
    public ArrayList<CellMatch> getTriggers() {
        return triggers;
    }

    /**
     * @return Event questionnaire identifier
     */
    public int getEventQuestionnaireId() {
        return eventQuestionnaireId;
    }

    /**
     * @return Maximum number of survey displays
     */
    public int getMaximumSurvey() {
        return maximumSurvey;
    }

    /**
     * @return Redisplay delay
     */
    public int getRedisplayDelay() {
        return redisplayDelay;
    }

    /**
     * @return Survey identifier
     */
    public int getSurveyId() {
        return surveyId;
    }

    /**
     * @return Validity duration in seconds
     */
    public int getValidityDuration() {
        return validityDuration;
    }

    /**
     * Check if an event questionnaire matches this definition
     *
     * @param cell Original event questionnaire
     * @return TRUE is the original corresponds to the definition or FALSE otherwise
     */
    public boolean matches(CellSet cell) {
        // eventQuestionnaireId and maximumSurvey are not compared. The other cell set must not be
        // null.
        if (surveyId == cell.surveyId && redisplayDelay == cell.redisplayDelay && validityDuration == cell.validityDuration && triggers.size() == cell.triggers.size()) {
            // Each match here needs at least one counterpart in the other list. With equal sizes,
            // duplicates can still pass: {A, A} against {A, B} is true.
            for (CellMatch match : triggers) {
                boolean ok = false;
                for (CellMatch cm : cell.triggers)
                    if (match.matchesCell(cm))
                        ok = true;
                if (!ok)
                    return false;
            }
            return true;
        }
        return false;
    }

}
