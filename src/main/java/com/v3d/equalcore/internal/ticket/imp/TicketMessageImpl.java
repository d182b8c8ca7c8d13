/*
 * Holds one message of a ticket thread: its status, creation and read dates, content, creator
 * name, and server-side message and ticket ids. A message is built in one of three ways: as a new
 * outgoing message (SENT, both dates set to now), from a stored message KPI (status chosen from
 * its remote and read flags), or from a Parcel. The Parcel round trip writes the status by enum
 * name and the dates as epoch milliseconds, in the same field order the Parcel constructor reads
 * them. TicketImpl.isNewMessagesAvailable checks the status assigned here.
 */
package com.v3d.equalcore.internal.ticket.imp;

import android.os.Parcel;
import android.os.Parcelable;

import com.v3d.equalcore.external.manager.ticket.EQTicketMessage;
import com.v3d.equalcore.external.manager.ticket.enums.EQTicketMessageStatus;
import com.v3d.equalcore.internal.kpi.ticket.EQTicketMessageKpi;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class TicketMessageImpl implements Serializable, EQTicketMessage
{
    
    /**
     * Message's status (sent, received or read).
     */
    public EQTicketMessageStatus mStatus; 
    
    /**
     * The date when the message has been sent
     */
    public Date mCreationDate; 
    /**
     * The date when the message has been read for the first time.
     */
    public Date mReadDate; 
    /**
     * The message content
     */
    public String mContent; 
    

    /** Operator name which sent ticket message 
     */
    public String mCreatorName;

    /**
     * The unique server side message identifier 
     */
    public String mIdMessage; 
    /**
     * The unique server side ticket identifier
     */
    public String mIdTicket;
    /**
     * Constructor of a new sent message
     * @param pContent message content
     */
    public TicketMessageImpl(String pContent)
    {   
        // Init message properties
        mStatus = EQTicketMessageStatus.SENT;

        // Both fields point to the same Date instance, so a new message counts as read at the
        // moment it was created. Only this constructor leaves the server-side ids and the creator
        // name null.
        mReadDate = mCreationDate = new Date();
        mContent = pContent;


    }
    
    /**
     * Constructor for an existing ticket message.
     */
    public TicketMessageImpl(EQTicketMessageKpi pMessageKpi)
    {
        // Init properties 
        Calendar cal = new GregorianCalendar();
        //
        cal.setTimeInMillis(pMessageKpi.getTimestamp());
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The creation date is the KPI's epoch-millisecond timestamp.
        this.mCreationDate = cal.getTime();
        //
        cal.setTimeInMillis(pMessageKpi.getReadTimestamp());
        // The read date comes from the read timestamp, reusing the same Calendar; for example, a
        // read timestamp of 0 yields the epoch instant.
        this.mReadDate = cal.getTime();
        //
        this.mContent = pMessageKpi.getContent(); 
        this.mIdMessage = pMessageKpi.getMessageId();
        this.mIdTicket  = pMessageKpi.getIdTicket();
        this.mCreatorName = pMessageKpi.getOperatorName();

        // If message is not coming from remote, it was sent
        if (pMessageKpi.isFromRemote() == false)
        {
            this.mStatus = EQTicketMessageStatus.SENT;
        }
        else if (pMessageKpi.isRead())
        {
            this.mStatus = EQTicketMessageStatus.READ;
        }
        else 
        {
            this.mStatus = EQTicketMessageStatus.RECEIVED;
        }
        

    }
    /**
     * Constructor filled with parcel
     */
    public TicketMessageImpl(Parcel source)
    {
        // This must read fields in the order writeToParcel writes them. valueOf throws if the
        // stored name matches no EQTicketMessageStatus constant.
        this.mStatus = EQTicketMessageStatus.valueOf(source.readString());
        // Dates travel as epoch milliseconds, so the rebuilt Date objects are new instances; a
        // message built for sending no longer shares one Date between its creation and read
        // fields.
        this.mCreationDate = new Date(source.readLong());
        this.mReadDate = new Date(source.readLong());
        this.mContent = source.readString();
        this.mCreatorName = source.readString();
        this.mIdMessage = source.readString();
        this.mIdTicket = source.readString();
    }

    /**
     * @see com.v3d.equalcore.external.manager.ticket.EQTicketMessage#getContent()
     */
    @Override
    public String getContent()
    {
        return mContent;
    }

    /**
     * Getter mCreationDate
     *
     * @return Date
     */
    public Date getCreationDate()
    {
        return mCreationDate;
    }

    /**
     * Getter mCreatorName
     *
     * @return String
     */
    public String getCreatorName()
    {
        return mCreatorName;
    }

    /** Getter mIdMessage 
     * @return mIdMessage                               */
    public String getIdMessage()
    {
        return mIdMessage;
    }

    /**
     * Getter mReadDate
     *
     * @return Date
     */
    public Date getReadDate()
    {
        return mReadDate;
    }

    /**
     * @see com.v3d.equalcore.external.manager.ticket.EQTicketMessage#getStatus()
     */
    @Override
    public EQTicketMessageStatus getStatus()
    {
        return mStatus;
    }

    /**
     * @see com.v3d.equalcore.external.manager.ticket.EQTicketMessage#toString()
     */
    @Override
    public String toString()
    {
        StringBuilder resultBuffer = new StringBuilder();
        //
        resultBuffer.append("Message ID : ");
        resultBuffer.append(mIdMessage);
        resultBuffer.append("Ticket ID : ");
        resultBuffer.append(mIdTicket);
        resultBuffer.append("Status : ");
        resultBuffer.append(mStatus);
        resultBuffer.append("Creation date : ");
        resultBuffer.append(mCreationDate);
        resultBuffer.append("Read date : ");
        resultBuffer.append(mReadDate);
        resultBuffer.append("Creator name : ");
        resultBuffer.append(mCreatorName);
        resultBuffer.append("Content : ");
        resultBuffer.append(mContent);
        //
        return resultBuffer.toString();
    }

    // #############################
    // Parcelable implementation 
    // #############################
    
    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Status and both dates are dereferenced here, so they must be non-null; every constructor
        // sets all three. The status is stored by name, so renaming an enum constant breaks
        // reading older parcels.
        dest.writeString(this.mStatus.name());
        dest.writeLong(this.mCreationDate.getTime());
        dest.writeLong(this.mReadDate.getTime());
        dest.writeString(this.mContent);
        dest.writeString(this.mCreatorName);
        dest.writeString(this.mIdMessage);
        dest.writeString(this.mIdTicket);
    }
    
    /**
     * The Android framework uses this to rebuild messages and message arrays from a Parcel;
     * readList in TicketImpl depends on it when restoring a ticket's message list.
     */
    public static final Parcelable.Creator<TicketMessageImpl> CREATOR = new Parcelable.Creator<TicketMessageImpl>()
    {   
        @Override
        public TicketMessageImpl createFromParcel(Parcel source)
        {
            return new TicketMessageImpl(source);
        }
        
        @Override
        public TicketMessageImpl[] newArray(int size)
        {
            return new TicketMessageImpl[size];
        }
    };

}
