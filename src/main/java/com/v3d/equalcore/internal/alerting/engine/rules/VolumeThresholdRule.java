/*
 * Threshold rule on a Long volume limit with an int unit code; it records the last used volume and
 * reports it as a ratio of the limit. WifiVolumeAlert passes the cube's summed volume to
 * computeRatio, which stores it before dividing. Parcelling writes the unit, the limit (null as
 * -1) and the used value, and the Parcel constructor must read them in that same order.
 */
package com.v3d.equalcore.internal.alerting.engine.rules;

import android.os.Parcel;
import android.os.Parcelable;

import com.v3d.equalcore.external.manager.alerting.rule.EQVolumeThresholdRule;

public class VolumeThresholdRule extends UsedValueRule<Long> implements EQVolumeThresholdRule
{
    public int unit;

    //-------------------------------------------------------- || -------------------------------------------------------//
    //------------------------------------------------------ PARCELABLE ---------------------------------------------------//
    //-------------------------------------------------------- || -------------------------------------------------------//

    public VolumeThresholdRule()
    {
        // usedValue starts at 0 so writeToParcel can unbox it before the first computeRatio call.
        usedValue = 0L;
    }

    public double computeRatio(Long manualUsedValue)
    {
        usedValue = manualUsedValue;
        // The double casts keep the fraction: 750 used against a limit of 1000 gives 0.75, where
        // long division would give 0; a null, zero or negative limit gives 0.
        return (value != null && value > 0 ? (double) usedValue / (double) value : 0);
    }

    public static final Parcelable.Creator<VolumeThresholdRule> CREATOR = new Parcelable.Creator<VolumeThresholdRule>()
    {
        @Override
        public VolumeThresholdRule createFromParcel(Parcel source)
        {
            return new VolumeThresholdRule(source);
        }

        @Override
        public VolumeThresholdRule[] newArray(int size)
        {
            return new VolumeThresholdRule[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Write values
        dest.writeInt(unit);
        // -1 stands for no limit and is turned back into null when read.
        dest.writeLong((value == null ? -1 : value));
        dest.writeLong(usedValue);
    }

    public VolumeThresholdRule(Parcel p)
    {
        // Read values
        unit = p.readInt();
        long newValue = p.readLong();
        // A limit stored as exactly -1 is also restored as null.
        value = (newValue == -1 ? null : newValue);
        usedValue = p.readLong();
    }

    //-------------------------------------------------------- || -------------------------------------------------------//
    //--------------------------------------------- GETTER & SETTER FOR PARCELABLE ----------------------------------------//
    //-------------------------------------------------------- || -------------------------------------------------------//

    @Override
    public int getUnit()
    {
        return unit;
    }

    /**
     * The unit is carried through the parcel unchanged; computeRatio ignores it, so the used value
     * and limit must already be in the same unit.
     */
    public void setUnit(int unit)
    {
        this.unit = unit;
    }
}
