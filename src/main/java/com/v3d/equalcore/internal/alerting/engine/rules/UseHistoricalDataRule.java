/*
 * Rule holding a Boolean flag, parcelled as int 1 for true and 0 otherwise.
 */
package com.v3d.equalcore.internal.alerting.engine.rules;

import android.os.Parcel;
import android.os.Parcelable;

import com.v3d.equalcore.external.manager.alerting.rule.EQUseHistoricalDataRule;

public class UseHistoricalDataRule extends ValueRule<Boolean> implements EQUseHistoricalDataRule
{
    //-------------------------------------------------------- || -------------------------------------------------------//
    //------------------------------------------------------ PARCELABLE ---------------------------------------------------//
    //-------------------------------------------------------- || -------------------------------------------------------//


    public static final Parcelable.Creator<UseHistoricalDataRule> CREATOR = new Parcelable.Creator<UseHistoricalDataRule>()
    {
        @Override
        public UseHistoricalDataRule createFromParcel(Parcel source)
        {
            return new UseHistoricalDataRule(source);
        }

        @Override
        public UseHistoricalDataRule[] newArray(int size)
        {
            return new UseHistoricalDataRule[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Both null and false are written as 0, so a null flag comes back as false after a round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Write value
        dest.writeInt((value != null && value) ? 1 : 0);
    }

    /**
     * Leaves the flag null until it is set.
     */
    public UseHistoricalDataRule()
    {
        super();
    }

    /**
     * Only an exact 1 reads as true; any other int gives false.
     */
    public UseHistoricalDataRule(Parcel p)
    {
        // Read value
        value = (p.readInt() == 1);
    }

}
