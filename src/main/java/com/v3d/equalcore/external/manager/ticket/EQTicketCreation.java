package com.v3d.equalcore.external.manager.ticket;

import android.os.Parcel;
import android.os.Parcelable;

import com.v3d.equalcore.internal.ticket.imp.TicketImpl;

/** A new ticket being written by the user. */
public interface EQTicketCreation extends Parcelable {

    Parcelable.Creator<EQTicketCreation> CREATOR = new Parcelable.Creator<EQTicketCreation>() {
        @Override
        public EQTicketCreation createFromParcel(Parcel in) {
            return TicketImpl.CREATOR.createFromParcel(in);
        }

        @Override
        public EQTicketCreation[] newArray(int size) {
            return TicketImpl.CREATOR.newArray(size);
        }
    };
}
