/*
 * Models a free-text survey answer. It adds no fields or behaviour of its own, so it carries the
 * same state as EQAnswerImpl and writes and reads the same parcel layout through the parent; its
 * distinct class lets callers tell a free-field answer apart from a plain one.
 */
package com.v3d.equalcore.internal.survey.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.v3d.equalcore.external.manager.survey.EQAnswerFreeField;
import com.v3d.equalcore.internal.configuration.model.cell2.CellDescriptor;

/**
 * Define an answer that have free field.
 */
public class EQAnswerFreeFieldImpl extends EQAnswerImpl implements EQAnswerFreeField {


    /**
     * A creator of its own means a parcel written from this class is read back as a free-field
     * answer rather than a plain EQAnswerImpl, so the subtype survives the round trip.
     */
    public static final Parcelable.Creator<EQAnswerFreeFieldImpl> CREATOR = new Parcelable.Creator<EQAnswerFreeFieldImpl>() {
        @Override
        public EQAnswerFreeFieldImpl createFromParcel(Parcel source) {
            return new EQAnswerFreeFieldImpl(source);
        }

        @Override
        public EQAnswerFreeFieldImpl[] newArray(int size) {
            return new EQAnswerFreeFieldImpl[size];
        }
    };

    /**
     * Default constructor.
     * @param cell {@link CellDescriptor}
     */
    public EQAnswerFreeFieldImpl(CellDescriptor cell) {
        super(cell);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nothing is written after the parent's fields, so the parcel constructor can hand the
        // whole parcel to the parent.
        super.writeToParcel(dest, flags);
    }

    /**
     * Parcelable constructor.
     * @param source {@link Parcel}
     */
    public EQAnswerFreeFieldImpl(Parcel source) {
        super(source);
    }
}
