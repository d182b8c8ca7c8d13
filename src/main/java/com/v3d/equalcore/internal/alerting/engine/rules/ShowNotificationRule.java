package com.v3d.equalcore.internal.alerting.engine.rules;

import android.os.Parcel;
import android.os.Parcelable;

import com.v3d.equalcore.external.manager.alerting.rule.EQShowNotificationRule;

/**
 * Whether a notification is shown when the alert fires; parcelled as an int.
 */
public class ShowNotificationRule extends ValueRule<Boolean> implements EQShowNotificationRule
{
    //-------------------------------------------------------- || -------------------------------------------------------//
    //------------------------------------------------------ PARCELABLE ---------------------------------------------------//
    //-------------------------------------------------------- || -------------------------------------------------------//


    public static final Parcelable.Creator<ShowNotificationRule> CREATOR = new Parcelable.Creator<ShowNotificationRule>()
    {
        @Override
        public ShowNotificationRule createFromParcel(Parcel source)
        {
            return new ShowNotificationRule(source);
        }

        @Override
        public ShowNotificationRule[] newArray(int size)
        {
            return new ShowNotificationRule[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * A null value is written as 0, so it reads back as false, never null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Write value
        dest.writeInt((value != null && value) ? 1 : 0);
    }

    public ShowNotificationRule()
    {
        super();
    }

    /**
     * Only 1 means true; any other int reads as false.
     */
    public ShowNotificationRule(Parcel p)
    {
        // Read value
        value = (p.readInt() == 1);
    }

}
