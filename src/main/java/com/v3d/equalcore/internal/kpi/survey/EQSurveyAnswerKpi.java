package com.v3d.equalcore.internal.kpi.survey;

import android.os.Bundle;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;

@DatabaseTable(tableName = "survey_answer")
public class EQSurveyAnswerKpi implements EQKpiInterface {

    /**
     * generateBundle puts this object into a Bundle as a Serializable. Keep this value stable
     * unless the serialized form is meant to change.
     */
    public static final long serialVersionUID = 1L;

    @DatabaseField(columnName = "survey_answer_id")
    public Integer mAnswerId = null;

    /**
     * The database fills this in on insert. getId returns it, while setId writes mAnswerId
     * instead.
     */
    @DatabaseField(columnName = "survey_answer_idbase", generatedId = true)
    public int mIdBase;

    @DatabaseField(columnName = "survey_answer_label")
    public String mLabel = null;

    @DatabaseField(columnName = "survey_answer_free_text")
    public Boolean isFreeText = null;

    /**
     * Constructor.
     *
     * @param pAnswerId Answer's id.
     * @param pLabel Answer's label.
     * @param pIsFreeText Answer is free text.
     */
    public EQSurveyAnswerKpi(int pAnswerId, String pLabel, boolean pIsFreeText) {
        mAnswerId = pAnswerId;
        mLabel = pLabel;
        isFreeText = pIsFreeText;
    }

    @Override
    public Bundle generateBundle() {
        Bundle lBundle = new Bundle();
        lBundle.putSerializable("DATA", this);
        return lBundle;
    }

    /** Getter for an answer Id. */
    public Integer getAnswerId() {
        // Unset fields fall back to defaults: answer id 0, label "0" and free text false.
        if (mAnswerId != null) {
            return mAnswerId;
        }
        return 0;
    }

    @Override
    public int getId() {
        return mIdBase;
    }

    /** Getter for a label. */
    public String getLabel() {
        if (mLabel != null) {
            return mLabel;
        }
        return String.valueOf(0);
    }

    /** Getter for answer is a free text. */
    public Boolean isFreeText() {
        if (isFreeText != null) {
            return isFreeText;
        }
        return false;
    }

    /** Setter for answer is a free text. */
    public void setFreeText(boolean pIsFreeText) {
        isFreeText = pIsFreeText;
    }

    /** Setter for answer's id. */
    public void setId(int pId) {
        // This writes the answer id, not the database id that getId reads.
        this.mAnswerId = pId;
    }

    /** Setter for the database id. */
    public void setIdBase(int pIdBase) {
        this.mIdBase = pIdBase;
    }

    /** Setter for a label. */
    public void setLabel(String pLabel) {
        this.mLabel = pLabel;
    }

    @Override
    public String formatKpi() {
        return null;
    }

    /**
     * ORMLite builds rows through this no-argument constructor.
     */
    public EQSurveyAnswerKpi() {
    }
}
