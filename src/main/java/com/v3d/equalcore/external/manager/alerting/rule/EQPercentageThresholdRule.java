/*
 * Declares a public alert rule with a Double threshold, with a Parcelable creator that delegates
 * parcel reading to the internal PercentageThresholdRule creator. Arrays are created with the
 * concrete class as element type.
 */
package com.v3d.equalcore.external.manager.alerting.rule;

import android.os.Parcel;
import android.os.Parcelable;

import com.v3d.equalcore.internal.alerting.engine.rules.PercentageThresholdRule;

/**
 * PercentageThresholdRule, an alert rule with a percentage threshold.
 */
public interface EQPercentageThresholdRule extends EQAlertRule<Double> {
	
	Parcelable.Creator<EQPercentageThresholdRule> CREATOR = new Parcelable.Creator<EQPercentageThresholdRule>() {
		
        @Override
        public EQPercentageThresholdRule createFromParcel(Parcel in) {
        	return PercentageThresholdRule.CREATOR.createFromParcel(in);
        }

        @Override
        public PercentageThresholdRule[] newArray(int size) {
            return new PercentageThresholdRule[size];
        }
    };

}
