/*
 * Holds one survey as plain fields plus a list of questions, built either from a CellProfile or
 * from an Android Parcel. The profile constructor copies the id, name, description, first-question
 * id and timeout, then wraps each CellGroup of the profile's question map in an EQQuestionImpl.
 * writeToParcel and the Parcel constructor form a matched pair, and CREATOR ties them into
 * Android's Parcelable mechanism. getFirstQuestion looks up the question whose id equals
 * mFirstQuestionId.
 */
package com.v3d.equalcore.internal.survey.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.configuration.model.cell2.CellGroup;
import com.v3d.equalcore.internal.configuration.model.cell2.CellProfile;
import com.v3d.equalcore.internal.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class EQSurveyInternal implements Serializable, Parcelable {

    /**
     * Survey id
     */
    public int mId = -1;

    /**
     * Survey label
     */
    public String mLabel = null;

    /**
     * Survey mDescription
     */
    public String mDescription = null;

    /**
     * Survey Id of the FirstQuestion
     */
    public int mFirstQuestionId = -1;

    /**
     * Survey timeout
     */
    public int mTimeOut = -1;

    /**
     * List of questions
     */
    public ArrayList<EQQuestionImpl> mQuestions;


    /**
     * Constructor
     *
     * @param pPofile profile
     */
    public EQSurveyInternal(CellProfile pPofile) {
        this.mId = pPofile.getId();
        this.mLabel = pPofile.getName();
        this.mDescription = pPofile.getDescription();
        this.mFirstQuestionId = pPofile.getFirstQuestionId();
        this.mTimeOut = pPofile.getTimeout();

        this.mQuestions = new ArrayList<>();
        // Only the map values are used and the list follows the map's iteration order, so the
        // first question is found by id, never by position.
        for (Map.Entry<Integer, CellGroup> pair : pPofile.getQuestions().entrySet()) {
            CellGroup group = pair.getValue();

            mQuestions.add(new EQQuestionImpl(group));
        }
    }

    /**
     * Constructor from Parcel
     * @param pParcel parcel
     */
    public EQSurveyInternal(Parcel pParcel){
        // Reads must follow the exact order of writeToParcel (int, string, string, int, int,
        // list); swapping any two would shift values into the wrong fields.
        mId = pParcel.readInt();
        mLabel = pParcel.readString();
        mDescription = pParcel.readString();
        mFirstQuestionId = pParcel.readInt();
        mTimeOut = pParcel.readInt();

        mQuestions = new ArrayList<>();
        // readList fills the list passed in, so it is created just before; the EQQuestionImpl
        // class loader is used to rebuild the list elements.
        pParcel.readList(mQuestions, EQQuestionImpl.class.getClassLoader());
    }

    /**
     * Get the first question object
     *
     * @return first question
     */
    public EQQuestionImpl getFirstQuestion() {

        // Linear scan: with duplicate ids the earliest in list order wins; an empty list or no
        // match logs a warning and returns null, so callers must check for null.
        for (EQQuestionImpl question : mQuestions) {
            if (question.getId() == mFirstQuestionId) {
                return question;
            }
        }

        EQLog.w("V3D-EQ-SURVEY", "Didn't found First Question");
        return null;
    }

    /**
     * Return the survey Id
     *
     * @return surveyId
     */
    public int getId() {
        return mId;
    }

    /**
     * Return the survey label
     *
     * @return survey label
     */
    public String getLabel() {
        return mLabel;
    }

    public ArrayList<EQQuestionImpl> getQuestions() {
        return mQuestions;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[ SurveyId = ").append(StringUtils.toNullableString(mId)).append(";");
        // The (Object) casts make the String fields go through the Object-typed overload of
        // toNullableString.
        builder.append("Label = ").append(StringUtils.toNullableString((Object) mLabel)).append(";");
        builder.append("mDescription = ").append(StringUtils.toNullableString((Object) mDescription)).append(";");
        builder.append("mFirstQuestionId = ").append(StringUtils.toNullableString(mFirstQuestionId)).append(";");
        builder.append("mTimeOut = ").append(StringUtils.toNullableString(mTimeOut)).append(";");
        builder.append("mQuestions = ").append(StringUtils.toNullableString(mQuestions));
        return builder.toString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel pParcel, int pI) {
        pParcel.writeInt(mId);
        pParcel.writeString(mLabel);
        pParcel.writeString(mDescription);
        pParcel.writeInt(mFirstQuestionId);
        pParcel.writeInt(mTimeOut);
        // Must stay last and mirror readList in the Parcel constructor.
        pParcel.writeList(mQuestions);
    }

    /**
     * Android looks up this static CREATOR to rebuild instances; createFromParcel delegates to the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<EQSurveyInternal> CREATOR = new Parcelable.Creator<EQSurveyInternal>() {
        @Override
        public EQSurveyInternal createFromParcel(Parcel pParcel) {
            return new EQSurveyInternal(pParcel);
        }

        @Override
        public EQSurveyInternal[] newArray(int i) {
            return new EQSurveyInternal[i];
        }
    };
}
