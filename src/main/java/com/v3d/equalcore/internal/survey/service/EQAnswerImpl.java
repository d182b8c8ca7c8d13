package com.v3d.equalcore.internal.survey.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.v3d.equalcore.external.manager.survey.EQAnswer;
import com.v3d.equalcore.internal.configuration.model.cell2.CellDescriptor;
import com.v3d.equalcore.internal.utils.StringUtils;

import java.io.Serializable;

/**
 * Define answer data for survey
 */
public class EQAnswerImpl implements Serializable, EQAnswer, Parcelable{

    /**
     * Create: Needed for Parcelable ability
     */
    public static final Parcelable.Creator<EQAnswerImpl> CREATOR = new Parcelable.Creator<EQAnswerImpl>() {
        @Override
        public EQAnswerImpl createFromParcel(Parcel source) {
            return new EQAnswerImpl(source);
        }

        @Override
        public EQAnswerImpl[] newArray(int size) {
            return new EQAnswerImpl[size];
        }
    };


	/**
	 * ID of the answer
	 */
	public int mId = -1;
	/**
	 * label of the answer
	 */
	public String mLabel = null;
	/**
	 * id of the next question
	 */
	public int mNextQuestionId = -1;
    /**
     * Exit message
     */
    public final String mExitMessage;
    /**
	 * free value
	 */
	public int mFree = -1;
    /**
     * comment
     */
    public String mComment = null;
    /**
     * "isFreeText"
     */
    public boolean mFreeText;


    /**
	 * 
	 * Default constructor of an answer
     * @param cell {@link CellDescriptor}
	 */
	public EQAnswerImpl(CellDescriptor cell) {
        this.mId = cell.getId();
        this.mLabel = cell.getName();
        // The same free-text flag makes EQQuestionImpl build an EQAnswerFreeFieldImpl, so
        // isFreeText() agrees with the answer's class.
        this.mFreeText = cell.isFreeText();
        this.mNextQuestionId = cell.getNextQuestionId();
        // A comment exists only after setComment; mFree is never set from the cell and stays -1.
        this.mComment = null;
        this.mExitMessage = cell.getExitMessage();
    }
	
	/**
	 * Get comment of a free text answer
	 * @return String
	 */
	public String getComment() {
		return mComment;
	}
	
	/**
	 * Get exit message if exist
	 * @return String
	 */
	public String getExitMessage() {
		return mExitMessage;
	}
	
	/**
	 * Get answer ID
	 * @return Integer
	 */
	public int getId() {
		return mId;
	}
	
	/**
	 * Get answer label
	 * @return String
	 */
	public String getLabel() {
		return mLabel;
	}
	
	/**
	 * Get the next question ID link to answer
	 * @return Integer
	 */
	public Integer getNextQuestionId(){
		// This boxes the int field, so the result is never null.
		return mNextQuestionId;
	}

    public boolean hasNextQuestion() {
        // Both -1 (the default) and 99 mean no follow-up question.
        return mNextQuestionId != -1 && mNextQuestionId != 99;
    }

    /**
     * Get the free text boolean.
     * @return Boolean
     */
    public boolean isFreeText() {
        return mFreeText;
    }

    /**
	 * set the comment of answer (used if isFreeText returns true)
	 * @param comment a string
	 */
	public void setComment(String comment) {
		mComment = comment;
	}
	
	@Override
	public String toString() {
        return " [AnswerId = " + StringUtils.toNullableString(mId) + ";" +
				" mLabel = " 		+ StringUtils.toNullableString(mLabel) + ";" +
				" mFreeText = " 	+ StringUtils.toNullableString(mFreeText) + ";" +
				" mNextQuestionId = " 		+ StringUtils.toNullableString(mNextQuestionId) + ";" +
				" mFree = " 	+ StringUtils.toNullableString(mFree) + ";" +
				" mComment = "    + StringUtils.toNullableString(mComment) + ";" +
                " mExitMessage = " + StringUtils.toNullableString(mExitMessage);
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor exactly. The boolean
        // travels as one byte, 1 or 0.
        dest.writeInt(mId);
        dest.writeString(mLabel);
        dest.writeByte((byte) (mFreeText ? 1 : 0));
        dest.writeInt(mNextQuestionId);
        dest.writeInt(mFree);
        dest.writeString(mComment);
        dest.writeString(mExitMessage);
    }

    /**
     * Parcelable constructor.
     * @param in {@link Parcel}
     */
    public EQAnswerImpl(Parcel in) {
        this.mId = in.readInt();
        this.mLabel = in.readString();
        // Any non-zero byte reads back as true.
        this.mFreeText = in.readByte() != 0;
        this.mNextQuestionId = in.readInt();
        this.mFree = in.readInt();
        this.mComment = in.readString();
        this.mExitMessage = in.readString();
    }
}
