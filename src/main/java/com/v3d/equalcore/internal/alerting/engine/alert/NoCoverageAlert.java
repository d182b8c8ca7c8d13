/*
 * No-coverage alert for the NETSTAT service: it carries a time threshold rule, a notification rule
 * and a SIM rule, and it has no data cube. Instead of querying a database, computeValue converts a
 * no-coverage duration, set from outside through setNoCoverageDuration, into a ratio with the time
 * threshold rule.
 */
package com.v3d.equalcore.internal.alerting.engine.alert;

import android.os.Parcel;
import android.os.Parcelable;

import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.manager.EQResultManager;
import com.v3d.equalcore.external.manager.alerting.alert.EQNoCoverageAlert;
import com.v3d.equalcore.external.manager.user.EQBillingPeriod;
import com.v3d.equalcore.internal.alerting.engine.rules.ShowNotificationRule;
import com.v3d.equalcore.internal.alerting.engine.rules.SimRule;
import com.v3d.equalcore.internal.alerting.engine.rules.TimeThresholdRule;

public class NoCoverageAlert extends BaseAlert implements EQNoCoverageAlert {

    public final static Parcelable.Creator<NoCoverageAlert> CREATOR = new Parcelable.Creator<NoCoverageAlert>() {
        @Override
        public NoCoverageAlert createFromParcel(Parcel in) {
            return new NoCoverageAlert(in);
        }

        @Override
        public NoCoverageAlert[] newArray(int size) {
            return new NoCoverageAlert[size];
        }
    };

    // No coverage duration, -1 while unknown
    public long noCoverageDuration = -1;


    /**
     * The period, application and historical data rules stay null for this alert.
     */
    public NoCoverageAlert() {
        service = EQService.NETSTAT;
        alertRule = new TimeThresholdRule();
        rules.add(alertRule);
        showNotificationRule = new ShowNotificationRule();
        rules.add(showNotificationRule);
        simRule = new SimRule();
        rules.add(simRule);
    }


    @Override
    public double computeValue(EQBillingPeriod billingPeriod) {
        // Computed from the stored no coverage duration, the billing period is not used
        if (noCoverageDuration > -1) {
            // Any duration from 0 upward is passed to the rule, so a duration of 0 is still
            // computed; only -1 or lower gives 0.
            return ((TimeThresholdRule) alertRule).computeRatio(noCoverageDuration);
        }
        return 0;
    }

    /**
     * Values below -1 are accepted here and behave like -1 in computeValue.
     */
    public void setNoCoverageDuration(long noCoverageDuration) {
        this.noCoverageDuration = noCoverageDuration;
    }


    /*--------------------------------------------*/
    /*-----------Parcelable create-----------*/
    /*--------------------------------------------*/
    public NoCoverageAlert(Parcel in) {
        // noCoverageDuration is not in the parcel, and its initializer runs after super(in). A
        // rebuilt alert therefore starts at -1 and computes 0 until the duration is set again.
        super(in);
    }


    public boolean isEventEnable(EQResultManager resultManager) {
        // A null manager counts as disabled.
        return resultManager != null && resultManager.isEventEnable(4);
    }
}
