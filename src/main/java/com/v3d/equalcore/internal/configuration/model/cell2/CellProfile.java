package com.v3d.equalcore.internal.configuration.model.cell2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Survey holding its questions keyed by integer id.
 */
public class CellProfile {

    public final int id;
    public final String name;
    public final String description;
    public final int firstQuestionId;
    public final int surveyMode;
    public final int timeout;
    public final HashMap<Integer, CellGroup> questions;

    /**
     * Timeout comes before survey mode here, the reverse of the field order, so check the
     * argument order at call sites.
     */
    public CellProfile(int id, String name, String description, int firstQuestionId, int timeout, int surveyMode, HashMap<Integer, CellGroup> questions) {

        this.id = id;
        this.name = name;
        this.description = description;
        this.firstQuestionId = firstQuestionId;
        this.timeout = timeout;
        this.surveyMode = surveyMode;
        this.questions = questions;
    }

    public String getDescription() {
        return description;
    }

    public int getFirstQuestionId() {
        return firstQuestionId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSurveyMode() {
        return surveyMode;
    }

    public HashMap<Integer, CellGroup> getQuestions() {
        return questions;
    }

    public int getTimeout() {
        return timeout;
    }

    /**
     * cp must not be null. The description is not compared.
     */
    public boolean isSameAs(CellProfile cp) {
        boolean result  = id == cp.id && name.equals(cp.getName()) &&
                firstQuestionId == cp.getFirstQuestionId() && surveyMode == cp.getSurveyMode() && timeout == cp.getTimeout();
        if (result) {
            // Questions are compared by key, so insertion order does not matter. A key that is
            // missing from cp yields null, and CellGroup.isSameAs returns false for null.
            if (questions.size() == cp.questions.size()) {
                Iterator<Map.Entry<Integer, CellGroup>> it = questions.entrySet().iterator();
                while (it.hasNext() && result) {
                    Map.Entry<Integer, CellGroup> entry = it.next();
                    result = entry.getValue().isSameAs(cp.questions.get(entry.getKey()));
                }
            } else result = false;
        }
        return result;
    }
}
