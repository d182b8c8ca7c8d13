/*
 * Represents one Comlink message with its title, header title, content, read status, reception and
 * expiration dates, two KPI status codes and a receipt type. ORMLite persists it in
 * comlink_kpipart, and it moves between components as a Parcelable. Instances come from the no-arg
 * constructor plus setters, the field-by-field constructor, the copy constructor, or CREATOR,
 * which rebuilds one from a Parcel written by writeToParcel. The status codes and flags declared
 * as constants are plain values, and nothing in this class checks or assigns them.
 */
package com.v3d.equalcore.internal.kpi.part;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = EQComlinkKpiPart.TABLE_NAME)
public class EQComlinkKpiPart extends KpiPart implements Parcelable
{
    /**
     * Name of table to store comlink
     */
    public static final String TABLE_NAME = "comlink_kpipart";

    public static final String FIELD_ID = "comlink_part_id";

    /**
     * Generated serial
     */
    public static final long serialVersionUID = 1L;

    /**
     * Database id of this part
     */
    @DatabaseField(columnName = FIELD_ID, generatedId = true)
    public int mId;

    /**
     * Id of the Comlink message
     */
    @DatabaseField(columnName = "comlink_message_id")
    public int mMessageID;

    /**
     * Title of the Comlink message
     */
    @DatabaseField(columnName = "comlink_title")
    public String mTitle;

    /**
     * Header title of the Comlink message
     */
    @DatabaseField(columnName = "comlink_header_title")
    public String mHeaderTitle;

    /**
     * Content of the Comlink message
     */
    @DatabaseField(columnName = "comlink_content")
    public String mContent;

    /**
     * Read status of the Comlink message
     */
    @DatabaseField(columnName = "comlink_readstatus")
    public int mReadStatus;

    /**
     * Date of reception of this Comlink message
     */
    @DatabaseField(columnName = "comlink_receptiondate")
    public Date mReceptionDate;

    /**
     * Date of expiration of this Comlink message
     */
    @DatabaseField(columnName = "comlink_expirationdate")
    public Date mExpirationDate;

    /**
     * The reception status of kpi associated
     */
    @DatabaseField(columnName = "comlink_receptionkpi_status")
    public int mReceptionKPIStatus;

    /**
     * The read status of kpi associated
     */
    @DatabaseField(columnName = "comlink_readkpi_status")
    public int mReadKPIStatus;

    /**
     * The eight-argument constructor leaves this field and mHeaderTitle null; setReceiptType is
     * the only setter that fills this one.
     */
    @DatabaseField(columnName = "comlink_receipt_type")
    public String mReceiptType;

    public static final int READ_KPI_NOT_SENT = 201;
    public static final int READ_KPI_SENT = 200;
    public static final int RECEPTION_KPI_NOT_SENT = 101;
    public static final int RECEPTION_KPI_SENT = 100;
    public static final String ACK_FLAG = "ACK";
    public static final String READ_FLAG = "READ";

    //The key for the NEW MESSAGES file
    public static final String NEW_MESSAGES_FILE_KEY = "com.v3d.eqcore.newMessages";

    /**
     * Constructor
     */
    public EQComlinkKpiPart()
    {
    }
    /**
     * Constructor
     */
    public EQComlinkKpiPart(EQComlinkKpiPart mkpiPart)
    {

        // Copies every column except mId, so the copy has id 0 and ORMLite creates it as a new
        // row.
        this.mMessageID = mkpiPart.mMessageID;

        this.mTitle = mkpiPart.mTitle;

        this.mHeaderTitle = mkpiPart.mHeaderTitle;

        this.mContent = mkpiPart.mContent;

        this.mReadStatus = mkpiPart.mReadStatus;

        // Dates are duplicated rather than shared, so changing the time on one object's Date does
        // not alter the other's; a null date stays null.
        if (mkpiPart.mReceptionDate != null)
            this.mReceptionDate = new Date(mkpiPart.mReceptionDate.getTime());

        if (mkpiPart.mExpirationDate != null)
            this.mExpirationDate = new Date(mkpiPart.mExpirationDate.getTime());

        this.mReceptionKPIStatus = mkpiPart.mReceptionKPIStatus;

        this.mReadKPIStatus = mkpiPart.mReadKPIStatus;


        this.mReceiptType = mkpiPart.mReceiptType;
    }

    /**
     * Constructor
     * @param messageID The Comlink's ID
     * @param subject The Comlink message subject
     * @param content The Comlink message content
     * @param readStatus The Comlink message status
     * @param start The Comlink message reception date
     * @param end The Comlink message expiration date
     * @param receptionKPIStatus The status of the reception KPI associated
     * @param readKPIStatus The status of the read KPI associated
     */
    public EQComlinkKpiPart(int messageID, String subject, String content, int readStatus, Date start, Date end, int receptionKPIStatus, int readKPIStatus)
    {

        // subject is stored as mTitle. The dates are kept by reference, so a caller that later
        // mutates start or end changes this object too.
        this.mMessageID = messageID;

        this.mTitle = subject;

        this.mContent = content;

        this.mReadStatus = readStatus;

        this.mReceptionDate = start;

        this.mExpirationDate = end;

        this.mReceptionKPIStatus = receptionKPIStatus;

        this.mReadKPIStatus = readKPIStatus;

    }

