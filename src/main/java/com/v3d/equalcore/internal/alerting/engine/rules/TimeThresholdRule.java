/*
 * Threshold rule on a Long limit with an int unit code; it records the last used value and reports
 * it as a ratio of the limit. computeRatio stores its argument in usedValue before dividing.
 * Parcelling writes the unit, the limit (null as -1) and the used value in that order, and the
 * Parcel constructor reads them back in the same order.
 */
package com.v3d.equalcore.internal.alerting.engine.rules;

import android.os.Parcel;
import android.os.Parcelable;

import com.v3d.equalcore.external.manager.alerting.rule.EQTimeThresholdRule;

public class TimeThresholdRule extends UsedValueRule<Long> implements EQTimeThresholdRule
{
    public int unit;

    //-------------------------------------------------------- || -------------------------------------------------------//
    //------------------------------------------------------- PARCELABLE --------------------------------------------------//
    //-------------------------------------------------------- || -------------------------------------------------------//

    public double computeRatio(Long manualUsedValue)
    {
        usedValue = manualUsedValue;
        // The double casts avoid integer division: 90 used against a limit of 60 gives 1.5, where
        // long division would give 1; a null, zero or negative limit gives 0.
        return (value != null && value > 0 ? (double) usedValue / (double) value : 0);
    }

    public static final Parcelable.Creator<TimeThresholdRule> CREATOR = new Parcelable.Creator<TimeThresholdRule>()
    {
        @Override
        public TimeThresholdRule createFromParcel(Parcel source)
        {
            return new TimeThresholdRule(source);
        }

        @Override
        public TimeThresholdRule[] newArray(int size)
        {
            return new TimeThresholdRule[size];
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
        // -1 marks a missing limit, matched by the check in the Parcel constructor.
        dest.writeLong((value == null ? -1 : value));
        dest.writeLong(usedValue);
    }

    public TimeThresholdRule()
    {
        // usedValue starts at 0 so writeToParcel can unbox it before any computeRatio call.
        usedValue = 0L;
    }

    public TimeThresholdRule(Parcel p)
    {
        // Read values
        unit = p.readInt();
        long newValue = p.readLong();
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
     * The unit code is stored and parcelled as is; nothing in this class converts between units.
     */
    public void setUnit(int unit)
    {
        this.unit = unit;
    }

}
