/*
 * Stores one message in a support ticket's conversation as a database row and as a KPI record. A
 * message is created with its ticket id, content, direction and operator name, and stamped with
 * the current time. Its id is the given prefix followed by that time in seconds. The plain getters
 * turn nulls into "0", 0 or false, while the getProto getters return raw fields that may be null.
 * toString gives the semicolon-separated KPI line, which formatKpi reuses, and generateBundle
 * wraps the whole object for transport.
 */
package com.v3d.equalcore.internal.kpi.ticket;

import android.os.Bundle;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.base.EQTicketKpi;
import com.v3d.equalcore.internal.utils.StringUtils;


import java.util.TimeZone;

/**
 * ORMLite maps this class to the ticket_message_kpi table. mType, mTimezone and mKpiVersion carry
 * no DatabaseField, so they are not stored and fall back to their initial values when a row is
 * loaded.
 */
@DatabaseTable(tableName = "ticket_message_kpi")
public class EQTicketMessageKpi implements EQKpiInterface {

    public static final long serialVersionUID = 1L;

    /**
     * Takes the ticket id from the ticket KPI's part, then delegates to the string-id constructor.
     */
    public EQTicketMessageKpi(EQTicketKpi eqTicketKpi, String theContent, boolean isFromRemote, String theOperatorName, String theMessageId) {
        this(eqTicketKpi.getTicketKpiPart().getTicketId(), theContent, isFromRemote, theOperatorName, theMessageId);
    }

    /**
     * Reads the clock once, so the id suffix and mTimestamp agree. For example, prefix "m" and now
     * 1234567890123 give id "m1234567890" and timestamp 1234567890123. Two messages made within
     * the same second with the same prefix get the same mId.
     */
    public EQTicketMessageKpi(String theIdTicket, String theContent, boolean isFromRemote, String theOperatorName, String theMessageId) {
        long now = System.currentTimeMillis();
        // Message id: given prefix followed by the creation time in seconds
        mId = new StringBuilder(theMessageId).append(now / 1000).toString();
        //Ticket id
        mIdTicket = theIdTicket;
        //By default is read
        isRead = true;
        //Message content
        mContent = theContent;
        //The message <code>isFromRemote</code> boolean
        this.isFromRemote = isFromRemote;
        //Timestamp
        mTimestamp = now;
        //Operator name
        this.mOperatorName = theOperatorName;
    }

    /**
     * Default constructor
     */
    public EQTicketMessageKpi() {
    }

    /**
     * Generated database identifier of Ticket Message
     */
    @DatabaseField(columnName = "ticket_message_id", generatedId = true)
    public int mIdBase;

    /**
     * Identifer of Ticket Message
     */
    @DatabaseField(columnName = "ticket_message_idmessage")
    public String mId = null;

    /**
     * Identifer of Ticket
     */
    @DatabaseField(columnName = "ticket_message_id_ticket")
    public String mIdTicket = null;

    /**
     * Time Stamp field
     */
    @DatabaseField(columnName = "ticket_message_timestamp")
    public Long mTimestamp = null;

    /**
     * Time the message was read, in milliseconds. No constructor sets it; only setReadTimestamp
     * does.
     */
    @DatabaseField(columnName = "ticket_message_readtimestamp")
    public Long mReadTimestamp = null;

    /**
     * <code>true</code> if the message comes from the operator
     */
    @DatabaseField(columnName = "ticket_message_isfromremote")
    public Boolean isFromRemote = null;

    /**
     * The message content
     */
    @DatabaseField(columnName = "ticket_message_content")
    public String mContent = null;

    /**
     * <code>true</code> if the message is read
     */
    @DatabaseField(columnName = "ticket_message_isread")
    public Boolean isRead = null;

    /**
     * Operator name, only if message from remote (operator)
     */
    @DatabaseField(columnName = "ticket_message_operatorname")
    public String mOperatorName = null;

    /**
     * Type of ticket message kpi
     */
    public String mType = "TICKET_ANSWER";

    /**
     * Timezone for timestamp
     */
    public TimeZone mTimezone = TimeZone.getDefault();

    /**
     * Kpi version
     */
    public String mKpiVersion = "1.0.0";

    /**
     * Return content, "0" if null
     *
     * @return String
     */
    public String getContent() {

        // A null content is reported as the string "0", not as empty.
        if (mContent != null) {
            return mContent;
        } else {
            return String.valueOf(0);
        }
    }

    @Override
    public int getId() {
        return mIdBase;
    }

    /**
     * Return IdTicket, "0" if null
     *
     * @return String
     */
    public String getIdTicket() {

        if (mIdTicket != null) {
            return mIdTicket;
        } else {
            return String.valueOf(0);
        }
    }

    /**
     * Returns 0 in place of a missing creation time, so callers get a number and no null.
     */
    public Long getTimestamp() {
        if (mTimestamp != null) {
            return mTimestamp;
        } else {
            return (long) 0;
        }
    }

