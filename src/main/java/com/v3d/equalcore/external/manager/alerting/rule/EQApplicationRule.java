/*
 * Declares a public alert rule whose value is an ApplicationInfo, with a Parcelable creator that
 * delegates parcel reading to the internal ApplicationRule creator. Arrays are created with the
 * concrete class as element type.
 */
package com.v3d.equalcore.external.manager.alerting.rule;

import android.content.pm.ApplicationInfo;
import android.os.Parcel;
import android.os.Parcelable;

import com.v3d.equalcore.internal.alerting.engine.rules.ApplicationRule;

/**
 * ApplicationRule, an alert rule on an application.
 */
public interface EQApplicationRule extends EQAlertRuleBase<ApplicationInfo> {
	
	Parcelable.Creator<EQApplicationRule> CREATOR = new Parcelable.Creator<EQApplicationRule>() {
		
        @Override
        public EQApplicationRule createFromParcel(Parcel in) {
        	return ApplicationRule.CREATOR.createFromParcel(in);
        }

        @Override
        public ApplicationRule[] newArray(int size) {
            return new ApplicationRule[size];
        }
    };
	
}
