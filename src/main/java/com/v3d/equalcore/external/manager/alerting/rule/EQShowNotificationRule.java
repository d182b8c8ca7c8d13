/*
 * Declares a public rule holding a Boolean flag, with a Parcelable creator that delegates parcel
 * reading to the internal ShowNotificationRule creator. Arrays are created with the concrete class
 * as element type.
 */
package com.v3d.equalcore.external.manager.alerting.rule;

import android.os.Parcel;
import android.os.Parcelable;

import com.v3d.equalcore.internal.alerting.engine.rules.ShowNotificationRule;

/**
 * ShowNotificationRule. It contains a boolean value that indicates if a notification is shown.
 */
public interface EQShowNotificationRule extends EQAlertRuleBase<Boolean> {
	
	Parcelable.Creator<EQShowNotificationRule> CREATOR = new Parcelable.Creator<EQShowNotificationRule>() {
		
        @Override
        public EQShowNotificationRule createFromParcel(Parcel in) {
        	return ShowNotificationRule.CREATOR.createFromParcel(in);
        }

        @Override
        public ShowNotificationRule[] newArray(int size) {
            return new ShowNotificationRule[size];
        }
    };
    
}
