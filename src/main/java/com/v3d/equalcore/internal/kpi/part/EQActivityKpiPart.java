/*
 * Records one detected user activity (its type, confidence, timestamp and connection status) as an
 * ORMLite row and as a Parcelable. writeToParcel and the Parcel constructor must keep the same
 * field order (id, confidence, timestamp, type ordinal, status code), and CREATOR routes every
 * parcel into that constructor. formatKpi returns toString, which joins type ordinal, confidence,
 * timestamp and status code with semicolons. The getProto accessors return raw values, while
 * getTimestamp and getTimestampInSeconds replace a missing timestamp with 0.
 */
package com.v3d.equalcore.internal.kpi.part;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.internal.kpi.enums.EQActivityConnectionStatus;
import com.v3d.equalcore.internal.kpi.enums.EQActivityType;
import com.v3d.equalcore.internal.utils.StringUtils;

/**
 * Store information about the activity state of the user.
 * <p>Format output</p>
 * <pre>
 *   <int_val>;<int_val>;<long_val>;<int_val>
 * </pre>
 *
 *
 */
@DatabaseTable(tableName = EQActivityKpiPart.TABLE_NAME)
public class EQActivityKpiPart extends KpiPart implements Parcelable {

    /**
     * Id field name in database
     */
    public static final String FIELD_ID = "activity_part_id";

    /**
     * Table name in database
     */
    public static final String TABLE_NAME = "activity_kpipart";

    /**
     * The database assigns this on insert, so it stays 0 for parts built in memory until then.
     */
    @DatabaseField(generatedId = true, columnName = FIELD_ID)
    public int mId;

    /**
     * The type of activity
     */
    @DatabaseField(columnName = "activity_part_type")
    public EQActivityType mActivityType = EQActivityType.UNKNOWN;

    /**
     * The confidence of activity
     */
    @DatabaseField(columnName = "activity_part_confidence")
    public int mConfidence = 0;

    /**
     * The timestamp of the activity
     */
    @DatabaseField(columnName = "activity_part_timestamp")
    public Long mTimestamp = null;

    /**
     * Activity Connection Status.
     */
    @DatabaseField(columnName = "activity_part_connection_status")
    public EQActivityConnectionStatus mActivityConnectionStatus = EQActivityConnectionStatus.UNKNOWN;

    /**
     * Parcelable creator
     * <p>
     * Used to create an {@link EQActivityKpiPart} from parcel
     *
     * 
     */
    public static final Creator<EQActivityKpiPart> CREATOR = new Creator<EQActivityKpiPart>() {
        @Override
        public EQActivityKpiPart createFromParcel(Parcel p_in) {
            return new EQActivityKpiPart(p_in);
        }

        @Override
        public EQActivityKpiPart[] newArray(int size) {
            return new EQActivityKpiPart[size];
        }
    };

    public EQActivityConnectionStatus getActivityConnectionStatus() {
        return mActivityConnectionStatus;
    }

    public EQActivityType getActivityType() {
        return this.mActivityType;
    }

    public int getConfidence() {
        return mConfidence;
    }

    /**
     * Return activity type
     */
    public EQActivityType getProtoActivityType() {
        return this.mActivityType;
    }

    /**
     * Return activity confidence
     */
    public int getProtoConfidence() { return mConfidence; }

    /**
     * Return activity timestamp
     */
    public Long getProtoTimestamp(){
        return this.mTimestamp;
    }

    /**
     * Return activity timestamp, 0 if not set
     */
    public Long getTimestamp(){
        // A null timestamp becomes 0L, so callers get a value they can do arithmetic on;
        // getProtoTimestamp keeps the null.
        return (mTimestamp == null) ? 0L : this.mTimestamp;
    }

    /**
     * Return activity timestamp in seconds
     */
    public String getProtoTimestampInSeconds(){
        // Integer division truncates, e.g. 1999 becomes "1"; a missing timestamp yields null
        // rather than "0".
        return (mTimestamp == null) ? null : String.valueOf(this.mTimestamp/1000);
    }

    /**
     * Return activity timestamp as string
     */
    public String getProtoTimestampInString(){
        if (mTimestamp != null) {
            return String.valueOf(mTimestamp);
        }
        return null;
    }

