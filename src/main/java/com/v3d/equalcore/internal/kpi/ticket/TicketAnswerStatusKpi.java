/*
 * Records a status value for one ticket answer message as a KPI with a second-resolution
 * timestamp. The short constructor stamps the current time and delegates to the main one. toString
 * builds the KPI line that formatKpi returns, and generateBundle packs the object under "DATA".
 */
package com.v3d.equalcore.internal.kpi.ticket;

import android.os.Bundle;

import com.v3d.equalcore.internal.kpi.EQKpiInterface;

import com.v3d.equalcore.internal.utils.StringUtils;

/**
 * Has no database identity, so getId reports -1.
 */
public class TicketAnswerStatusKpi implements EQKpiInterface {

    /**
     * Timestamp in seconds
     */
    public Long mTimestamp = null;

    /**
     * Ticket answer status kpi
     */
    public static final String TICKET_ANSWER_STATUS = "TICKET_ANSWER_STATUS";

    /**
     * Type of ticket answer status kpi
     */
    public String mType = TICKET_ANSWER_STATUS;

    /**
     * Identifer of Message
     */
    public String mTicketAnswerMessageId = null;

    /**
     * Ticket status
     */
    public Integer mTicketStatus;

    /**
     * Serialization version
     */
    public static final long serialVersionUID = 1L;

    /**
     * Contructor, timestamped with the current time in seconds
     */
    public TicketAnswerStatusKpi(String ticketAnswerMessageId, int ticketStatus) {
        // call main contructor
        this(
                System.currentTimeMillis() / 1000,
                ticketAnswerMessageId,
                ticketStatus);
    }

    /**
     * Main contructor
     */
    public TicketAnswerStatusKpi(Long timestamp, String ticketAnswerMessageId,
                                 Integer ticketStatus) {
        // The timestamp is taken as given, already in seconds. Only the short constructor divides
        // the clock by 1000.
        mTimestamp = timestamp;
        mTicketAnswerMessageId = ticketAnswerMessageId;
        mTicketStatus = ticketStatus;
    }

    @Override
    public int getId() {
        // A fixed -1 stands in for an id, since these records have no stored identifier.
        return -1;
    }


    @Override
    public String toString() {
        // The line holds the timestamp, type, answer message id and status, with ";" as the
        // separator. A null status is written as "null".
        StringBuilder aBuilder = new StringBuilder();
        //Timestamp
        StringUtils.appendLong(mTimestamp, aBuilder, ";");
        //Type
        StringUtils.appendString(mType, aBuilder, ";");
        //Ticket answer id
        StringUtils.appendString(mTicketAnswerMessageId, aBuilder, ";");
        //Ticket status
        aBuilder.append(mTicketStatus);
        return aBuilder.toString();
    }

    public String getProtoType() {
        return mType;
    }

    /**
     * Returns mTimestamp as it is, because it is already stored in seconds.
     */
    public Long getProtoTimestampInSeconds() {
        return mTimestamp;
    }

    public String getProtoTicketAnswerMessageId() {
        return mTicketAnswerMessageId;
    }

    public Integer getProtoTicketStatus() {
        return mTicketStatus;
    }

    @Override
    public String formatKpi() {
        return toString();
    }

    @Override
    public Bundle generateBundle() {
        Bundle bundle = new Bundle();
        // kpi
        bundle.putSerializable("DATA", this);
        return bundle;
    }
}
