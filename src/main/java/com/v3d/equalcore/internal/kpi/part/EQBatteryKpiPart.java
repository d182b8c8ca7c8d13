/*
 * Holds one battery reading (a nullable level plus status and power-mode enums) as an ORMLite row
 * in battery_kpipart and as a Parcelable. Readers get the level two ways: getBatteryLevel turns a
 * missing level into 0, while getProtoBatteryLevel keeps null. The proto getters for the enums
 * turn null or UNKNOWN into null and otherwise return the ordinal. writeToParcel and the Parcel
 * constructor share one field order, so both must change together.
 */
package com.v3d.equalcore.internal.kpi.part;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.external.manager.result.data.common.EQBattery;
import com.v3d.equalcore.external.manager.result.enums.EQBatteryPowerMode;
import com.v3d.equalcore.external.manager.result.enums.EQBatteryStatus;
import com.v3d.equalcore.internal.utils.StringUtils;

@DatabaseTable(tableName = EQBatteryKpiPart.TABLE_NAME)
public class EQBatteryKpiPart extends KpiPart implements EQBattery
{
    public static final String TABLE_NAME = "battery_kpipart";
    public static final String FIELD_ID = "battery_part_id";

    /**
     * Generated serial
     */
    public static final long serialVersionUID = 1L;

    /**
     * Id of this battery
     */
    @DatabaseField(columnName = FIELD_ID, generatedId = true)
    public int mId;

    /**
     * The battery level
     */
    @DatabaseField(columnName = "battery_battery_level")
    public Integer mBatteryLevel = null;

    /**
     * The battery level status
     */
    @DatabaseField(columnName = "battery_level_status", dataType = DataType.ENUM_INTEGER)
    public EQBatteryStatus mBatteryLevelStatus = EQBatteryStatus.UNKNOWN;

    /**
     * ENUM_INTEGER stores the ordinal, as for the status column, so reordering EQBatteryPowerMode
     * constants changes what existing rows decode to.
     */
    @DatabaseField(columnName = "battery_powermode", dataType = DataType.ENUM_INTEGER)
    public EQBatteryPowerMode mBatteryPowerMode = EQBatteryPowerMode.UNKNOWN;

    public EQBatteryKpiPart()
    {
        mBatteryLevel = null;
    }

    public EQBatteryKpiPart(Integer batteryLevel)
    {
        mBatteryLevel = batteryLevel;
    }

    /**
     * Unlike the setters, this keeps a null status or mode as given, so the fields may be null;
     * writeToParcel and the proto getters handle that.
     */
    public EQBatteryKpiPart(Integer batteryLevel, EQBatteryStatus status, EQBatteryPowerMode mode)
    {
        mBatteryLevel = batteryLevel;
        mBatteryLevelStatus = status;
        mBatteryPowerMode = mode;
    }

    /**
     * Copies the three values but not mId, so the copy keeps id 0 until the database assigns one.
     */
    public EQBatteryKpiPart(EQBatteryKpiPart batteryKpi)
    {
        mBatteryLevel = batteryKpi.mBatteryLevel;
        mBatteryLevelStatus = batteryKpi.mBatteryLevelStatus;
        mBatteryPowerMode = batteryKpi.mBatteryPowerMode;
    }

    public EQBatteryKpiPart(Parcel source)
    {
        mId = source.readInt();

        // readValue pairs with writeValue and restores a null level as null.
        mBatteryLevel = (Integer) source.readValue(Integer.class.getClassLoader());

        int iBatteryStatus = source.readInt();
        // -1 marks a null written by writeToParcel; any other value indexes values() by ordinal,
        // e.g. 1 gives the second constant.
        mBatteryLevelStatus = iBatteryStatus == -1 ? null : EQBatteryStatus.values()[iBatteryStatus];

        int iBatteryMode = source.readInt();
        mBatteryPowerMode = iBatteryMode == -1 ? null : EQBatteryPowerMode.values()[iBatteryMode];
    }

    @Override
    public String formatKpi()
    {
        return toString();
    }

    @Override
    public int getId()
    {
        return mId;
    }

    @Override
    public int getBatteryLevel()
    {
        // A null level comes out as 0, so callers cannot tell a missing reading from an empty
        // battery; getProtoBatteryLevel keeps the null.
        if (mBatteryLevel != null)
        {
            return mBatteryLevel;
        }
        else
        {
            return 0;
        }
    }

    public EQBatteryStatus getBatteryStatus()
    {
        return mBatteryLevelStatus;
    }

    public EQBatteryPowerMode getBatteryPowerMode()
    {
        return mBatteryPowerMode;
    }

    public Integer getProtoBatteryLevel()
    {
        return mBatteryLevel;
    }

    public Integer getProtoBatteryLevelStatus()
    {
        // UNKNOWN is treated like null so the proto field stays unset: UNKNOWN or null returns
        // null, any other constant returns its ordinal.
        if(mBatteryLevelStatus != null && !mBatteryLevelStatus.equals(EQBatteryStatus.UNKNOWN))
        {
            return mBatteryLevelStatus.ordinal();
        }
        else
        {
            return null;
        }
    }

    public Integer getProtoBatteryPowerMode()
    {
        if(mBatteryPowerMode != null && !mBatteryPowerMode.equals(EQBatteryPowerMode.UNKNOWN))
        {
            return mBatteryPowerMode.ordinal();
        }
        else
        {
            return null;
        }
    }

    public void setBatteryLevel(Integer batteryLevel)
    {
        mBatteryLevel = batteryLevel;
    }

    public void setBatteryLevelStatus(EQBatteryStatus batteryLevelStatus)
    {
        // Null is normalised to UNKNOWN, so after this setter the field is never null.
        if(batteryLevelStatus != null)
        {
            mBatteryLevelStatus = batteryLevelStatus;
        }
        else
        {
            mBatteryLevelStatus = EQBatteryStatus.UNKNOWN;
        }
    }

    public void setBatteryPowerMode(EQBatteryPowerMode batteryPowerMode)
    {
        if(batteryPowerMode != null)
        {
            mBatteryPowerMode = batteryPowerMode;
        }
        else
        {
            mBatteryPowerMode = EQBatteryPowerMode.UNKNOWN;
        }
    }

    @Override
    public String toString()
    {
        // Battery level
        return StringUtils.toNullableString(mBatteryLevel);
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

        dest.writeValue(mBatteryLevel);

        // -1 stands for null because ordinals are never negative; the Parcel constructor maps it
        // back.
        dest.writeInt(mBatteryLevelStatus == null ? -1 : mBatteryLevelStatus.ordinal());

        dest.writeInt(mBatteryPowerMode == null ? -1 : mBatteryPowerMode.ordinal());
    }

    /**
     * Rebuilding from a Parcel is delegated to the creator declared on EQBattery.
     */
    public static final Parcelable.Creator<EQBatteryKpiPart> CREATOR = EQBattery.CREATOR;
}
