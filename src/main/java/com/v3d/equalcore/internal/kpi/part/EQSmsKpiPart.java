/*
 * Holds one SMS measurement as an ORMLite row in sms_kpipart and turns it into a
 * semicolon-separated KPI line. Each measured value is a nullable boxed field, so a value that was
 * never set stays distinct from zero. Two getter families read the same fields. The getProto*
 * methods pass null through and narrow three of the Long timing fields to Integer. The plain
 * getters put 0 in place of null, or a fixed marker string for the phone number. Counts can be
 * built up step by step with incRetries and incNetworkRetries, and formatKpi returns toString for
 * export.
 */
package com.v3d.equalcore.internal.kpi.part;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.internal.utils.StringUtils;


@DatabaseTable(tableName = "sms_kpipart")
public class EQSmsKpiPart extends KpiPart {
    public static final int DIRECTION_INCOMING = 1;
    public static final int DIRECTION_OUTGOING = 2;
    public static final int END_ID_CANCEL = 5;
    public static final int END_ID_FAIL = 2;
    public static final int END_ID_SUCCESS = 1;
    public static final int END_ID_TIMEOUT = 4;
    public static final String FIELD_ID = "sms_part_id";
    public static final String TABLE_NAME = "sms_kpipart";
    public static final long serialVersionUID = 1L;
    /**
     * ORMLite fills this in when the row is created because generatedId is set, and getId returns
     * it.
     */
    @DatabaseField(columnName = "sms_part_id", generatedId = true)
    public int mId;
    /**
     * Null here, as in every measured field below, means the value was never set, and the
     * getProto* getters report it as null.
     */
    @DatabaseField(columnName = "sms_end_id")
    public Integer mEndId = null;
    @DatabaseField(columnName = "sms_extended_code")
    public Integer mExtendedCode = null;
    @DatabaseField(columnName = "sms_terminaison_code")
    public String mTerminaisonCode = null;
    @DatabaseField(columnName = "sms_direction")
    public Integer mDirection = null;
    @DatabaseField(columnName = "sms_size")
    public Long mSize = null;
    @DatabaseField(columnName = "sms_parts")
    public Integer mParts = null;
    @DatabaseField(columnName = "sms_parts_success")
    public Integer mPartsSuccess = null;
    @DatabaseField(columnName = "sms_network_retries")
    public Integer mNetworkRetries = null;
    @DatabaseField(columnName = "sms_retries")
    public Integer mRetries = null;
    @DatabaseField(columnName = "sms_phone_number")
    public String mPhoneNumber = null;
    @DatabaseField(columnName = "sms_short_code")
    public Integer mShortCode = null;
    @DatabaseField(columnName = "sms_transfer_time")
    public Long mTransferTime = null;
    @DatabaseField(columnName = "sms_e2e_time")
    public Long mE2eTime = null;
    @DatabaseField(columnName = "sms_device_connection_time")
    public Long mDeviceConnectionTime = null;
    @DatabaseField(columnName = "sms_network_connection_time")
    public Long mNetworkConnectionTime = null;
    @DatabaseField(columnName = "sms_consumed_time")
    public Long mConsumedTime = null;
    /**
     * The timeout is stored in the table, but toString does not write it, so it never reaches the
     * KPI line.
     */
    @DatabaseField(columnName = "sms_timeout")
    public Integer mTimeout = null;

    @Override
    public int getId() {
        return this.mId;
    }

    /**
     * Unlike getSize, this passes null through, so a caller can tell a size that was never
     * measured from a size of 0.
     */
    public Long getProtoSize() {
        return this.mSize;
    }

    public Long getProtoTransferTime() {
        return this.mTransferTime;
    }

    public Integer getProtoRetries() {
        return this.mRetries;
    }

    public Integer getProtoNetworkRetries() {
        return this.mNetworkRetries;
    }

    public Integer getProtoDirection() {
        return this.mDirection;
    }

    public Integer getProtoEndId() {
        return this.mEndId;
    }

    public Integer getProtoParts() {
        return this.mParts;
    }

