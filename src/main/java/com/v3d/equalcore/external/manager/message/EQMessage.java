package com.v3d.equalcore.external.manager.message;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/** A message sent to the user by the back end. */
public interface EQMessage extends Parcelable {
    String getContent();

    Date getEndDate();

    int getId();

    int getMessageId();

    Date getStartDate();

    EQMessageStatus getStatus();

    String getTitle();

    /** Every EQMessage is read back as an EQMessageImp. */
    Parcelable.Creator<EQMessage> CREATOR = new Parcelable.Creator<EQMessage>() {
        @Override
        public EQMessage createFromParcel(Parcel in) {
            return new EQMessageImp(in);
        }

        @Override
        public EQMessage[] newArray(int size) {
            return new EQMessage[size];
        }
    };
}
