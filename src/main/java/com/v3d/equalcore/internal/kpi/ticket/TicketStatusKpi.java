/*
 * Records one ticket's status as a KPI, stamped at construction with the current time in seconds.
 * toString gives the semicolon-separated KPI line that formatKpi returns, and generateBundle packs
 * the object under "DATA". This class mirrors the answer-status KPI, but is keyed by ticket id and
 * has only one constructor.
 */
package com.v3d.equalcore.internal.kpi.ticket;

import android.os.Bundle;

import com.v3d.equalcore.internal.kpi.EQKpiInterface;

import com.v3d.equalcore.internal.utils.StringUtils;

public class TicketStatusKpi implements EQKpiInterface {

    /**
     * Timestamp in seconds
     */
    public Long mTimestamp = null;

    /**
     * Ticket status kpi
     */
    public static final String TICKET_STATUS = "TICKET_STATUS";

    /**
     * Type of ticket status kpi
     */
    public String mType = TICKET_STATUS;

    /**
     * Identifer of Ticket
     */
    public String mTicketId = null;

    /**
     * Ticket status
     */
    public Integer mTicketStatus = 0;

    /**
     * Serialization version
     */
    public static final long serialVersionUID = 1L;

    /**
     * Contructor, timestamped with the current time in seconds
     */
    public TicketStatusKpi(String ticketId, int ticketStatus) {

        // Integer division drops the milliseconds, so 1234567890123 ms is stored as 1234567890.
        mTimestamp = System.currentTimeMillis() / 1000;
        mTicketId = ticketId;
        mTicketStatus = ticketStatus;

    }


    @Override
    public int getId() {
        // No stored identity, so a fixed -1 is returned.
        return -1;
    }


    @Override
    public String toString() {

        // The line holds the timestamp in seconds, type, ticket id and status, with ";" as the
        // separator. The status ends the line, with no separator after it.
        StringBuilder aBuilder = new StringBuilder();

        //Timestamp
        StringUtils.appendLong(mTimestamp, aBuilder, ";");

        //Type
        StringUtils.appendString(mType, aBuilder, ";");

        //Ticket id
        StringUtils.appendString(mTicketId, aBuilder, ";");

        //Ticket status
        aBuilder.append(mTicketStatus);

        return aBuilder.toString();
    }

    public String getProtoType() {
        return mType;
    }

    public Long getProtoTimestampInSeconds() {
        return mTimestamp;
    }

    public String getProtoTicketId() {
        return mTicketId;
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