    public Integer getProtoPartsSuccess() {
        return this.mPartsSuccess;
    }

    public String getProtoPhoneNumber() {
        return this.mPhoneNumber;
    }

    public Integer getProtoShortCode() {
        return this.mShortCode;
    }

    public String getProtoTerminaisonCode() {
        return this.mTerminaisonCode;
    }

    public Integer getProtoExtendedCode() {
        return this.mExtendedCode;
    }

    /**
     * intValue keeps only the low 32 bits, so durations must fit in the int range: a stored
     * 2_147_483_648L would come back as -2_147_483_648. A null value stays null.
     */
    public Integer getProtoE2eTime() {
        Long l = this.mE2eTime;
        return l != null ? Integer.valueOf(l.intValue()) : null;
    }

    public Integer getProtoDeviceConnectionTime() {
        Long l = this.mDeviceConnectionTime;
        return l != null ? Integer.valueOf(l.intValue()) : null;
    }

    public Integer getProtoNetworkConnectionTime() {
        Long l = this.mNetworkConnectionTime;
        return l != null ? Integer.valueOf(l.intValue()) : null;
    }

    /**
     * Consumed time is the one timing value in this family that is returned as a Long, without
     * narrowing.
     */
    public Long getProtoConsumedTime() {
        return this.mConsumedTime;
    }

    public Integer getDirection() {
        return this.mDirection;
    }

    /**
     * Returns 0 instead of null when unset. Callers can do arithmetic without a null check, but
     * they cannot tell an unmeasured size from an empty one.
     */
    public Long getSize() {
        Long l = this.mSize;
        return l != null ? l : Long.valueOf(0);
    }

    public Long getTransferTime() {
        Long l = this.mTransferTime;
        return l != null ? l : Long.valueOf(0);
    }

    public Integer getParts() {
        Integer num = this.mParts;
        return num != null ? num : Integer.valueOf(0);
    }

    public void setParts(Integer num) {
        this.mParts = num;
    }

    public Integer getPartsSuccess() {
        Integer num = this.mPartsSuccess;
        return num != null ? num : Integer.valueOf(0);
    }

    public void setPartsSuccess(Integer num) {
        this.mPartsSuccess = num;
    }

    /**
     * An unset number gives the two-character marker backslash-N, written with an escaped
     * backslash in the literal, instead of null. No other getter here uses this marker.
     */
    public String getPhoneNumber() {
        String str = this.mPhoneNumber;
        return str != null ? str : "\\N";
    }

    public void setPhoneNumber(String str) {
        this.mPhoneNumber = str;
    }

    public Integer getEndId() {
        return this.mEndId;
    }

    public void setEndId(Integer num) {
        this.mEndId = num;
    }

    public Integer getExtendedCode() {
        return this.mExtendedCode;
    }

    public void setExtendedCode(Integer num) {
        this.mExtendedCode = num;
    }

    public String getTerminaisonCode() {
        return this.mTerminaisonCode;
    }

    public void setTerminaisonCode(String str) {
        this.mTerminaisonCode = str;
    }

    /**
     * The stored value is replaced by num exactly as given, including null, and getRetries then
     * reports 0.
     */
    public void setRetries(Integer num) {
        if (this.mRetries == null) {
            this.mRetries = Integer.valueOf(0);
        }
        this.mRetries = num;
    }

    /**
     * An unset count is treated as 0 before one is added. The first call on a fresh part stores 1,
     * and after that getProtoRetries no longer returns null.
     */
    public void incRetries() {
        if (this.mRetries == null) {
            this.mRetries = Integer.valueOf(0);
        }
        this.mRetries = Integer.valueOf(this.mRetries.intValue() + 1);
    }

    public Integer getRetries() {
        Integer num = this.mRetries;
        return num != null ? num : Integer.valueOf(0);
    }

    public Integer getNetworkRetries() {
        Integer num = this.mNetworkRetries;
        return num != null ? num : Integer.valueOf(0);
    }

    public void setNetworkRetries(Integer num) {
        this.mNetworkRetries = num;
    }

