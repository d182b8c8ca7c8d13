/*
 * Holds one survey question built from a cell group: its id, its label and an ordered list of
 * plain or free-field answers, plus display fields that the group constructor resets to defaults.
 * It can travel through a Parcel, and writeToParcel and the Parcel constructor must keep the same
 * field order, answers first. EQSurveyImpl matches these questions by id when it follows an answer
 * to the next question.
 */
package com.v3d.equalcore.internal.survey.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.v3d.equalcore.external.manager.survey.EQAnswer;
import com.v3d.equalcore.external.manager.survey.EQQuestion;
import com.v3d.equalcore.internal.configuration.model.cell2.CellDescriptor;
import com.v3d.equalcore.internal.configuration.model.cell2.CellGroup;
import com.v3d.equalcore.internal.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Define a question data for survey
 */
public class EQQuestionImpl implements Serializable, EQQuestion, Parcelable {


    public static final Parcelable.Creator<EQQuestionImpl> CREATOR = new Parcelable.Creator<EQQuestionImpl>() {
        @Override
        public EQQuestionImpl createFromParcel(Parcel source) {
            return new EQQuestionImpl(source);
        }

        @Override
        public EQQuestionImpl[] newArray(int size) {
            return new EQQuestionImpl[size];
        }
    };
    /**
     * list of answers
     */
    public ArrayList<EQAnswer> mAnswers = new ArrayList<>();
    /**
     * ID of the question
     */
    public int mId = -1;
    /**
     * Question label
     */
    public String mLabel = null;
    /**
     * Question image icon
     */
    public String mLogo = null;
    /**
     * Question background color
     */
    public String mColor = null;
    /**
     * maximum number of answer
     */
    public int mMaxAnswer = -1;
    /**
     * type mcq
     */
    public Integer mMcq = null;


    /**
     * Default constructor.
     * @param cells {@link CellGroup}
     */
    public EQQuestionImpl(CellGroup cells) {
        this.mId = cells.getId();
        this.mLabel = cells.getName();
        this.mLogo = null;
        this.mColor = null;
        this.mMaxAnswer = -1;
        // The field starts as null, but every group-built question gets -1 here; only a parcel
        // round trip can carry a null value.
        this.mMcq = -1;
        // Fill answers
        this.mAnswers = new ArrayList<>(cells.getAnswers().size());
        EQAnswerImpl newAnswer;
        // Every cell becomes an answer, free-text or not, in the group's order. Free-text cells
        // give free-field answers.
        for(CellDescriptor cell : cells.getAnswers()) {
            if(cell.isFreeText()) {
                newAnswer = new EQAnswerFreeFieldImpl(cell);
            } else {
                newAnswer = new EQAnswerImpl(cell);
            }
            mAnswers.add(newAnswer);
        }
    }

    /**
     * Get list of answers
     * @return ArrayList<EQAnswer>
     */
    public ArrayList<EQAnswer> getAnswers() {
        // Returns the live list, not a copy, so adding or removing entries changes this question.
        return mAnswers;
    }

    /**
     * Get question ID
     * @return Integer
     */
    public int getId() {
        return mId;
    }
    /**
     * Get Question label
     * @return String
     */
    public String getLabel() {
        return mLabel;
    }

    @Override
    public String toString() {
        // Prints mId under the label mNextQuestionId and leaves the answer list out.
        return "[ mNextQuestionId = " + StringUtils.toNullableString(mId) + ";"
                + "mLabel = " + StringUtils.toNullableString(mLabel) + ";"
                + "mLogo = " + StringUtils.toNullableString(mLogo) + ";"
                + "mColor = " + StringUtils.toNullableString(mColor) + ";"
                + "mMaxAnswer = " + StringUtils.toNullableString(mMaxAnswer) + ";"
                + "mMcq = " + StringUtils.toNullableString(mMcq);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList records each answer's class name, so reading recreates EQAnswerImpl or
        // EQAnswerFreeFieldImpl through that class's own CREATOR.
        dest.writeList(this.mAnswers);
        dest.writeInt(this.mId);
        dest.writeString(this.mLabel);
        dest.writeString(this.mLogo);
        dest.writeString(this.mColor);
        dest.writeInt(this.mMaxAnswer);
        // writeValue is used because mMcq is an Integer and may be null; readValue in the parcel
        // constructor then restores null as well as numbers.
        dest.writeValue(this.mMcq);
    }

    /**
     * Parcelable constructor.
     * @param source {@link Parcel}
     */
    public EQQuestionImpl(Parcel source) {
        this.mAnswers = new ArrayList<>();
        // The loader taken from EQAnswer must be able to load the concrete answer classes named in
        // the parcel.
        source.readList(this.mAnswers, EQAnswer.class.getClassLoader());
        this.mId = source.readInt();
        this.mLabel = source.readString();
        this.mLogo = source.readString();
        this.mColor = source.readString();
        this.mMaxAnswer = source.readInt();
        // readValue returns Object, so the cast is needed; it holds because only an Integer or
        // null was written.
        this.mMcq = (Integer) source.readValue(Integer.class.getClassLoader());
    }
}
