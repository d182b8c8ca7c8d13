/*
 * Threshold rule on a Double limit that also keeps the last used value and reports it as a
 * fraction of the limit. computePercentage stores its argument before dividing, and parcelling
 * writes the limit, null as -1, followed by the used value.
 */
package com.v3d.equalcore.internal.alerting.engine.rules;

import android.os.Parcel;
import android.os.Parcelable;

import com.v3d.equalcore.external.manager.alerting.rule.EQPercentageThresholdRule;

public class PercentageThresholdRule extends UsedValueRule<Double> implements EQPercentageThresholdRule
{
    //-------------------------------------------------------- || -------------------------------------------------------//
    //------------------------------------------------------- PARCELABLE --------------------------------------------------//
    //-------------------------------------------------------- || -------------------------------------------------------//

    public double computePercentage(Double manualUsedValue)
    {
        usedValue = manualUsedValue;
        // Gives 0 when the limit is null or not above zero, avoiding a division by zero; e.g. 30.0
        // used against 120.0 gives 0.25, a fraction rather than 25.
        return value != null && value > 0 ? usedValue / value : 0;
    }

    public static final Parcelable.Creator<PercentageThresholdRule> CREATOR = new Parcelable.Creator<PercentageThresholdRule>()
    {
        @Override
        public PercentageThresholdRule createFromParcel(Parcel source)
        {
            return new PercentageThresholdRule(source);
        }

        @Override
        public PercentageThresholdRule[] newArray(int size)
        {
            return new PercentageThresholdRule[size];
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
        dest.writeDouble((value == null ? -1 : value));
        dest.writeDouble(usedValue);
    }

    public PercentageThresholdRule()
    {
        // Starting at 0.0 lets writeToParcel unbox usedValue before computePercentage has ever
        // run.
        usedValue = 0.0;
    }

    public PercentageThresholdRule(Parcel p)
    {
        // Read values
        double newValue = p.readDouble();
        // -1 is the null marker, so a limit stored as exactly -1 is also read back as null.
        value = (newValue == -1 ? null : newValue);
        usedValue = p.readDouble();
    }

}
