package com.v3d.equalcore.external.manager.ticket;

import android.os.Parcel;
import android.os.Parcelable;

import com.v3d.equalcore.external.manager.ticket.enums.EQTicketStatus;
import com.v3d.equalcore.internal.ticket.imp.TicketImpl;

import java.util.List;

/**
 * A ticket
 * A ticket is the holder of all messages in shared with an assistance service
 */
public interface EQTicket extends Parcelable {

    /**
     * Getting ticket id
     * Unique identifier of the ticket
     */
    public String getId();

    /**
     * Getting ticket location
     */
    public EQTicketLocation getLocation();

    /**
     * Getting ticket status
     */
    public EQTicketStatus getStatus();

    /**
     * Getting list of messages link to ticket
     */
    public List<EQTicketMessage> getMessages();

    /**
     * @see android.os.Parcelable.Creator
     */
    public static final Parcelable.Creator<EQTicket> CREATOR = new Parcelable.Creator<EQTicket>() {
        // Reading always goes through TicketImpl's creator, so any EQTicket read from a parcel,
        // alone or inside a list, must have been written in TicketImpl's layout.
        @Override
        public EQTicket createFromParcel(Parcel in) {
            return TicketImpl.CREATOR.createFromParcel(in);
        }

        @Override
        public EQTicket[] newArray(int size) {
            return TicketImpl.CREATOR.newArray(size);
        }
    };


}
