/*
 * Rule holding an EQAlertPeriod, parcelled as the constant's ordinal, with -1 standing for no
 * period.
 */
package com.v3d.equalcore.internal.alerting.engine.rules;

import android.os.Parcel;
import android.os.Parcelable;

import com.v3d.equalcore.external.manager.alerting.EQAlertPeriod;
import com.v3d.equalcore.external.manager.alerting.rule.EQPeriodRule;

public class PeriodRule extends ValueRule<EQAlertPeriod> implements EQPeriodRule
{

    //-------------------------------------------------------- || -------------------------------------------------------//
    //------------------------------------------------------ PARCELABLE ---------------------------------------------------//
    //-------------------------------------------------------- || -------------------------------------------------------//


    public static final Parcelable.Creator<PeriodRule> CREATOR = new Parcelable.Creator<PeriodRule>()
    {
        @Override
        public PeriodRule createFromParcel(Parcel source)
        {
            return new PeriodRule(source);
        }

        @Override
        public PeriodRule[] newArray(int size)
        {
            return new PeriodRule[size];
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
        dest.writeInt((value == null ? -1 : value.ordinal()));
    }

    /**
     * Leaves the period null, which writeToParcel turns into -1.
     */
    public PeriodRule()
    {
    }

    public PeriodRule(Parcel p)
    {
        // Read values
        int newValue = p.readInt();
        // The ordinal is mapped back through values(), so writer and reader must share the same
        // constant order; reordering the enum changes which period is restored.
        value = (newValue == -1 ? null : EQAlertPeriod.values()[newValue]);
    }

}
