/*
 * Rule holding an Integer value, parcelled as a plain int.
 */
package com.v3d.equalcore.internal.alerting.engine.rules;

import android.os.Parcel;
import android.os.Parcelable;

import com.v3d.equalcore.external.manager.alerting.rule.EQSimRule;

public class SimRule extends ValueRule<Integer> implements EQSimRule
{
    //-------------------------------------------------------- || -------------------------------------------------------//
    //------------------------------------------------------- PARCELABLE --------------------------------------------------//
    //-------------------------------------------------------- || -------------------------------------------------------//


    public static final Parcelable.Creator<SimRule> CREATOR = new Parcelable.Creator<SimRule>()
    {
        @Override
        public SimRule createFromParcel(Parcel source)
        {
            return new SimRule(source);
        }

        @Override
        public SimRule[] newArray(int size)
        {
            return new SimRule[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * A null value is written as 0, so after a round trip the rule holds 0 instead of null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Write values
        dest.writeInt(value != null ? value : 0);
    }

    public SimRule()
    {
    }

    /**
     * Always produces a non-null value, because the int read here is boxed directly.
     */
    public SimRule(Parcel p)
    {
        // Read values
        value = p.readInt();
    }
   }