    public EQComlinkKpiPart(Parcel source)
    {
        // Reads must follow the exact order and types used in writeToParcel; a mismatch shifts
        // every later field.
        mId = source.readInt();

        mMessageID = source.readInt();

        mTitle = source.readString();

        mHeaderTitle = source.readString();

        mContent = source.readString();

        mReadStatus = source.readInt();

        long sDate = source.readLong();
        // -1 is the marker writeToParcel uses for a null date; any other value is epoch
        // milliseconds, e.g. 0 gives the epoch itself.
        mReceptionDate = sDate == -1 ? null : new Date(sDate);

        long eDate = source.readLong();
        mExpirationDate = eDate == -1 ? null : new Date(eDate);

        mReceptionKPIStatus = source.readInt();

        mReadKPIStatus = source.readInt();

        mReceiptType = source.readString();
    }

    /**
     * Static accessor for the serial constant; it always returns 1.
     */
    public static long getSerialversionuid()
    {
        return serialVersionUID;
    }

    @Override
    public int getId()
    {
        return mId;
    }

    public int getMessageID()
    {
        return mMessageID;
    }

    public String getReceiptType()
    {
        return mReceiptType;
    }

    /**
     * Returns the same value as getMessageID; getProtoReceiptType likewise mirrors getReceiptType,
     * with no UNKNOWN-to-null mapping as in the battery part.
     */
    public int getProtoMessageID()
    {
        return mMessageID;
    }

    public String getProtoReceiptType()
    {
        return mReceiptType;
    }

    public String getTitle()
    {
        return mTitle;
    }

    public String getContent()
    {
        return mContent;
    }

    public int getReadStatus()
    {
        return mReadStatus;
    }

    public Date getReceptionDate()
    {
        return mReceptionDate;
    }

    public Date getExpirationDate()
    {
        return mExpirationDate;
    }

    public int getReceptionKPIStatus()
    {
        return mReceptionKPIStatus;
    }

    public int getReadKPIStatus()
    {
        return mReadKPIStatus;
    }

    public void setMessageID(int messageID)
    {
        mMessageID = messageID;
    }

    public void setTitle(String subject)
    {
        mTitle = subject;
    }

    public void setContent(String content)
    {
        mContent = content;
    }

    public void setReadStatus(int readStatus)
    {
        mReadStatus = readStatus;
    }

    public void setReceptionDate(Date receptionDate)
    {
        mReceptionDate = receptionDate;
    }

    public void setExpirationDate(Date expirationDate)
    {
        mExpirationDate = expirationDate;
    }

    public void setReceptionKPIStatus(int receptionKPIStatus)
    {
        mReceptionKPIStatus = receptionKPIStatus;
    }

    public void setReadKPIStatus(int readKPIStatus)
    {
        mReadKPIStatus = readKPIStatus;
    }

    public void setReceiptType(String receiptType) {
        mReceiptType = receiptType;
    }

    @Override
    public String toString()
    {
        // Prints every field, with dates via Date.toString and null strings as the text null.
        return "EQComlinkKpiPart{" +
                "mId=" + mId +
                ", mMessageID=" + mMessageID +
                ", mTitle='" + mTitle + '\'' +
                ", mHeaderTitle='" + mHeaderTitle + '\'' +
                ", mContent='" + mContent + '\'' +
                ", mReadStatus=" + mReadStatus +
                ", mReceptionDate=" + mReceptionDate +
                ", mExpirationDate=" + mExpirationDate +
                ", mReceptionKPIStatus=" + mReceptionKPIStatus +
                ", mReadKPIStatus=" + mReadKPIStatus +
                ", mReceiptType='" + mReceiptType + '\'' +
                '}';
    }

    @Override
    public String formatKpi()
    {
        // Returns null rather than a formatted string, so callers of formatKpi must accept null
        // for this part.
        return null;
    }



    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {

        dest.writeInt(mId);

        dest.writeInt(mMessageID);

        // writeString accepts null and readString returns it as null, so the string fields need no
        // marker.
        dest.writeString(mTitle);

        dest.writeString(mHeaderTitle);

        dest.writeString(mContent);

        dest.writeInt(mReadStatus);

        // writeLong cannot carry null, so a missing date is written as -1 and the Parcel
        // constructor reverses this.
        dest.writeLong(mReceptionDate != null ? mReceptionDate.getTime() : -1);

        dest.writeLong(mExpirationDate != null ? mExpirationDate.getTime() : -1);

        dest.writeInt(mReceptionKPIStatus);

        dest.writeInt(mReadKPIStatus);

        dest.writeString(mReceiptType);
    }

    /**
     * createFromParcel delegates to the Parcel constructor; newArray returns an array of nulls of
     * the requested size.
     */
    public static final Creator<EQComlinkKpiPart> CREATOR = new Creator<EQComlinkKpiPart>()
    {
        @Override
        public EQComlinkKpiPart createFromParcel(Parcel source)
        {
            return new EQComlinkKpiPart(source);
        }

        @Override
        public EQComlinkKpiPart[] newArray(int size)
        {
            return new EQComlinkKpiPart[size];
        }
    };
}
