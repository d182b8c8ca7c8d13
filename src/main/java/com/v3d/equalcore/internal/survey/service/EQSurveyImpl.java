package com.v3d.equalcore.internal.survey.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.result.data.EQQuestionAnswerData;
import com.v3d.equalcore.external.manager.survey.EQAnswer;
import com.v3d.equalcore.external.manager.survey.EQQuestion;
import com.v3d.equalcore.external.manager.survey.EQSurvey;
import com.v3d.equalcore.internal.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Define questionnaire data for survey
 */
public class EQSurveyImpl  implements Serializable, EQSurvey {

    /**
     * Create: Needed for Parcelable ability
     */
    public static final Parcelable.Creator<EQSurveyImpl> CREATOR = new Parcelable.Creator<EQSurveyImpl>() {
        @Override
        public EQSurveyImpl createFromParcel(Parcel source) {
            return new EQSurveyImpl(source);
        }

        @Override
        public EQSurveyImpl[] newArray(int size) {
            return new EQSurveyImpl[size];
        }
    };


    /**
	 * survey ID
	 */
	public int mId = 0;
	/**
	 * Ungrouped ID
	 */
	public int mUniqueId = 0;
	/**
	 * survey content info
	 */
	public EQSurveyInternal mSurvey = null;
	/**
	 * boolean set to true if the survey is completed
	 */
	public boolean isCompleted = false;
	/**
	 * Scenario ID needed to send the notification
	 */
	public long mScenarioId;
	/**
	 * Notification request code
	 */
	public int mRequestCode;
	/**
	 * Event questionnaire identifier
	 */
	public int mEventQuestionnaireIdentifier = -1;
	/**
	 * Final answer list
	 */
	public final ArrayList<EQQuestionAnswerData> mQuestionAnswerList = new ArrayList<>();

    /**
     * Empty constructor
     */
    public EQSurveyImpl() {
    }

    /**
     * Set default value to survey.
     * @param id Survey id
     * @param survey {@link EQSurveyInternal}
     */
    public EQSurveyImpl(int id, EQSurveyInternal survey) {
        this();
        // mSurvey is dereferenced by addAnswer, getFirstQuestion and getSurveyLabel. A null survey
        // is rejected here instead of failing there.
        if (survey == null) {
            throw new IllegalArgumentException();
        }

        this.mId = id;
        this.mSurvey = survey;
    }

    /**
     * Set default value to survey.
     * @param id Survey id
     * @param survey {@link EQSurveyInternal}
     * @param requestCode Notification request code
     */
    public EQSurveyImpl(int id, EQSurveyInternal survey, int requestCode) {
        this(id, survey);
        this.mRequestCode = requestCode;
    }

    /**
     * Parcelable constructor.
     * @param in {@link Parcel}
     */
    public EQSurveyImpl(Parcel in){
        // The final list is already created by its initializer, so readList fills it in place.
        // Read order must mirror writeToParcel field for field.
        in.readList(this.mQuestionAnswerList, EQQuestionAnswerData.class.getClassLoader());
        this.mId = in.readInt();
        this.mUniqueId = in.readInt();
        this.mSurvey = in.readParcelable(EQSurveyInternal.class.getClassLoader());
        this.isCompleted = in.readByte() != 0;
        this.mRequestCode = in.readInt();
        this.mScenarioId = in.readLong();
        this.mEventQuestionnaireIdentifier = in.readInt();
    }


