/*
 * Holds one survey question and the answer chosen for it, stored as a survey_question row that
 * links to its survey_answer row. EQSurveyKpi keeps these in its position-keyed map and reads the
 * question id and the answer's id, free-text flag and label from them when it builds its KPI line.
 * getAnswerLabel, isFreeText and toString read through mSurveyAnswer without a null check, so an
 * answer must be attached before they are called.
 */
package com.v3d.equalcore.internal.kpi.survey;

import android.os.Bundle;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.external.manager.ticket.EQQuestionAnswers;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.utils.StringUtils;


/** Support the question asked by the user. */
@DatabaseTable(tableName = "survey_question")
public class EQSurveyQuestionKpi implements EQKpiInterface, EQQuestionAnswers {

    public static final long serialVersionUID = 1L;

    @DatabaseField(columnName = "survey_question_id")
    public Integer mQuestionId = null;

    @DatabaseField(columnName = "survey_question_idbase", generatedId = true)
    public int mIdBase;

    @DatabaseField(columnName = "survey_question_label")
    public String mLabel = null;

    @DatabaseField(columnName = "survey_question_id_ticket")
    public String mIdTicket = null;

    /**
     * Because this is a foreign field, ORMLite creates the answer row along with the question when
     * the answer has no generated id yet, and loads it again whenever the question is read.
     */
    @DatabaseField(
            columnName = "survey_question_answer",
            dataType = DataType.SERIALIZABLE,
            foreign = true,
            foreignAutoCreate = true,
            foreignAutoRefresh = true)
    public EQSurveyAnswerKpi mSurveyAnswer;

    /**
     * Constructor.
     *
     * @param pId Question's id.
     * @param pLabel Question's label.
     * @param pSurveyAnswer Question's answer.
     */
    public EQSurveyQuestionKpi(int pId, String pLabel, EQSurveyAnswerKpi pSurveyAnswer) {
        mQuestionId = pId;
        mLabel = pLabel;
        mSurveyAnswer = pSurveyAnswer;
    }

    /** Method used to format a KPI. */
    @Override
    public String formatKpi() {
        return toString();
    }

    @Override
    public Bundle generateBundle() {
        Bundle lBundle = new Bundle();
        lBundle.putSerializable("DATA", this);
        return lBundle;
    }

    public String getAnswerLabel() {
        return mSurveyAnswer.getLabel();
    }

    @Override
    public int getId() {
        // Returns the generated row id, while setId below writes mQuestionId, so a value passed to
        // setId is not what getId returns.
        return mIdBase;
    }

    /** Gets the id of ticket. */
    public String getIdTicket() {
        if (mIdTicket != null) {
            return mIdTicket;
        }
        return String.valueOf(0);
    }

    /** Getter for a answer is a free text. */
    public boolean isFreeText() {
        return mSurveyAnswer.isFreeText();
    }

    /** Getter for a label. */
    public String getLabel() {
        // A missing label reads as the text 0 here, whereas getQuestionLabel returns the raw
        // field, which may be null.
        if (mLabel != null) {
            return mLabel;
        }
        return String.valueOf(0);
    }

    public Integer getQuestionId() {
        if (mQuestionId != null) {
            return mQuestionId;
        }
        return 0;
    }

    public String getQuestionLabel() {
        return mLabel;
    }

    /** Getter for answer. */
    public EQSurveyAnswerKpi getSurveyAnswer() {
        return mSurveyAnswer;
    }

    /** Setter for question's id. */
    public void setId(int pId) {
        this.mQuestionId = pId;
    }

    /** Setter for ticket Id. */
    public void setIdTicket(String pIdTicket) {
        this.mIdTicket = pIdTicket;
    }

    /** Setter for question's label. */
    public void setLabel(String pLabel) {
        this.mLabel = pLabel;
    }

    /** Setter for answer. */
    public void setSurveyAnswer(EQSurveyAnswerKpi pSurveyAnswer) {
        this.mSurveyAnswer = pSurveyAnswer;
    }

    @Override
    public String toString() {
        // Builds a bracketed text listing the question id and label followed by the answer id and
        // label; formatKpi returns this text.
        final StringBuilder lResult = new StringBuilder("[Id question ="); // $NON-NLS-1$
        StringUtils.appendInteger(mQuestionId, lResult, ", label question ="); // $NON-NLS-1$
        StringUtils.appendString(mLabel, lResult, ", ID answer="); // $NON-NLS-1$
        // The answer id shown here is the answer's generated row id from getId, not mAnswerId,
        // unlike the q/r line built by EQSurveyKpi.
        lResult.append(StringUtils.toNullableString(Integer.valueOf(mSurveyAnswer.getId())));
        lResult.append(", label answer=");
        lResult.append(StringUtils.toNullableString((Object) mSurveyAnswer.getLabel()));
        lResult.append("]");
        return lResult.toString();
    }

    /** Constructor. */
    public EQSurveyQuestionKpi() {
    }
}
