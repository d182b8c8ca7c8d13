/*
 * Holds a support ticket's state as a row in ticket_kpipart. The row carries a text ticket id, the
 * issue time in milliseconds, a status, an address, a serialized survey and three status dates.
 * setTicketStatus moves the close, reopen and last-update dates using a single reading of the
 * current time. The message list lives only on the object. toString, which formatKpi returns,
 * writes just the ticket id and the issue time in seconds.
 */
package com.v3d.equalcore.internal.kpi.part;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.internal.kpi.survey.EQSurveyKpi;
import com.v3d.equalcore.internal.kpi.ticket.EQTicketMessageKpi;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

@DatabaseTable(tableName = "ticket_kpipart")
public class EQTicketKpiPart extends KpiPart {
    public static final String FIELD_ID = "ticket_part_id";
    public static final String TABLE_NAME = "ticket_kpipart";
    public static final long serialVersionUID = 1L;
    /**
     * The generated row key, returned by getId. The ticket's own id is the separate string field
     * mId.
     */
    @DatabaseField(columnName = "ticket_part_id", generatedId = true)
    public int mIdBase;
    @DatabaseField(columnName = "ticket_part_id_timestamp")
    public String mId = null;
    @DatabaseField(columnName = "ticket_part_issue_time")
    public Long mIssueTimestamp = null;
    /**
     * Stored as serialized bytes through DataType.SERIALIZABLE, so EQSurveyKpi must stay
     * Serializable for rows to load.
     */
    @DatabaseField(columnName = "ticket_part_survey", dataType = DataType.SERIALIZABLE)
    public EQSurveyKpi mSurvey = null;
    @DatabaseField(columnName = "ticket_part_status")
    public Integer mTicketStatus = 0;
    @DatabaseField(columnName = "ticket_part_address")
    public String mAddress = null;
    @DatabaseField(columnName = "ticket_part_close_date", dataType = DataType.DATE)
    public Date mCloseDate = null;
    @DatabaseField(columnName = "ticket_part_reopened_date", dataType = DataType.DATE)
    public Date mReopenedDate = null;
    @DatabaseField(columnName = "ticket_part_last_update_date", dataType = DataType.DATE)
    public Date mLastUpdateDate = null;
    /**
     * Has no DatabaseField, so the message list is not stored in this table.
     */
    public ArrayList<EQTicketMessageKpi> mListMessages = null;

    @Override
    public int getId() {
        return this.mIdBase;
    }

    public String getProtoId() {
        return this.mId;
    }

    public Long getProtoIssueTimestampInSecond() {
        // Integer division drops the milliseconds: 1_500_000_999 ms gives 1_500_000 s. A null
        // value stays null.
        return this.mIssueTimestamp != null ? Long.valueOf(this.mIssueTimestamp.longValue() / 1000) : null;
    }

    public String getProtoAddress() {
        return this.mAddress;
    }

    public void setIssueTimestamp(long j) {
        this.mIssueTimestamp = Long.valueOf(j);
    }

    public Long getIssueTimestamp() {
        Long l = this.mIssueTimestamp;
        return l != null ? l : Long.valueOf(0);
    }

    public void setTicketId(String str) {
        this.mId = str;
    }

    public String getTicketId() {
        String str = this.mId;
        // An unset ticket id, like an unset address below, is reported as the string "0" instead
        // of null.
        return str != null ? str : String.valueOf(0);
    }

    public void setAddress(String str) {
        this.mAddress = str;
    }

    public String getAddress() {
        String str = this.mAddress;
        return str != null ? str : String.valueOf(0);
    }

    public void setListMessages(ArrayList<EQTicketMessageKpi> arrayList) {
        this.mListMessages = arrayList;
    }

    public ArrayList<EQTicketMessageKpi> getListMessages() {
        return this.mListMessages;
    }

    public void setSurvey(EQSurveyKpi eQSurveyKpi) {
        this.mSurvey = eQSurveyKpi;
    }

    public EQSurveyKpi getSurvey() {
        return this.mSurvey;
    }

    // Status 1 clears the close date, 2 and 3 set it once, 4 marks a reopening
    public void setTicketStatus(Integer num) {
        // One time reading is reused, so within a single call the close or reopen date and
        // mLastUpdateDate are exactly equal.
        Date time = Calendar.getInstance().getTime();
        // Unboxing here means a null status throws NullPointerException before any field changes.
        int intValue = num.intValue();
        if (intValue != 1) {
            if (intValue == 2 || intValue == 3) {
                // Only the first close gets a date: a later status 2 or 3 keeps the earlier close
                // date. Any other value, such as 0, changes only the status and the last-update
                // date.
                if (this.mCloseDate == null) {
                    this.mCloseDate = time;
                }
            } else if (intValue == 4) {
                this.mReopenedDate = time;
                this.mCloseDate = null;
            }
        } else {
            this.mCloseDate = null;
        }
        this.mTicketStatus = num;
        this.mLastUpdateDate = time;
    }

    public Integer getTicketStatus() {
        return this.mTicketStatus;
    }

    public Date getCloseDate() {
        return this.mCloseDate;
    }

    public Date getReopenedDate() {
        return this.mReopenedDate;
    }

    public Date getLastUpdateDate() {
        return this.mLastUpdateDate;
    }

    public void setLastUpdateDate(Date date) {
        this.mLastUpdateDate = date;
    }

    @Override
    public String formatKpi() {
        return toString();
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // StringBuilder writes a null mId as the text null, while an unset issue time becomes 0
        // through getIssueTimestamp.
        stringBuilder.append(this.mId);
        stringBuilder.append(";");
        stringBuilder.append(getIssueTimestamp().longValue() / 1000);
        return stringBuilder.toString();
    }
}
