/*
 * Holds one survey question together with its answer, and lets the pair travel through Java
 * serialization or an Android Parcel. The parcel constructor must undo writeToParcel: the answer
 * is written and read first, then the question. Any field added to one of those two methods has to
 * be added to the other at the same position. The answer can be replaced after construction
 * through setAnswer.
 */
package com.v3d.equalcore.external.manager.result.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.v3d.equalcore.internal.survey.service.EQAnswerImpl;
import com.v3d.equalcore.internal.survey.service.EQQuestionImpl;

import java.io.Serializable;

/**
 * Class to encapsulate question and answer features
 *
 */
public class EQQuestionAnswerData implements Serializable, Parcelable {

    /**
     * Default serial version
     */
    public static final long serialVersionUID = 1L;

    /**
     * Represent answer
     */
    public EQAnswerImpl mAnswer;

    /**
     * Represent question
     */
    public EQQuestionImpl mQuestion;

    /**
     * Constructor of the EQQuestionAnswerData
     *
     * @param question
     * @param answer
     */
    public EQQuestionAnswerData(EQQuestionImpl question, EQAnswerImpl answer) {
        // Both references are stored as given, so the caller and this object share the same
        // question and answer instances.
        this.mQuestion = question;
        this.mAnswer = answer;
    }

    /**
     * @return the answer
     */
    public EQAnswerImpl getAnswer() {
        return mAnswer;
    }

    /**
     * @return the question
     */
    public EQQuestionImpl getQuestion() {
        return mQuestion;
    }

    /**
     * Add the answer
     *
     * @param answer
     */
    public void setAnswer(EQAnswerImpl answer) {
        this.mAnswer = answer;
    }

    /**
     * Parcelable Creator
     */
    public static final Parcelable.Creator<EQQuestionAnswerData> CREATOR = new Parcelable.Creator<EQQuestionAnswerData>() {

        /**
         * {@inheritDoc}
         */
        @Override
        public EQQuestionAnswerData createFromParcel(Parcel in) {
            // Delegates to the parcel constructor, which reads the fields back in the order
            // writeToParcel wrote them.
            return new EQQuestionAnswerData(in);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public EQQuestionAnswerData[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null, as the Parcelable
            // contract expects.
            return new EQQuestionAnswerData[size];
        }
    };

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {
        // Nothing written here is a file descriptor, so no content flags are reported.
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The answer goes first because the parcel constructor reads it first; swapping these two
        // lines alone would hand each field the other's value.
        dest.writeParcelable(mAnswer, 0);
        dest.writeParcelable(mQuestion, 0);
    }

    /**
     * Constructor
     *
     * @param in Parcel
     */
    public EQQuestionAnswerData(Parcel in) {
        // Each read passes the class loader of the concrete class so the platform can rebuild it,
        // in the same order as writeToParcel.
        mAnswer = in.readParcelable(EQAnswerImpl.class.getClassLoader());
        mQuestion = in.readParcelable(EQQuestionImpl.class.getClassLoader());
    }
}
