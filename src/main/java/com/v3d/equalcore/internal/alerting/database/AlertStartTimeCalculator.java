/*
 * Works out from which instant an alert should count data, starting from a caller-given time,
 * usually the start of the current day. The alert's period rule and its use-historical-data rule
 * choose the case. With history enabled, the start moves back to the billing period start or by a
 * fixed span. Without it, the start is clamped so that nothing before the alert's creation date
 * counts. It also keeps one alert lifecycle listener, which callers register and clear.
 */
package com.v3d.equalcore.internal.alerting.database;

import com.v3d.equalcore.external.manager.alerting.EQAlertPeriod;
import com.v3d.equalcore.external.manager.user.EQBillingPeriod;
import com.v3d.equalcore.internal.alerting.engine.alert.BaseAlert;
import com.v3d.equalcore.internal.alerting.engine.callbacks.AlertLifecycle;
import com.v3d.equalcore.internal.alerting.engine.rules.ValueRule;
import com.v3d.equalcore.internal.cube.CubeCache;

import java.util.Calendar;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Extends the cube cache, so it is built on the same encrypted database, origin and retention time
 * as the other cubes.
 */
public class AlertStartTimeCalculator extends CubeCache {

    /**
     * Holds the lifecycle set by addListener until removeListener sets it back to null.
     */
    public AlertLifecycle engine;

    public AlertStartTimeCalculator(SQLiteDatabase database, String origin, Long retentionTime) {
        super(database, origin, retentionTime);
    }

    /**
     * Returns startTime unchanged when there is no period rule or its value is null. Otherwise
     * each case either moves the start back for historical data or raises it to the alert creation
     * date.
     */
    public long calculateStartTime(BaseAlert alert, EQBillingPeriod billingPeriod,long startTime) {
        ValueRule periodRule = alert.getPeriodRuleInternal();
        ValueRule useHistoricalDataRule = alert.getUseHistoricalDataRuleInternal();
        if (periodRule != null && periodRule.getValue() != null) {
            switch ((EQAlertPeriod) periodRule.getValue()) {
                case BillingPeriod: {
                    // The use-historical-data rule counts as enabled only when the rule exists,
                    // its value is non-null and that value is true.
                    if (useHistoricalDataRule != null && useHistoricalDataRule.getValue() != null &&
                            (Boolean) useHistoricalDataRule.getValue()) {
                        // With no billing period the given start time is kept, not clamped to the
                        // creation date.
                        if (billingPeriod != null) {
                            startTime = billingPeriod.getStartDate().getTime();
                        }
                    } else {
                        // Without history, data before the alert existed is ignored: a start of
                        // 1000 with creation 1500 gives 1500, and a start of 2000 stays 2000.
                        startTime = Math.max(startTime, alert.getCreationDate());
                    }
                    break;
                }//BillingPeriod case{}
                case SevenDays: {
                    // With history enabled, the start moves back seven days before the given time,
                    // so a start at midnight becomes midnight seven days earlier.
                    if (useHistoricalDataRule != null && useHistoricalDataRule.getValue() != null &&
                            (Boolean) useHistoricalDataRule.getValue()) {
                        // 7 days in milliseconds
                        startTime -= 604800000L;
                    } else {
                        startTime = Math.max(startTime, alert.getCreationDate());
                    }

                    break;
                }//SevenDays case{}
                case LastThirtyDays: {
                    // Same as the seven-day case, but the start moves back 30 days.
                    if (useHistoricalDataRule != null && useHistoricalDataRule.getValue() != null &&
                            (Boolean) useHistoricalDataRule.getValue()) {
                        // 30 days in milliseconds
                        startTime -= 2592000000L;
                    } else {
                        startTime = Math.max(startTime, alert.getCreationDate());
                    }
                    break;
                }//LastThirtyDays case{}
                // For any other period, enabled history leaves startTime as given; every other
                // case clamps it to the creation date.
                default: {
                    if (useHistoricalDataRule == null || useHistoricalDataRule.getValue() == null ||
                            !((Boolean) useHistoricalDataRule.getValue())) {
                        startTime = Math.max(startTime, alert.getCreationDate());
                    }
                }//Default case{}
            }
        }
        return startTime;
    }//calculateStartTimeEnd{}

    /**
     * Start time computed from the beginning of the current day
     */
    public long calculateTodayStartTime(BaseAlert alert, EQBillingPeriod billingPeriod) {
        // Uses the default time zone and locale, so "today" is the device's local day.
        Calendar calendrier = Calendar.getInstance();
        calendrier.set(Calendar.HOUR_OF_DAY, 0);
        calendrier.set(Calendar.MINUTE, 0);
        calendrier.set(Calendar.SECOND, 0);
        calendrier.set(Calendar.MILLISECOND, 0);
        long startTime = calendrier.getTimeInMillis();
        // The computed local midnight is only a base: a historical billing-period alert replaces
        // it with the billing start date, and the other cases may shift or clamp it.
        startTime = this.calculateStartTime(alert, billingPeriod, startTime);
        return startTime;
    }//calculateTodayStartTimeEnd{}

    public void removeListener() {
        engine = null;
    }

    public void addListener(AlertLifecycle alertLifecycle) {
        this.engine = alertLifecycle;
    }

}
