/*
 * Declares a public alert rule on an Integer value, with a Parcelable creator that delegates
 * parcel reading to the internal SimRule creator. Arrays use the concrete element type.
 */
package com.v3d.equalcore.external.manager.alerting.rule;

import android.os.Parcel;
import android.os.Parcelable;

import com.v3d.equalcore.internal.alerting.engine.rules.SimRule;

/**
 * SimRule, an alert rule on the SIM card.
 */
public interface EQSimRule extends EQAlertRuleBase<Integer> {
	
	Parcelable.Creator<EQSimRule> CREATOR = new Parcelable.Creator<EQSimRule>() {
		
        @Override
        public EQSimRule createFromParcel(Parcel in) {
        	return SimRule.CREATOR.createFromParcel(in);
        }

        @Override
        public SimRule[] newArray(int size) {
            return new SimRule[size];
        }
    };
}