    public Long getReadTimestamp() {

        if (mReadTimestamp != null) {
            return mReadTimestamp;
        } else {
            return (long) 0;
        }
    }

    /**
     * Return KpiVersion, "0" if null
     *
     * @return String
     */
    public String getKpiVersion() {

        if (mKpiVersion != null) {
            return mKpiVersion;
        } else {
            return String.valueOf(0);
        }
    }

    /**
     * Return Type, "0" if null
     *
     * @return String
     */
    public String getType() {

        if (mType != null) {
            return mType;
        } else {
            return String.valueOf(0);
        }
    }

    /**
     * A missing read flag counts as unread.
     */
    public Boolean isRead() {

        if (isRead != null) {
            return isRead;
        } else {
            return false;
        }
    }

    public Boolean isFromRemote() {

        if (isFromRemote != null) {
            return isFromRemote;
        } else {
            return false;
        }
    }

    /**
     * Return IdMessage, "0" if null
     *
     * @return String
     */
    public String getMessageId() {

        if (mId != null) {
            return mId;
        } else {
            return String.valueOf(0);
        }
    }

    /**
     * Unlike the other getters, this one returns null when no operator name is set.
     */
    public String getOperatorName() {

        return this.mOperatorName;
    }


    @Override
    public String toString() {
        // Field order is the creation time in seconds, version, type, time zone id, message id,
        // ticket id, then content. Each field except the last is followed by ";" as the separator.
        // Ticket id and read state are not part of the line.
        StringBuilder aBuilder = new StringBuilder();
        //Timestamp in seconds
        aBuilder.append(StringUtils.toNullableString(mTimestamp / 1000));
        aBuilder.append(";");
        //Kpi version
        StringUtils.appendString(mKpiVersion, aBuilder, ";");
        //Type
        StringUtils.appendString(mType, aBuilder, ";");
        //Timezone
        aBuilder.append(mTimezone.getID());
        aBuilder.append(";");
        //id
        StringUtils.appendString(mId, aBuilder, ";");
        //id ticket
        StringUtils.appendString(mIdTicket, aBuilder, ";");
        //Content
        aBuilder.append(StringUtils.toNullableString((Object) mContent));
        return aBuilder.toString();
    }

    public void setOperatorName(String operatorName) {

        // Remote messages keep the operator's name, while locally written messages are always
        // labelled "Me" whatever is passed.
        if (isFromRemote) {

            this.mOperatorName = operatorName;
        } else {

            this.mOperatorName = "Me";
        }
    }

    public void setMessageId(String theMessageId) {

        this.mId = theMessageId;
    }

    public void setTimestamp(long theTimestamp) {

        this.mTimestamp = (long) theTimestamp;
    }

    public void setReadTimestamp(long theReadTimestamp) {

        this.mReadTimestamp = (long) theReadTimestamp;
    }

    public void setIdTicket(String idTicket) {

        this.mIdTicket = idTicket;
    }

    public void setContent(String content) {

        this.mContent = content;
    }

    public void setType(String type) {

        this.mType = type;
    }

    public void setRead(boolean isRead) {

        this.isRead = isRead;
    }

    public void setKpiVersion(String kpiVersion) {

        this.mKpiVersion = kpiVersion;
    }

    public void setId(String idMessage) {

        this.mId = idMessage;
    }

    public void setFromRemote(boolean isFromRemote) {

        this.isFromRemote = isFromRemote;
    }

    public TimeZone getTimezone() {
        return mTimezone;
    }

    public void setTimezone(TimeZone timezone) {
        this.mTimezone = timezone;
    }

    /**
     * Get proto timestamp in s
     */
    public Long getProtoTimestampInSeconds() {
        // Truncating division, so 1234567890999 ms gives 1234567890 s.
        return mTimestamp / 1000;
    }

    public String getProtoId() {
        return mId;
    }

    public String getProtoType() {
        return mType;
    }

    public String getProtoOperatorName() {
        return mOperatorName;
    }

    public String getProtoIdTicket() {
        return mIdTicket;
    }

    public TimeZone getProtoTimezone() {
        return mTimezone;
    }

    public String getProtoKpiVersion() {
        return mKpiVersion;
    }

    public String getProtoContent() {
        return mContent;
    }

    public Long getProtoReadTimestamp() {
        return mReadTimestamp;
    }

    public Boolean getProtoRead() {
        return isRead;
    }

    public Long getProtoTimestamp() {
        return mTimestamp;
    }

    public Boolean getProtoFromRemote() {
        return isFromRemote;
    }

    @Override
    public String formatKpi() {
        return toString();
    }

    @Override
    public Bundle generateBundle() {
        // Carries the whole object, serialized, under the "DATA" key.
        Bundle bundle = new Bundle();
        // kpi
        bundle.putSerializable("DATA", this);
        return bundle;
    }

}