    /**
     * Return activity timestamp in seconds, 0 if not set
     */
    public Long getTimestampInSeconds(){
        return (mTimestamp == null) ? 0 :this.mTimestamp/1000;
    }

    public void setActivityConnectionStatus(EQActivityConnectionStatus activityConnectionStatus) {
        // A null status is ignored and the previous value kept, so this setter never clears the
        // field.
        if (activityConnectionStatus != null) {
            this.mActivityConnectionStatus = activityConnectionStatus;
        }
    }

    /**
     * No null check here: toString and writeToParcel both call ordinal() on this field.
     */
    public void setActivityType(EQActivityType activityCode) {
        this.mActivityType = activityCode;
    }

    public void setConfidence(int confidence) {
        this.mConfidence = confidence;
    }

    public void setTimestamp(Long mTimestamp) {
        this.mTimestamp = mTimestamp;
    }

    @Override
    public int getId() {
        return mId;
    }

    @Override
    public String formatKpi() {
        return this.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order must match the Parcel constructor. A null timestamp is written as 0, so
        // after a round trip it comes back as 0 rather than null.
        dest.writeInt(mId);
        dest.writeInt(mConfidence);
        dest.writeLong((mTimestamp == null) ? 0 : mTimestamp);
        // The type travels as its ordinal, so EQActivityType's declaration order must stay fixed;
        // the status travels as its code.
        dest.writeInt(mActivityType.ordinal());
        dest.writeInt(mActivityConnectionStatus.getCode());

    }
    
    public EQActivityConnectionStatus getProtoActivityConnectionStatus(){
    	return mActivityConnectionStatus;
    }

    /**
     * Default constructor
     * (needed by ORMLite)
     */
    public EQActivityKpiPart() {
        super();
    }

    /**
     * Constructor by copy
     *
     * @param from source
     */
    public EQActivityKpiPart(EQActivityKpiPart from) {
        super();
        // A shallow copy: enum constants and the Long are immutable, so sharing them leaves no
        // mutable state between the two objects.
        mId = from.mId;
        mActivityType = from.mActivityType;
        mConfidence = from.mConfidence;
        mTimestamp = from.mTimestamp;
        mActivityConnectionStatus = from.mActivityConnectionStatus;
    }

    /**
     * Constructor by parcel
     * @param in the parcel with the {@link EQActivityKpiPart} information
     */
    public EQActivityKpiPart(Parcel in) {
        mId = in.readInt();
        mConfidence = in.readInt();
        mTimestamp = in.readLong();
        // The ordinal indexes values() directly; a value outside 0 to 7 throws
        // ArrayIndexOutOfBoundsException.
        mActivityType = EQActivityType.values()[in.readInt()];
        // An unrecognised code falls back to NOT_AVAILABLE through getConnectionStatusFromCode.
        mActivityConnectionStatus = EQActivityConnectionStatus.getConnectionStatusFromCode(in.readInt());
    }

    /**
     * Constructor for activity with a status
     *
     * @param activityConnectionStatus
     */
    public EQActivityKpiPart(EQActivityConnectionStatus activityConnectionStatus){
        // Only the status is set, and type, confidence and timestamp keep their defaults (UNKNOWN,
        // 0, null). Unlike the setter, a null status is stored as given.
        mActivityConnectionStatus =  activityConnectionStatus;
    }

    @Override
    public String toString() {
        StringBuilder l_builder = new StringBuilder();
        l_builder.append(mActivityType.ordinal());
        l_builder.append(";");
        l_builder.append(StringUtils.toNullableString(mConfidence));
        l_builder.append(";");
        // A null timestamp is appended as the text "null".
        l_builder.append(mTimestamp);
        l_builder.append(";");
        // A null status falls back to the NOT_AVAILABLE code, 5, passed through
        // StringUtils.toNullableString.
        l_builder.append((mActivityConnectionStatus == null) ?
        		StringUtils.toNullableString(EQActivityConnectionStatus.NOT_AVAILABLE.getCode()) : mActivityConnectionStatus.getCode());
        return l_builder.toString();
    }
}
