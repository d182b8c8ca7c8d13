/*
 * Declares a public alert rule with a Long threshold and an int unit, plus a Parcelable creator
 * that delegates parcel reading to the internal TimeThresholdRule creator.
 */
package com.v3d.equalcore.external.manager.alerting.rule;

import android.os.Parcel;
import android.os.Parcelable;

import com.v3d.equalcore.internal.alerting.engine.rules.TimeThresholdRule;

/**
 * TimeThresholdRule, an alert rule with a time threshold.
 */
public interface EQTimeThresholdRule extends EQAlertRule<Long> {

	Parcelable.Creator<EQTimeThresholdRule> CREATOR = new Parcelable.Creator<EQTimeThresholdRule>() {
		
        @Override
        public EQTimeThresholdRule createFromParcel(Parcel in) {
        	return TimeThresholdRule.CREATOR.createFromParcel(in);
        }

        @Override
        public TimeThresholdRule[] newArray(int size) {
            return new TimeThresholdRule[size];
        }
    };

    /**
     * The unit is an int code that goes with the Long threshold value.
     */
    int getUnit();
}
