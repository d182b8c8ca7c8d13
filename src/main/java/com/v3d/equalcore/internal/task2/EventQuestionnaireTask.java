/*
 * Holds one questionnaire's settings: its id, priority, count, limit, delay and a list of
 * CellMatch questions, all set once in the constructor. The key is built from the questionnaire
 * id, so instances for different questionnaires get distinct keys.
 */
package com.v3d.equalcore.internal.task2;

import com.v3d.equalcore.internal.configuration.model.rule.cells.cellset.match.CellMatch;

import java.util.ArrayList;

/**
 * Task for configuration of Event Questionnaire
 */

public class EventQuestionnaireTask implements TaskEntity {

    public final int questionnaireId;
    public final int priority;
    public final int count;
    public final int limit;
    public final int delay;
    public final ArrayList<CellMatch> questions;

    /**
     * Public constructor
     */
    public EventQuestionnaireTask(int questionnaireId, int priority, int count, int limit, int delay, ArrayList<CellMatch> questions)
    {
        this.questionnaireId = questionnaireId;
        this.priority = priority;
        this.count = count;
        this.limit = limit;
        this.delay = delay;
        this.questions = questions;
    }

    public ArrayList<CellMatch> getQuestions() {
        return questions;
    }

    public int getQuestionnaireId() {
        return questionnaireId;
    }

    public int getDelay() {
        return delay;
    }

    public int getCount() {
        return count;
    }

    public int getPriority() {
        return priority;
    }

    public String getKey() {
        // For questionnaireId 12 the key is "EVENT_QUESTIONNAIRE_12"; the default instance yields
        // "EVENT_QUESTIONNAIRE_-1".
        return "EVENT_QUESTIONNAIRE_" + questionnaireId;
    }

    public int getLimit() {
        return limit;
    }

    public EventQuestionnaireTask() {
        // Unlike the other numbers, delay defaults to 0 rather than -1; the question list is a new
        // empty ArrayList.
        this(-1, -1, -1, -1, 0, new ArrayList<CellMatch>());
    }

}
