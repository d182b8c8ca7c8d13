/*
 * Survey contract that is both Serializable and Parcelable. Its CREATOR hands every unparcel
 * request to EQSurveyImpl's creator, so a survey read from a parcel always comes back as an
 * EQSurveyImpl.
 */
package com.v3d.equalcore.external.manager.survey;

import android.os.Parcel;
import android.os.Parcelable;

import com.v3d.equalcore.external.manager.result.data.EQQuestionAnswerData;
import com.v3d.equalcore.internal.survey.service.EQSurveyImpl;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Interface for Survey
 * @see EQSurveyImpl
 */
public interface EQSurvey extends Serializable, Parcelable {

    long serialVersionUID = 1L;

    /**
     * Getting answer data
     * @return list of object containing answers
     */
    ArrayList<EQQuestionAnswerData> getQuestionAnswers();

    /**
     * @see Parcelable.Creator
     */
    Creator<EQSurvey> CREATOR = new Creator<EQSurvey>() {
        @Override
        public EQSurveyImpl createFromParcel(Parcel in) {
            // Reading is fully delegated, so the parcel must hold data in EQSurveyImpl's written
            // layout.
            return EQSurveyImpl.CREATOR.createFromParcel(in);
        }

        @Override
        public EQSurveyImpl[] newArray(int size) {
            // Array covariance lets this EQSurveyImpl array stand where EQSurvey[] is expected.
            return EQSurveyImpl.CREATOR.newArray(size);
        }
    };
}