    /**
     * Uses the same null-as-zero rule as incRetries, so two calls on an unset count leave 2.
     */
    public void incNetworkRetries() {
        if (this.mNetworkRetries == null) {
            this.mNetworkRetries = Integer.valueOf(0);
        }
        this.mNetworkRetries = Integer.valueOf(this.mNetworkRetries.intValue() + 1);
    }

    public void setTransferTime(Long l) {
        this.mTransferTime = l;
    }

    public void setE2eTime(Long l) {
        this.mE2eTime = l;
    }

    /**
     * Narrows the value the same way as getProtoE2eTime, but an unset value becomes 0 instead of
     * null.
     */
    public Integer getE2eTime() {
        Long l = this.mE2eTime;
        return l != null ? Integer.valueOf(l.intValue()) : Integer.valueOf(0);
    }

    public void setDeviceConnectionTime(Long l) {
        this.mDeviceConnectionTime = l;
    }

    public Integer getDeviceConnectionTime() {
        Long l = this.mDeviceConnectionTime;
        return l != null ? Integer.valueOf(l.intValue()) : Integer.valueOf(0);
    }

    public void setNetworkConnectionTime(Long l) {
        this.mNetworkConnectionTime = l;
    }

    public Integer getNetworkConnectionTime() {
        Long l = this.mNetworkConnectionTime;
        return l != null ? Integer.valueOf(l.intValue()) : Integer.valueOf(0);
    }

    public void setSize(Long l) {
        this.mSize = l;
    }

    public void setDirection(Integer num) {
        this.mDirection = num;
    }

    public Integer getShortCode() {
        Integer num = this.mShortCode;
        return num != null ? num : Integer.valueOf(0);
    }

    public void setShortCode(Integer num) {
        this.mShortCode = num;
    }

    public Long getConsumedTime() {
        Long l = this.mConsumedTime;
        return l != null ? l : Long.valueOf(0);
    }

    public void setConsumedTime(Long l) {
        this.mConsumedTime = l;
    }

    public Integer getTimeout() {
        Integer num = this.mTimeout;
        return num != null ? num : Integer.valueOf(0);
    }

    public void setTimeout(Integer num) {
        this.mTimeout = num;
    }

    /**
     * The export format is exactly toString, so any change to toString changes the exported KPI.
     */
    @Override
    public String formatKpi() {
        return toString();
    }

    // Fields joined with ";" in the KPI export order
    @Override
    public String toString() {
        // Fields are appended in a fixed column order. Inserting, removing or reordering a line
        // shifts every later column of the output.
        StringBuilder stringBuilder = new StringBuilder();
        StringUtils.appendInteger(this.mEndId, stringBuilder, ";");
        StringUtils.appendInteger(this.mExtendedCode, stringBuilder, ";");
        StringUtils.appendString(this.mTerminaisonCode, stringBuilder, ";");
        StringUtils.appendInteger(this.mDirection, stringBuilder, ";");
        StringUtils.appendLong(this.mSize, stringBuilder, ";");
        StringUtils.appendInteger(this.mParts, stringBuilder, ";");
        StringUtils.appendInteger(this.mPartsSuccess, stringBuilder, ";");
        StringUtils.appendInteger(this.mNetworkRetries, stringBuilder, ";");
        StringUtils.appendInteger(this.mRetries, stringBuilder, ";");
        StringUtils.appendString(this.mPhoneNumber, stringBuilder, ";");
        StringUtils.appendInteger(this.mShortCode, stringBuilder, ";");
        StringUtils.appendLong(this.mTransferTime, stringBuilder, ";");
        StringUtils.appendLong(this.mE2eTime, stringBuilder, ";");
        StringUtils.appendLong(this.mDeviceConnectionTime, stringBuilder, ";");
        StringUtils.appendLong(this.mNetworkConnectionTime, stringBuilder, ";");
        // The last field, consumed time, goes through toNullableString directly instead of an
        // append helper, so no separator argument is passed for it.
        stringBuilder.append(StringUtils.toNullableString(this.mConsumedTime));
        return stringBuilder.toString();
    }
}
