package com.v3d.equalcore.internal.kpi.part;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.external.manager.result.enums.HandsFreeType;
import com.v3d.equalcore.external.manager.result.enums.HandsFreeVoiceStatus;
import com.v3d.equalcore.external.manager.result.enums.ProximityType;
import com.v3d.equalcore.internal.utils.StringUtils;

/**
 * Hands-free detection part: call state, screen, number and duration of the detections, kind of
 * hands-free device and proximity. Stored by ORMLite in handsfree_kpipart.
 */
@DatabaseTable(tableName = "handsfree_kpipart")
public class EQHandsFreeKpiPart extends KpiPart {

    public static final long serialVersionUID = 1L;

    @DatabaseField(columnName = "handsfree_part_id", generatedId = true)
    public int mId;
    @DatabaseField(columnName = "handsfree_call_status", dataType = DataType.ENUM_INTEGER)
    public HandsFreeVoiceStatus mCallStatus;
    @DatabaseField(columnName = "handsfree_screen_on")
    public Boolean mScreenOn;
    @DatabaseField(columnName = "handsfree_count")
    public Integer mCount;
    @DatabaseField(columnName = "handsfree_duration")
    public Long mDuration;
    @DatabaseField(columnName = "handsfree_type", dataType = DataType.ENUM_INTEGER)
    public HandsFreeType mHandsFreeType;
    @DatabaseField(columnName = "handsfree_proximity", dataType = DataType.ENUM_INTEGER)
    public ProximityType mProximityType;
    @DatabaseField(columnName = "handsfree_timestamp")
    public Long mTimestamp;

    public EQHandsFreeKpiPart() {
    }

    public EQHandsFreeKpiPart(HandsFreeVoiceStatus callStatus, Boolean screenOn, Integer count, Long duration,
                              HandsFreeType handsFreeType, ProximityType proximityType, Long timestamp) {
        mCallStatus = callStatus;
        mScreenOn = screenOn;
        mCount = count;
        mDuration = duration;
        mHandsFreeType = handsFreeType;
        mProximityType = proximityType;
        mTimestamp = timestamp;
    }

    @Override
    public int getId() {
        return mId;
    }

    public HandsFreeVoiceStatus getCallStatus() {
        return mCallStatus;
    }

    public Boolean getScreenOn() {
        return mScreenOn;
    }

    public Integer getCount() {
        return mCount;
    }

    public long getDuration() {
        return mDuration != null ? mDuration : 0;
    }

    public HandsFreeType getHandsFreeType() {
        return mHandsFreeType;
    }

    public ProximityType getProximityType() {
        return mProximityType;
    }

    public Long getTimestamp() {
        return mTimestamp;
    }

    @Override
    public String formatKpi() {
        return toString();
    }

    @Override
    public String toString() {
        return StringUtils.toNullableString(mTimestamp) + ";" + mCallStatus + ";" + mScreenOn + ";" + mCount + ";"
                + mDuration + ";" + mHandsFreeType + ";" + mProximityType;
    }
}
