/*
 * Parcelable ticket message contract exposing content and status. Its CREATOR forwards to
 * TicketMessageImpl's creator, so every message read from a parcel is a TicketMessageImpl.
 */
package com.v3d.equalcore.external.manager.ticket;

import android.os.Parcel;
import android.os.Parcelable;

import com.v3d.equalcore.external.manager.ticket.enums.EQTicketMessageStatus;
import com.v3d.equalcore.internal.ticket.imp.TicketMessageImpl;

/**
 * A ticket message
 */
public interface EQTicketMessage extends Parcelable {

    /**
     * Getting message content
     */
    public String getContent();

    /**
     * Getting message status
     */
    public EQTicketMessageStatus getStatus();


    /**
     * @see android.os.Parcelable.Creator
     */
    public static final Creator<EQTicketMessage> CREATOR = new Creator<EQTicketMessage>() {
        @Override
        public EQTicketMessage createFromParcel(Parcel in) {
            // Reading is fully delegated, so the parcel must hold data in TicketMessageImpl's
            // written layout.
            return TicketMessageImpl.CREATOR.createFromParcel(in);
        }

        @Override
        public EQTicketMessage[] newArray(int size) {
            return TicketMessageImpl.CREATOR.newArray(size);
        }
    };
}
