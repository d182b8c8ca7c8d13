package com.v3d.equalcore.internal.survey;

import java.io.Serializable;

/**
 * Bean to access survey results with their description<br/>
 * It is linked to the answers of the displayed questions.
 */
public class EQSurveyModel implements Serializable {

	/**
	 * Plain serializable bean. Fields are public and the getters return them unchanged.
	 */
	public int mIdQuestion;
    public int mIdAnwser;
    /**
     * When non-null, populateKpi reports this text as the answer instead of mLabelAnwser.
     */
    public String mComment;
    public String mLabelAnwser;
    public String mLabelQuestion;

    /**
     * Get comment from user
     *
     * @return String
     */
    public String getComment() {
        return mComment;
    }

    /**
     * Get id anwser
     *
     * @return int
     */
    public int getIdAnwser() {
        return mIdAnwser;
    }

    /**
     * Get id question
     *
     * @return int
     */
    public int getIdQuestion() {
        return mIdQuestion;
    }

    /**
     * Get label anwser in String type
     *
     * @return String
     */
    public String getLabelAnwser() {
        return mLabelAnwser;
    }

    /**
     * Get label question int String type
     *
     * @return String
     */
    public String getLabelQuestion() {
        return mLabelQuestion;
    }

}
