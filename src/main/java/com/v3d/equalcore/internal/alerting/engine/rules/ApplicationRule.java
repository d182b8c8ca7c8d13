/*
 * Alert rule whose value is an Android ApplicationInfo, passed between components as a Parcelable.
 * The value is written as one nested parcelable and read back with this class's class loader, and
 * the default constructor leaves it null.
 */
package com.v3d.equalcore.internal.alerting.engine.rules;

import android.content.pm.ApplicationInfo;
import android.os.Parcel;
import android.os.Parcelable;

import com.v3d.equalcore.external.manager.alerting.rule.EQApplicationRule;

public class ApplicationRule extends ValueRule<ApplicationInfo> implements EQApplicationRule
{
    //-------------------------------------------------------- || -------------------------------------------------------//
    //------------------------------------------------------- PARCELABLE --------------------------------------------------//
    //-------------------------------------------------------- || -------------------------------------------------------//

    public static final Parcelable.Creator<ApplicationRule> CREATOR = new Parcelable.Creator<ApplicationRule>()
    {
        @Override
        public ApplicationRule createFromParcel(Parcel source)
        {
            return new ApplicationRule(source);
        }

        @Override
        public ApplicationRule[] newArray(int size)
        {
            return new ApplicationRule[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Parcel.writeParcelable accepts null, so a rule with no application round-trips with a null
     * value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Store value
        dest.writeParcelable(value, 0);
    }

    public ApplicationRule()
    {
    }

    /**
     * Reads exactly the single parcelable that writeToParcel wrote; any extra field must be added
     * to both in the same order.
     */
    public ApplicationRule(Parcel p)
    {
        // Read value
        value = p.readParcelable(ApplicationRule.class.getClassLoader());
    }

}