    /**
	 *
	 * @param question the question selected
	 * @param answer the answer for the question and position for the editText if FREE_TEXT is selected
	 * @return the next question if it exists, otherwise null
	 */
	public EQQuestion addAnswer(EQQuestion question, EQAnswer answer) {
        EQLog.v("V3D-EQ-SURVEY", "addAnswer, question : " + question + " ; answer : " + answer);

		// Force answer
        EQAnswerImpl answerImpl = null;
		// Only EQAnswerImpl instances are accepted, the free-field subclass included. A null or
		// other EQAnswer returns null and records nothing.
		if(answer != null && answer instanceof EQAnswerFreeFieldImpl)  {
            answerImpl = (EQAnswerFreeFieldImpl) answer;
        } else if(answer != null && answer instanceof EQAnswerImpl) {
            answerImpl = (EQAnswerImpl) answer;
		}  else {
            return null;
        }
		// Check question if exist
        EQQuestionImpl questionImpl = null;
		// A null or foreign question also returns null. The answer is then not recorded.
		if(question != null && question instanceof EQQuestionImpl) {
            questionImpl = (EQQuestionImpl) question;
        } else {
            return null;
        }
		// Check if the answer have already answered
		boolean isFoundAnswer = false;
		// If the question was answered before, its entry is updated and every later entry is
		// dropped, since a new answer can change the path. Example: with Q1, Q2, Q3 recorded,
		// answering Q2 again keeps Q1, updates Q2 and removes Q3.
		for(int i = 0; i < this.mQuestionAnswerList.size(); i++) {
			// Get answer
			EQQuestionAnswerData answHist = this.mQuestionAnswerList.get(i);
			// check if the answer is found and must be removed
			if(isFoundAnswer) {
				mQuestionAnswerList.remove(answHist);
				// The step back keeps the index on the element that shifted into this slot.
				i--;
				continue;
			}
			// Check Id to found answer
			if(questionImpl.getId() == answHist.getQuestion().getId()) {
				// The entry keeps its position; only its answer changes.
				answHist.setAnswer(answerImpl);
				isFoundAnswer = true;
			}
		}
		if(!isFoundAnswer) {
			// A question not seen before is appended at the end.
			mQuestionAnswerList.add(new EQQuestionAnswerData(questionImpl, answerImpl));
		}
		// Check for finish in case of the next question id is null, -1 or 99
		if (answerImpl.getNextQuestionId() == null || answerImpl.getNextQuestionId() == -1
				|| answerImpl.getNextQuestionId() == 99) {
            // -1 (no follow-up question) and 99 end the survey.
            EQLog.d("V3D-EQ-SURVEY","Survey is completed");
			// addAnswer never sets this back to false.
			isCompleted = true;
		} else {
			// Looking for next question, the last match wins
            EQQuestionImpl nextQuestion = null;
            // With duplicate ids the last match is returned. With no match the result is null.
            for (EQQuestionImpl quest : mSurvey.getQuestions()){
                if(quest.getId() == answerImpl.getNextQuestionId()) {
                    EQLog.d("V3D-EQ-SURVEY","Found Next Question : " + quest);
                    nextQuestion = quest;
                }
            }
            return nextQuestion;
		}

		// Completion also returns null, so null alone does not tell an ended survey from a missing
		// next question.
		return null;
	}

    public int getEventQuestionnaireIdentifier() {
        return mEventQuestionnaireIdentifier;
    }

    /**
	 * 
	 * @return the survey first {@link EQQuestion}
	 */
	public EQQuestionImpl getFirstQuestion() {
		return mSurvey.getFirstQuestion();
	}

    /**
     * Get survey ID
     * @return Integer
     */
    public Integer getId() {
        return mId;
    }

    /**
     * 
     * @return a copy of the question and answer list
     */
    @Override
    public ArrayList<EQQuestionAnswerData> getQuestionAnswers() {
        // The list is final and never null, so a copy is always returned. The copy is shallow: its
        // entries are shared with this survey.
        if(mQuestionAnswerList != null) {
            return new ArrayList<>(mQuestionAnswerList);
        }

        return null;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    /**
     *
     * @return a scenario ID
     */
    public long getScenarioId() {
        return mScenarioId;
    }

    /**
     * Get survey
     * @return {@link EQSurveyInternal}
     */
    public EQSurveyInternal getSurvey() {
        return mSurvey;
    }
    /**
     * 
     * @return String
     */
    public String getSurveyLabel() {
    	return mSurvey.getLabel();
    }

    /**
     * Get Ungrouped survey unique ID
     * @return Integer
     */
    public int getUniqueId() {
        return mUniqueId;
    }

    /**
     * Get if survey is completed
     * @return boolean
     */
    public boolean isCompleted() {
        return isCompleted;
    }


    public boolean isEmpty() {
        return mQuestionAnswerList.size() == 0;
    }

    public void setEventQuestionnaireIdentifier(int eventQuestionnaireIdentifier) {
        this.mEventQuestionnaireIdentifier = eventQuestionnaireIdentifier;
    }

    /**
	 *
	 * @param scenarioId an integer from scenario
	 */
	public void setScenarioId(long scenarioId) {
		this.mScenarioId = scenarioId;
	}

    /**
     * Set new unique id for survey
     * @param uniqueId Unique ID
     */
    public void setUniqueId(int uniqueId) {
        this.mUniqueId = uniqueId;
    }

    @Override
    public String toString() {
        // Only the id and the request code are printed.
        return StringUtils.toNullableString(mId) + ";" + StringUtils.toNullableString(mRequestCode) + ";";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must mirror the Parcel constructor exactly.
        dest.writeList(this.mQuestionAnswerList);
        dest.writeInt(this.mId);
        dest.writeInt(this.mUniqueId);
        dest.writeParcelable(this.mSurvey, 0);
        dest.writeByte((byte) (this.isCompleted ? 1 : 0));
        dest.writeInt(this.mRequestCode);
        dest.writeLong(this.mScenarioId);
        dest.writeInt(this.mEventQuestionnaireIdentifier);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
