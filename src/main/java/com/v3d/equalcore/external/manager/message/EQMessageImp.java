/*
 * Holds one message with its title, content, start and end date, status and two integer ids, and
 * builds it in one of three ways: from a database cursor row, by copying another EQMessage, or
 * from a Parcel. The Parcel constructor and writeToParcel must handle the same fields in the same
 * order: id, message id, title, content, start, end, status ordinal. Both use -1 in place of a
 * null date or status. CREATOR hands Android's parcel mechanism the Parcel constructor.
 */
package com.v3d.equalcore.external.manager.message;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.v3d.equalcore.internal.database.message.MessageDbConstants;

import java.text.ParseException;
import java.util.Date;

/**
 * Real implementation of EQMessage
 */
public class EQMessageImp implements EQMessage {

    /**
     * The cursor constructor gives mId and mMessageId the same value; setId later changes only
     * mId.
     */
    public int mId;
    public String mTitle;
    public String mContent;
    public Date mStartDate;
    public Date mEndDate;
    public EQMessageStatus mStatus;
    public int mMessageId;

    /**
     * Constructor from database cursor
     */
    public EQMessageImp(Cursor cursor) {
        // Column 0 is skipped; columns 1 to 6 hold id, title, content, status ordinal, start and
        // end date. The id is the message identifier, which read marking looks up.
        mId = mMessageId = Integer.parseInt(cursor.getString(1));
        mTitle = cursor.getString(2);
        mContent = cursor.getString(3);
        // The column holds the status ordinal as text, and values()[n] indexes by declaration
        // order. A value outside 0 to 3 throws ArrayIndexOutOfBoundsException, and reordering the
        // enum changes what stored rows mean.
        mStatus = EQMessageStatus.values()[Integer.valueOf(cursor.getString(4))];
        try {
            // If the start date fails to parse, the end date is never read, so both stay null. If
            // only the end date fails, the start date is kept.
            mStartDate = MessageDbConstants.DATE_FORMAT.parse(cursor.getString(5));
            mEndDate = MessageDbConstants.DATE_FORMAT.parse(cursor.getString(6));
        } catch (ParseException e) {
            // The parse error is printed, not rethrown, so the object is still built, with null
            // dates.
            e.printStackTrace();
        }
    }

    /**
     * Constructor from EQMessage
     */
    public EQMessageImp(EQMessage pMessage) {
        // Copies every field from the source message, so both objects have the same values.
        mId = pMessage.getId();
        mTitle = pMessage.getTitle();
        mContent = pMessage.getContent();
        mStartDate = pMessage.getStartDate();
        mEndDate = pMessage.getEndDate();
        mStatus = pMessage.getStatus();
        mMessageId = pMessage.getMessageId();
    }

    /**
     * Constructor from parcelable
     */
    public EQMessageImp(Parcel p) {
        mId = p.readInt();
        // Reads in exactly the order writeToParcel writes; changing one side without the other
        // shifts every later field.
        mMessageId = p.readInt();
        mTitle = p.readString();
        mContent = p.readString();
        long startDateVal = p.readLong();
        // -1 is the null marker that writeToParcel writes for a missing date.
        mStartDate = startDateVal == -1 ? null : new Date(startDateVal);
        long endDateVal = p.readLong();
        mEndDate = endDateVal == -1 ? null : new Date(endDateVal);
        int ordinalVal = p.readInt();
        // -1 means no status; any other value is used as an ordinal into values().
        mStatus = ordinalVal == -1 ? null : EQMessageStatus.values()[ordinalVal];
    }

    /**
     * Default constructor
     */
    public EQMessageImp() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getContent() {
        return mContent;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Date getEndDate() {
        return mEndDate;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getId() {
        return mId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getMessageId() {
        return mMessageId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Date getStartDate() {
        return mStartDate;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EQMessageStatus getStatus() {
        return mStatus;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTitle() {
        return mTitle;
    }

    /**
     * Set the internal database Id
     */
    public void setId(int pId) {
        // Changes only mId; mMessageId keeps its value.
        mId = pId;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Shows only id, title and content; dates, status and message id are left out.
        return (new StringBuilder()).append("id: ").append(this.getId()).append(" title: \"").append(this.getTitle()).append("\" content: \"").append(this.getContent()).append("\"").toString();
    }

    @Override
    public void writeToParcel(Parcel pDest, int flags) {
        pDest.writeInt(mId);
        // Written second, through the getter, matching the Parcel constructor's second readInt.
        pDest.writeInt(getMessageId());
        pDest.writeString(mTitle);
        pDest.writeString(mContent);

        //dates
        pDest.writeLong(mStartDate != null ? mStartDate.getTime() : -1);
        pDest.writeLong(mEndDate != null ? mEndDate.getTime() : -1);

        //status
        pDest.writeInt(mStatus == null ? -1 : mStatus.ordinal());
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    public static final Parcelable.Creator<EQMessageImp> CREATOR
            = new Parcelable.Creator<EQMessageImp>() {
        @Override
        public EQMessageImp createFromParcel(Parcel in) {
            return new EQMessageImp(in);
        }

        @Override
        public EQMessageImp[] newArray(int size) {
            return new EQMessageImp[size];
        }
    };
}
